/*
 * Fills the shared list adapter with recently modified deposits from the repository, on
 * construction and on each later reload call.
 */
package com.eldeza.pawel.deposits.ui.adapter;

import android.content.Context;

import com.eldeza.pawel.deposits.backend.repository.DepositRepository;

/**
 * Adapter over deposits list for recently modified deposits. 
 */
public class DepositListRecentlyModifiedAdapter extends DepositListAdapter {

    public DepositListRecentlyModifiedAdapter(Context context) {
        super(context);
    }

    @Override
    public void reload() {
    	deposits = DepositRepository.getRecentlyModified(context);
    }
}
