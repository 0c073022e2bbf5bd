/*
 * Shows a swipeable tab strip with one page per year, from DepositRepository's first year to its
 * last, and each page is a TotalInterestPayableStatisticsFragment_ that gets its year under the
 * "year" argument. After the views are injected, init picks the year to open: the fragment's own
 * "year" argument if it has arguments, otherwise the current calendar year. It then fills the year
 * array, attaches the adapter and the tab indicator, and selects that page. It also loads a banner
 * ad, and the options menu opens a help dialog.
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
public class TotalInterestPayableStatisticsContainerFragment extends ApplicationFragment {
	/**
	 * Maps a page position to a year; position 0 is the first year in the array passed in.
	 */
	class DepositsViewPagerAdapter extends FragmentStatePagerAdapter {
		protected int[] years;

		public DepositsViewPagerAdapter(FragmentManager fm, int[] years) {
			super(fm);
			this.years = years;
		}

		@Override
		public int getCount() {
			return years.length;
		}

		@Override
		public Fragment getItem(int index) {
			Bundle args = new Bundle();
			args.putInt("year", years[index]);
			// Each call builds a new page fragment, because the state pager adapter can destroy
			// pages and ask for them again.
			TotalInterestPayableStatisticsFragment_ fragment = new TotalInterestPayableStatisticsFragment_();
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside the array, and the empty string turns the int year
			// into its decimal text.
			return ("" + years[position % years.length]).toUpperCase();
		}
	}

	@ViewById
	ViewPager containerPager;
	@ViewById
	TabPageIndicator containerIndicator;

	@OptionsItem(R.id.menu_help)
	public void menuHelp() {
		HelpDialog dialog = new HelpDialog(getActivity(), R.string.help_title, R.string.help_total_profit_statistics);
		dialog.show();
	}

	@AfterViews
	public void init() {
		// A "year" that is missing from a non-null arguments bundle reads as 0, which matches no
		// year in the range, so the first page is shown.
		int currentYear = 0;
		if (getArguments() != null) {
			currentYear = getArguments().getInt("year");
		} else {
			currentYear = Calendar.getInstance().get(Calendar.YEAR);
		}
		FragmentStatePagerAdapter adapter = null;

		int firstYear = DepositRepository.getFirstYear(getActivity());
		int lastYear = DepositRepository.getLastYear(getActivity());
		int[] years = new int[lastYear - firstYear + 1];

		int index = 0;
		// i walks the years while id is its array slot. For example, 2012 to 2015 with currentYear
		// 2014 gives {2012, 2013, 2014, 2015} and index 2.
		for (int i = firstYear, id = 0; i <= lastYear; id++, i++) {
			years[id] = i;
			if (i == currentYear) {
				index = id;
			}
		}
		adapter = new DepositsViewPagerAdapter(getChildFragmentManager(), years);
		containerPager.setAdapter(adapter);

		// The indicator takes its tab titles from the pager's adapter, so this call must come
		// after setAdapter.
		containerIndicator.setViewPager(containerPager);
		containerPager.setCurrentItem(index);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	@ViewById
	AdView adView;

	@Override
	public int getTitleResourceId() {
		return R.string.title_total_profit_statistics;
	}
}
