/*
 * Builds a horizontally paged view with one page for each year from the first to the last year
 * that DepositRepository reports, each page showing that year's quantity statistics. init fills an
 * array of consecutive years, hands it to the inner pager adapter, binds the tab indicator to the
 * pager and opens on the requested year or the current year. A banner ad is requested once the
 * pager is set up, and the options menu offers a help dialog.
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
 * Displays quantity statistics, divided by month. Each year is represented as single tab.
 * Tabs can be scrolled horizontally.
 */
@EFragment(R.layout.fragment_statistics_container)
@OptionsMenu(R.menu.statistics)
public class QuantityStatisticsContainerFragment extends ApplicationFragment {
    @ViewById TabPageIndicator containerIndicator;
    @ViewById ViewPager containerPager;
    @ViewById AdView adView;

    @AfterViews
    public void init() {
        int currentYear;
        // Without arguments the current calendar year is preselected; with arguments the "year"
        // key is read, which yields 0 when the key is absent.
        if(getArguments() != null) {
            currentYear = getArguments().getInt("year");
        } else {
            Calendar c = Calendar.getInstance();

            currentYear = c.get(Calendar.YEAR);
        }
        // Stays 0, the first tab, when the chosen year falls outside firstYear..lastYear.
        int currentYearIndex = 0;
        int firstYear = DepositRepository.getFirstYear(getActivity());
        int lastYear = DepositRepository.getLastYear(getActivity());

        // One slot per year, both ends included: firstYear Y and lastYear Y + 2 give three slots.
        int[] years = new int[(lastYear - firstYear) + 1];

        int j = 0;
        for (int i = firstYear; i <= lastYear; i++, j++) {
            years[j] = i;
            if(i == currentYear) {
                currentYearIndex = j;
            }
        }

        FragmentStatePagerAdapter adapter = new DepositsViewPagerAdapter(getChildFragmentManager(), years);
        containerPager.setAdapter(adapter);
        containerIndicator.setViewPager(containerPager);
        // The start page is chosen only after the adapter is set, since the pager needs the
        // adapter to know how many pages exist.
        containerPager.setCurrentItem(currentYearIndex);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public int getTitleResourceId() {
        return R.string.title_quantity_statistics;
    }

    /**
     * Gives the user a possibility to see help info.
     */
    @OptionsItem(R.id.menu_help)
    public void menuHelp() {
        HelpDialog d = new HelpDialog(
            getActivity(),
            R.string.help_title,
            R.string.help_quantity_statistics
        );
        d.show();
    }

    /**
     * Pager adapter over a fixed year array, where position i is years[i]; as a state adapter it
     * may drop pages that are out of view and rebuild them later through getItem.
     */
    class DepositsViewPagerAdapter extends FragmentStatePagerAdapter {
        protected int[] years;
        public DepositsViewPagerAdapter(FragmentManager fm, int[] years) {
            super(fm);
            this.years = years;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            // Each page gets its year through its arguments.
            bundle.putInt("year", years[position]);
            QuantityStatisticsFragment_ fragment = new QuantityStatisticsFragment_();
            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the array; the title is the year number as text.
            return (years[position % years.length] + "").toUpperCase();
        }

        @Override
        public int getCount() {
            return years.length;
        }
    }
}
