/*
 * Hosts one tab per deposit year for the amount statistics screen. init builds the year list from
 * DepositRepository's first and last year and hands it to a state pager adapter. It links the tab
 * indicator and opens on the requested or current year. Each page is an AmountStatisticsFragment
 * that gets its year through a "year" argument. The help menu item opens a HelpDialog, and a
 * banner ad loads after the views are bound.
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

@EFragment(R.layout.fragment_statistics_container)
@OptionsMenu(R.menu.statistics)
public class AmountStatisticsContainerFragment extends ApplicationFragment {

    @ViewById
    ViewPager containerPager;

    @ViewById
    TabPageIndicator containerIndicator;

    @ViewById
    AdView adView;

    @AfterViews
    public void init() {
        // The year whose page is selected first
        int currentYear;
        // A caller's "year" argument takes priority. If there are arguments but no "year" key,
        // getInt gives 0, which matches no year, so the first tab stays selected.
        if (getArguments() != null) {
            currentYear = getArguments().getInt("year");
        } else {
            Calendar calendar = Calendar.getInstance();
            currentYear = calendar.get(Calendar.YEAR);
        }

        int currentYearIndex = 0;
        int firstYear = DepositRepository.getFirstYear(getActivity());
        int lastYear = DepositRepository.getLastYear(getActivity());
        // There is one slot per year, inclusive: a first year of 2012 and a last year of 2015 give
        // four entries, 2012 to 2015.
        int[] years = new int[lastYear - firstYear + 1];
        for (int i = firstYear, y = 0; i <= lastYear; i++, y++) {
            years[y] = i;

            // Select that year's page
            if (i == currentYear) {
                // With 2014 as the current year in that example, the index becomes 2. A year
                // outside the range leaves the index at 0.
                currentYearIndex = y;
            }
        }

        FragmentStatePagerAdapter adapter = new DepositsViewPagerAdapter(getChildFragmentManager(), years);
        containerPager.setAdapter(adapter);
        containerIndicator.setViewPager(containerPager);
        // This must follow setAdapter and setViewPager, so that the pager has pages and the
        // indicator follows the jump.
        containerPager.setCurrentItem(currentYearIndex);

        // Ads
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public int getTitleResourceId() {
        return R.string.title_amount_statistics;
    }

    @OptionsItem(R.id.menu_help)
    public void menuHelp() {
        HelpDialog d = new HelpDialog(getActivity(), R.string.help_title, R.string.help_amount_statistics);
        d.show();
    }

    class DepositsViewPagerAdapter extends FragmentStatePagerAdapter {
        protected int[] years;

        public DepositsViewPagerAdapter(FragmentManager fm, int[] years) {
            super(fm);
            this.years = years;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new fragment whose only input is its year, passed as the "year"
            // argument.
            int year = years[position];

            Bundle bundle = new Bundle();
            bundle.putInt("year", year);

            AmountStatisticsFragment_ fragment = new AmountStatisticsFragment_();
            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // For positions below years.length the modulo leaves the index unchanged, and the
            // title is just the year's digits.
            String title = "" + years[position % years.length];
            return title.toUpperCase();
        }

        @Override
        public int getCount() {
            return years.length;
        }
    }


}
