/*
 * Feeds a list of NavDrawerItem objects to a ListView as two kinds of row: clickable items with
 * title and icon, and headers with a title only. getItemViewType and getViewTypeCount tell the
 * list which rows share a layout. Because of that, a recycled view handed to getView always comes
 * from a row of the same kind.
 */
package com.eldeza.pawel.deposits.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldeza.pawel.deposits.R;
import com.eldeza.pawel.deposits.ui.model.NavDrawerItem;

import java.util.ArrayList;

/**
 * Drawer rows: items (drawer_list_item) and headers (drawer_list_header), which cannot be clicked.
 */
public class NavDrawerListAdapter extends BaseAdapter {

    /**
     * Type ids must run from 0 to getViewTypeCount() - 1, so a new kind of row needs both a new
     * constant and a larger count.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    private Context context;
    private ArrayList<NavDrawerItem> navDrawerItems;

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
        this.context = context;
        this.navDrawerItems = navDrawerItems;
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return navDrawerItems.get(position).isHeader() ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the ListView ask isEnabled for each row, which is how header rows
        // end up unclickable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !navDrawerItems.get(position).isHeader();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NavDrawerItem item = navDrawerItems.get(position);
        // A null convertView means a fresh row. Otherwise the view was recycled from a row of the
        // same type, so its layout already matches the item.
        if (convertView == null) {
            int layout = item.isHeader() ? R.layout.drawer_list_header : R.layout.drawer_list_item;
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
        if (!item.isHeader()) {
            ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(item.getIcon());
        }
        return convertView;
    }

}
