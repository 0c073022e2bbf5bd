/*
 * Fills the shared list adapter with open deposits from the repository, on construction and on
 * each later reload.
 */
package com.eldeza.pawel.deposits.ui.adapter;

import android.content.Context;

import com.eldeza.pawel.deposits.backend.repository.DepositRepository;

/**
 * Adapter over deposits list for open deposits.
 */
public class DepositListOpenAdapter extends DepositListAdapter {

    public DepositListOpenAdapter(Context context) {
        super(context);
    }

    @Override
    public void reload() {
    	deposits = DepositRepository.getOpen(context);
    }
}
