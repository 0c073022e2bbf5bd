/*
 * Shows one month's deposits as two swipeable tabs, active and inactive, with a banner ad below.
 * init reads year and month from the intent, falling back to the current date, and sets the title
 * from them. The pager adapter builds a DepositListFragment_ per tab and passes year, month and
 * list type as fragment arguments, so each page can be rebuilt from its bundle alone. The options
 * menu item opens DepositNewActivity_.
 */
package com.eldeza.pawel.deposits.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.eldeza.pawel.deposits.R;
import com.eldeza.pawel.deposits.ui.fragment.DepositListFragment;
import com.eldeza.pawel.deposits.ui.fragment.DepositListFragment_;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.viewpagerindicator.TabPageIndicator;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_deposit_list_period_container)
@OptionsMenu(R.menu.deposit_list)
public class DepositListPeriodContainerActivity extends ApplicationActivity {

    @ViewById
    ViewPager containerPager;
    @ViewById
    TabPageIndicator containerIndicator;
    @ViewById
    AdView adView;

    /**
     * Set in init before the adapter is created; the inner adapter reads both when it builds
     * pages.
     */
    protected int year;
    protected int month;

    @AfterViews
    public void init() {
        Calendar calendar = Calendar.getInstance();
        year = getIntent().getIntExtra("year", calendar.get(Calendar.YEAR));
        // Zero-based like Calendar.MONTH and used directly as an index into R.array.months, so
        // month 0 picks the first entry and a value outside the array's range throws.
        month = getIntent().getIntExtra("month", calendar.get(Calendar.MONTH));
        setTitle(getResources().getStringArray(R.array.months)[month] + " " + year);
        FragmentStatePagerAdapter adapter = new DepositsViewPagerAdapter(getSupportFragmentManager());
        containerPager.setAdapter(adapter);
        // The pager gets its adapter first, since the indicator reads tabs and titles from that
        // adapter.
        containerIndicator.setViewPager(containerPager);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @OptionsItem(R.id.menu_deposit_new)
    public void menuDepositNew() {
        Intent intent = new Intent(this, DepositNewActivity_.class);
        startActivity(intent);
    }

    /**
     * Non-static inner class, so getItem can read the activity's year and month.
     */
    class DepositsViewPagerAdapter extends FragmentStatePagerAdapter {

        public DepositsViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds a fresh fragment on each call; the state adapter may call this again for a page
         * it destroyed, which is why everything goes through the arguments bundle.
         */
        @Override
        public Fragment getItem(int position) {
            DepositListFragment_ fragment;
            Bundle bundle = new Bundle();
            bundle.putInt("year", year);
            bundle.putInt("month", month);
            // second tab lists inactive deposits, the first one active deposits
            switch (position) {
                case 1:
                    bundle.putInt("list_type", DepositListFragment.LIST_TYPE_INACTIVE);
                    break;
                // Position 0, and any other value, falls back to the active list.
                default:
                    bundle.putInt("list_type", DepositListFragment.LIST_TYPE_ACTIVE);
            }
            fragment = new DepositListFragment_();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            switch (position) {
                case 1:
                    title = getString(R.string.title_deposits_inactive);
                    break;
                default:
                    title = getString(R.string.title_deposits_active);
            }
            return title;
        }

        @Override
        public int getCount() {
            // Two pages; this count must match the cases handled in getItem and getPageTitle.
            return 2;
        }
    }

}
