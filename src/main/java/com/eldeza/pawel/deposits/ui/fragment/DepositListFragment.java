/*
 * Shows one list of deposits. The adapter is chosen from the "list_type" argument, and the active
 * and inactive lists can be narrowed by the optional "year" and "month" arguments. init runs once
 * the views are bound and sets the adapter. onResume then reloads that adapter on every return to
 * the screen, so changes made on other screens show up. Tapping a row opens the detail screen for
 * that deposit by its id.
 */
package com.eldeza.pawel.deposits.ui.fragment;

import Deposits.Deposit;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.eldeza.pawel.deposits.R;
import com.eldeza.pawel.deposits.ui.activity.ApplicationActivity;
import com.eldeza.pawel.deposits.ui.activity.DepositShowActivity_;
import com.eldeza.pawel.deposits.ui.adapter.DepositListActiveAdapter;
import com.eldeza.pawel.deposits.ui.adapter.DepositListAdapter;
import com.eldeza.pawel.deposits.ui.adapter.DepositListClosedAdapter;
import com.eldeza.pawel.deposits.ui.adapter.DepositListInactiveAdapter;
import com.eldeza.pawel.deposits.ui.adapter.DepositListOpenAdapter;
import com.eldeza.pawel.deposits.ui.adapter.DepositListRecentlyCreatedAdapter;
import com.eldeza.pawel.deposits.ui.adapter.DepositListRecentlyModifiedAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * List fragment with deposits.
 */
@EFragment(R.layout.fragment_deposit_list)
public class DepositListFragment extends Fragment {

    /**
     * Open deposit list type.
     */
    public static final int LIST_TYPE_OPEN = 0;

    /**
     * Closed deposit list type.
     */
    public static final int LIST_TYPE_CLOSED = 1;

    /**
     * Active deposit list type.
     */
    public static final int LIST_TYPE_ACTIVE = 2;

    /**
     * Inactive deposit list type.
     */
    public static final int LIST_TYPE_INACTIVE = 3;

    /**
     * Recently created deposit list type.
     */
    public static final int LIST_TYPE_RECENTLY_CREATED = 4;

    /**
     * Recently modified deposit list type.
     */
    public static final int LIST_TYPE_RECENTLY_MODIFIED = 5;

    /**
     * Content list.
     */
    @ViewById
    ListView list;

    /**
     * List adapter.
     */
    DepositListAdapter adapter;

    /**
     * Application activity.
     */
    ApplicationActivity mContext;

    /**
     * Year.
     */
    protected Integer year = null;

    /**
     * Month.
     */
    protected Integer month = null;

    /**
     * Initializes the list with the adapter for the requested list type.
     */
    @AfterViews
    protected void init() {
        // The host is expected to be an ApplicationActivity; any other host makes this cast throw.
        mContext = (ApplicationActivity) getActivity();

        // Year and month stay null unless they are supplied. containsKey is checked first because
        // getInt would return 0 for a missing key. The arguments bundle itself must be set, since
        // it is dereferenced directly.
        if (getArguments().containsKey("year")) {
            year = getArguments().getInt("year");
        }

        if (getArguments().containsKey("month")) {
            month = getArguments().getInt("month");
        }

        // A missing "list_type" falls back to the open list, and any unknown value reaches the
        // same adapter through the default branch.
        int listType = getArguments().getInt("list_type", LIST_TYPE_OPEN);
        switch (listType) {
            case LIST_TYPE_CLOSED:
                adapter = new DepositListClosedAdapter(getActivity());
                break;
            case LIST_TYPE_ACTIVE:
                // The date filter applies only when both year and month were given; a year without
                // a month, or a month without a year, falls back to the unfiltered adapter.
                if (year == null || month == null) {
                    adapter = new DepositListActiveAdapter(getActivity());
                } else {
                    adapter = new DepositListActiveAdapter(getActivity(), year, month);
                }
                break;
            case LIST_TYPE_INACTIVE:
                if (year == null || month == null) {
                    adapter = new DepositListInactiveAdapter(getActivity());
                } else {
                    adapter = new DepositListInactiveAdapter(getActivity(), year, month);
                }
                break;
            case LIST_TYPE_RECENTLY_CREATED:
                adapter = new DepositListRecentlyCreatedAdapter(getActivity());
                break;
            case LIST_TYPE_RECENTLY_MODIFIED:
                adapter = new DepositListRecentlyModifiedAdapter(getActivity());
                break;
            case LIST_TYPE_OPEN:
            default:
                adapter = new DepositListOpenAdapter(getActivity());
                break;
        }

        list.setAdapter(adapter);
    }

    /**
     * Click on the list item.
     *
     * @param deposit Deposit.
     */
    @ItemClick
    void listItemClicked(Deposit deposit) {
        // The clicked row's item arrives as a Deposit. Only its id is passed on, under the "id"
        // extra, for the detail screen to look up.
        Intent intent = new Intent(getActivity(), DepositShowActivity_.class);

        intent.putExtra("id", deposit.getId());

        startActivity(intent);
    }

    /**
     * Returns the title ID.
     *
     * @return ID.
     */
    public int getTitleResourceId() {
        // Not an override here; it returns the same deposits title that the container uses.
        return R.string.title_deposits;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The data is reloaded first, then the list is told to redraw from it. This relies on init
        // having already set the adapter, which happens when the views are bound, before onResume.
        this.adapter.reload();
        this.adapter.notifyDataSetChanged();
    }

}
