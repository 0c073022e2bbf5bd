/*
 * Base list adapter that keeps the deposits loaded by a subclass's reload and turns each one into
 * a bound item view, so subclasses only pick the repository query.
 */
package com.eldeza.pawel.deposits.ui.adapter;

import Deposits.Deposit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.eldeza.pawel.deposits.ui.view.DepositItemView;
import com.eldeza.pawel.deposits.ui.view.DepositItemView_;

import java.util.List;

public abstract class DepositListAdapter extends BaseAdapter {

	List<Deposit> deposits;
	Context context;
	
	public DepositListAdapter(Context context) {
		this.context = context;
		// Runs the subclass reload from here, before any subclass field is assigned, so an
		// override can rely only on context.
		reload();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DepositItemView depositItemView;
		// Reuses a recycled row when the list passes one, building a new item view only when none
		// exists.
		if (convertView == null) {
			depositItemView = DepositItemView_.build(context);
		} else {
			depositItemView = (DepositItemView) convertView;
		}
		depositItemView.bind(getItem(position));
		return depositItemView;
	}

	@Override
	public int getCount() {
		return deposits.size();
	}

	@Override
	public Deposit getItem(int position) {
		return deposits.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are stable only until the next reload.
		return position;
	}
	
	/**
	 * Reloads list of deposits to show data.
	 */
	public abstract void reload();
}
