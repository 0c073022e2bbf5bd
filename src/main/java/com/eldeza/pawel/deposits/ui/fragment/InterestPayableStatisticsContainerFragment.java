/*
 * Shows one yearly interest-payable chart per year as swipeable tabs, with a help menu entry and a
 * banner ad. init builds the run of years from the first to the last year that the deposit
 * repository reports, works out which tab to open on, and passes the years array to the nested
 * adapter. The adapter turns each position into a chart fragment for that year and labels the tab
 * with the year number.
 */
package com.eldeza.pawel.deposits.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.eldeza.pawel.deposits.R;
import com.eldeza.pawel.deposits.backend.repository.DepositRepository;
import com.eldeza.pawel.deposits.ui.dialog.HelpDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.viewpagerindicator.TabPageIndicator;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

/**
 * Interest payable container fragment.
 */
@EFragment(R.layout.fragment_statistics_container)
@OptionsMenu(R.menu.statistics)
public class InterestPayableStatisticsContainerFragment extends ApplicationFragment {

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
        // With arguments present, the start year comes from "year", which reads as 0 if that key
        // is missing; with no arguments, it is the current calendar year.
        int currentYear = getArguments() != null ? getArguments().getInt("year") : Calendar.getInstance().get(Calendar.YEAR);
        // Stays 0, the first tab, when the start year is outside the repository's range.
        int currentYearIndex = 0;

        int firstYear = DepositRepository.getFirstYear(getActivity());
        int lastYear = DepositRepository.getLastYear(getActivity());
        // One slot for each year, both ends included: a first year Y and a last year Y+3 give four
        // slots. This assumes the last year is not before the first.
        int[] years = new int[lastYear - firstYear + 1];
        int index = 0;
        for (int i = firstYear; i <= lastYear; i++) {
            years[index] = i;

            if (i == currentYear) {
                currentYearIndex = index;
            }

            index++;
        }

        FragmentStatePagerAdapter adapter = new DepositsViewPagerAdapter(getChildFragmentManager(), years);
        containerPager.setAdapter(adapter);
        containerIndicator.setViewPager(containerPager);

        // The start tab is selected after the indicator is attached, so the indicator's highlight
        // follows the selection.
        containerPager.setCurrentItem(currentYearIndex);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public int getTitleResourceId() {
        return R.string.title_profit_statistics;
    }

    /**
     * Menu help.
     */
    @OptionsItem(R.id.menu_help)
    public void menuHelp() {
        // Shows the shared help title with the profit statistics help text.
        HelpDialog d = new HelpDialog(getActivity(), R.string.help_title, R.string.help_profit_statistics);
        d.show();
    }

    /**
     * Pager with the annual charts.
     */
    class DepositsViewPagerAdapter
            extends FragmentStatePagerAdapter {

        /**
         * Years.
         */
        protected int[] years;

        /**
         * Constructor.
         *
         * @param fm    Fragment manager.
         * @param years Years
         */
        public DepositsViewPagerAdapter(FragmentManager fm, int[] years) {
            super(fm);

            this.years = years;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            // The position indexes straight into years, so page i charts years[i].
            bundle.putInt("year", years[position]);

            InterestPayableStatisticsFragment_ fragment = new InterestPayableStatisticsFragment_();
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
         * @return Page title.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            // For positions below getCount the modulo leaves the index unchanged. The year is
            // turned into text for the tab label; upper-casing does not change digits.
            return ("" + years[position % years.length]).toUpperCase();
        }
    }
}
