/*
 * Fills the shared list adapter with closed deposits from the repository, on construction and on
 * each later reload.
 */
package com.eldeza.pawel.deposits.ui.adapter;

import android.content.Context;

import com.eldeza.pawel.deposits.backend.repository.DepositRepository;

/**
 * Adapter over deposits list for closed deposits.
 */
public class DepositListClosedAdapter extends DepositListAdapter {

    public DepositListClosedAdapter(Context context) {
        super(context);
    }

    @Override
    public void reload() {
    	deposits = DepositRepository.getClosed(context);
    }
}
