/*
 * Shows the deposit list screen as six swipeable tabs, one per list type, with a banner ad below
 * them and a menu entry for creating a deposit. init gives the nested pager adapter to the pager,
 * then hands the pager to the tab indicator, which takes its tab labels from that same adapter.
 * getItem and getPageTitle both switch on the page position and must stay in step with getCount,
 * so that each tab both shows and is labelled with the same list type.
 */
package com.eldeza.pawel.deposits.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.eldeza.pawel.deposits.R;
import com.eldeza.pawel.deposits.ui.activity.DepositNewActivity_;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.viewpagerindicator.TabPageIndicator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_deposit_list_container)
@OptionsMenu(R.menu.deposit_list)
public class DepositListContainerFragment extends ApplicationFragment {

    /**
     * Container pager.
     */
    @ViewById
    ViewPager containerPager;

    /**
     * Container indicator.
     */
    @ViewById
    TabPageIndicator containerIndicator;

    /**
     * Ad view.
     */
    @ViewById
    AdView adView;

    /**
     * Initializes the view.
     */
    @AfterViews
    public void init() {
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than to the activity's.
        FragmentStatePagerAdapter adapter = new DepositsViewPagerAdapter(getChildFragmentManager());
        containerPager.setAdapter(adapter);
        // The indicator is attached only after the adapter is set, because it builds its tabs from
        // the pager's adapter and page titles.
        containerIndicator.setViewPager(containerPager);

        // A default ad request with no extra targeting, sent each time the views are set up.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Click on 'New deposit'.
     */
    @OptionsItem(R.id.menu_deposit_new)
    public void menuDepositNew() {
        // Opens the new-deposit screen through its AndroidAnnotations subclass, which is the class
        // that runs that screen's annotated setup.
        Intent intent = new Intent(getActivity(), DepositNewActivity_.class);
        startActivity(intent);
    }

    @Override
    public int getTitleResourceId() {
        return R.string.title_deposits;
    }

    /**
     * Pager with the list types.
     */
    class DepositsViewPagerAdapter
            extends FragmentStatePagerAdapter {

        /**
         * Constructor.
         *
         * @param fm Fragment manager.
         */
        public DepositsViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions map to list-type constants with the same numbers: 1 closed, 2 active, 3
            // inactive, 4 recently created, 5 recently modified. Position 0, and any other value,
            // falls to the default and shows open deposits. No year or month is passed, so the
            // list fragment picks its unfiltered adapters.
            Bundle bundle = new Bundle();
            switch (position) {
                case 1:
                    bundle.putInt("list_type", DepositListFragment.LIST_TYPE_CLOSED);
                    break;
                case 2:
                    bundle.putInt("list_type", DepositListFragment.LIST_TYPE_ACTIVE);
                    break;
                case 3:
                    bundle.putInt("list_type", DepositListFragment.LIST_TYPE_INACTIVE);
                    break;
                case 4:
                    bundle.putInt("list_type", DepositListFragment.LIST_TYPE_RECENTLY_CREATED);
                    break;
                case 5:
                    bundle.putInt("list_type", DepositListFragment.LIST_TYPE_RECENTLY_MODIFIED);
                    break;
                default:
                    bundle.putInt("list_type", DepositListFragment.LIST_TYPE_OPEN);
                    break;
            }
            // The underscore subclass is the one that binds the list view and calls the annotated
            // init; the plain class would never set up its list.
            DepositListFragment_ fragment = new DepositListFragment_();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Six pages, matching positions 0 to 5 in getItem and getPageTitle.
            return 6;
        }

        /**
         * Returns page name.
         *
         * @param position Position.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String title;

            // Uses the same position mapping as getItem, so each tab label matches its list;
            // position 0 is labelled as open deposits.
            switch (position) {
                case 1:
                    title = getActivity().getString(R.string.title_deposits_closed);
                    break;
                case 2:
                    title = getActivity().getString(R.string.title_deposits_active);
                    break;
                case 3:
                    title = getActivity().getString(R.string.title_deposits_inactive);
                    break;
                case 4:
                    title = getActivity().getString(R.string.title_deposits_recently_created);
                    break;
                case 5:
                    title = getActivity().getString(R.string.title_deposits_recently_modified);
                    break;
                default:
                    title = getActivity().getString(R.string.title_deposits_open);
                    break;
            }

            return title;
        }

    }

}
