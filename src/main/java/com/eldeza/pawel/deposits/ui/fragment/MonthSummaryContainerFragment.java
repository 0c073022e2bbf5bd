/*
 * Shows one summary page per calendar month as swipeable tabs, from the first to the last month
 * that the deposit repository reports, with a banner ad. init counts the months in that span,
 * fills parallel year and month arrays in order, and finds the tab for today's month. Both arrays
 * go to the nested adapter. For each position, the adapter builds a monthly summary fragment from
 * the year and month at that index, and labels the tab with a short month name and the year.
 */
package com.eldeza.pawel.deposits.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.eldeza.pawel.deposits.R;
import com.eldeza.pawel.deposits.backend.repository.DepositRepository;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.viewpagerindicator.TabPageIndicator;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Month summary container pager.
 */
@EFragment(R.layout.fragment_month_summary_container)
public class MonthSummaryContainerFragment extends ApplicationFragment {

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
        Calendar cal = Calendar.getInstance();
        int currentYear = cal.get(Calendar.YEAR);
        // Calendar months run from 0 for January to 11. The loop below uses the same 0 to 11 range
        // for the repository's months.
        int currentMonth = cal.get(Calendar.MONTH);
        int currentDateIndex = 0;

        int firstYear = DepositRepository.getFirstYear(getActivity());
        int lastYear = DepositRepository.getLastYear(getActivity());
        int firstMonth = DepositRepository.getFirstMonth(getActivity());
        int lastMonth = DepositRepository.getLastMonth(getActivity());
        int numberOfItems;

        // Counts the months in the span, both ends included. In a single year, months 3 to 7 give
        // 5 pages.
        if (firstYear == lastYear) {
            numberOfItems = lastMonth - firstMonth + 1;
        } else if (firstYear + 1 == lastYear) {
            // Two adjacent years: the rest of the first year plus the start of the second. This
            // matches the general formula with no full years in between.
            numberOfItems = 12 - firstMonth + lastMonth + 1;
        } else {
            // For example, year Y month 10 to year Y+2 month 1 gives 12 + (12 - 10) + (1 + 1) = 16
            // pages. That is the one full middle year, the two months left in the first year and
            // the first two months of the last year.
            numberOfItems = (lastYear - firstYear - 1) * 12 +
                    12 - firstMonth +
                    lastMonth + 1;
        }

        int[] years = new int[numberOfItems];
        int[] months = new int[numberOfItems];
        int index = 0;
        for (int i = firstYear; i <= lastYear; i++) {
            for (int j = 0; j < 12; j++) {
                // Only on the very first pass does j jump to the start month; every later year
                // starts from January.
                if (i == firstYear && j == 0) {
                    j = firstMonth;
                }

                // Stops the last year after its final month. In the example, year Y+2 fills months
                // 0 and 1, and then j = 2 breaks out, with all 16 slots filled.
                if (i == lastYear && j > lastMonth) {
                    break;
                }

                years[index] = i;
                months[index] = j;

                // Today's month becomes the start tab; if it lies outside the span, the pager
                // opens on the first month.
                if (i == currentYear && j == currentMonth) {
                    currentDateIndex = index;
                }

                index++;
            }
        }

        FragmentStatePagerAdapter adapter = new DepositsViewPagerAdapter(getChildFragmentManager(), years, months);
        containerPager.setAdapter(adapter);
        containerIndicator.setViewPager(containerPager);

        containerPager.setCurrentItem(currentDateIndex);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public int getTitleResourceId() {
        return R.string.drawer_item_summary;
    }

    /**
     * Pager with the monthly summary fragments.
     */
    class DepositsViewPagerAdapter
            extends FragmentStatePagerAdapter {

        /**
         * Years.
         */
        protected int[] years;

        /**
         * Months.
         */
        protected int[] months;

        /**
         * Month names.
         */
        protected String[] monthNames;

        /**
         * Constructor.
         *
         * @param fm       Fragment manager.
         * @param years    Years.
         * @param months   Months.
         */
        public DepositsViewPagerAdapter(FragmentManager fm, int[] years, int[] months) {
            super(fm);

            this.years = years;
            this.months = months;
            // The short month names are indexed by the same 0 to 11 month numbers stored in
            // months.
            this.monthNames = getResources().getStringArray(R.array.months_short);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putInt("year", years[position]);
            // Each page receives both year and month, which together select the month to
            // summarise.
            bundle.putInt("month", months[position]);

            MonthSummaryFragment_ fragment = new MonthSummaryFragment_();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return years.length;
        }

        /**
         * Returns page name.
         *
         * @param position Position.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            // For valid positions the modulo keeps the index unchanged. A page with month 10 of
            // year Y is labelled with the eleventh short name, a space and Y.
            return monthNames[months[position % months.length]] + " " + years[position % years.length];
        }

    }

}
