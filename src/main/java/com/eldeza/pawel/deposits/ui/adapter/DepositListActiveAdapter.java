/*
 * Supplies active deposits to the shared list adapter. It queries one year and month when both are
 * set, otherwise all active deposits.
 */
package com.eldeza.pawel.deposits.ui.adapter;

import android.content.Context;

import com.eldeza.pawel.deposits.backend.repository.DepositRepository;

/**
 * Adapter over deposit list for deposits that were active at specific time.
 */
public class DepositListActiveAdapter extends DepositListAdapter {

    protected Integer year;
    protected Integer month;

    public DepositListActiveAdapter(Context context) {
        super(context);
    }
    
    public DepositListActiveAdapter(Context context, int year, int month) {
    	super(context);
        this.year = year;
        this.month = month;
    }

    @Override
    public void reload() {
    	// Both boxed fields stay null unless the three-argument constructor assigns them, so both
    	// must be non-null to choose the month query.
    	if (year!=null && month!=null) {
    		deposits = DepositRepository.getActiveForYearAndMonth(context, year, month);
    	} else {
    		deposits = DepositRepository.getActive(context);
    	}
    }
}
