/*
 * Draws one year's monthly interest as a filled line chart and writes each month's name and amount
 * into twelve label pairs. The year comes from the "year" argument set by the container's pager
 * adapter, or the current year if that key is absent. The values come from
 * TotalInterestPayableStatisticsCache. The host window is also marked secure, so its content is
 * kept out of screenshots and non-secure displays.
 */
package com.eldeza.pawel.deposits.ui.fragment;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.WindowManager;
import android.widget.TextView;

import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.androidplot.xy.XYStepMode;
import com.eldeza.pawel.deposits.R;
import com.eldeza.pawel.deposits.statistics.TotalInterestPayableStatistics;
import com.eldeza.pawel.deposits.statistics.TotalInterestPayableStatisticsCache;
import com.eldeza.pawel.deposits.ui.chart.CustomLineAndPointFormatter;
import com.eldeza.pawel.deposits.util.LocaleUtils;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_annual_statistics)
public class TotalInterestPayableStatisticsFragment extends Fragment {
	@ViewById
	XYPlot plot;

	@AfterViews
	public void init() {
		Calendar calendar = Calendar.getInstance();
		int year = getArguments().getInt("year", calendar.get(Calendar.YEAR));
		String[] monthNames = getResources().getStringArray(R.array.months);
		LocaleUtils locale = LocaleUtils.getInstance();

		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

		// locate the data
		TotalInterestPayableStatistics stats = TotalInterestPayableStatisticsCache.getInstance().getForYear(year);
		// Slots 0 to 11 are read below as January to December, matching the twelve month names.
		BigDecimal series[] = stats.getData();

		// create a series of y-values to plot:
		XYSeries series1 = new SimpleXYSeries(Arrays.asList(series), SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, "Series1");

		// create a formatter to use for drawing the series:
		CustomLineAndPointFormatter series1Format = new CustomLineAndPointFormatter(0xff15a021, 0x5015a021, 0xff15a021, Color.WHITE);

		// add a new series' to the xyplot:
		plot.addSeries(series1, series1Format);

		// round the maximum up to the next multiple of its order of magnitude
		double maxSeries = Collections.max(Arrays.asList(series)).doubleValue();
		// For example, a maximum of 3456 has log10 3.53, which truncates to 3, so the bound is
		// ceil(3.456) × 1000 = 4000. A maximum of 0.25 gives the exponent 0 and a bound of 1. A
		// maximum of 0 makes log10 negative infinity, which casts to Integer.MIN_VALUE, so the
		// power is 0 and 0/0 is NaN, which the check below replaces.
		double maxSeriesRounded = Math.ceil(maxSeries / Math.pow(10, (int) StrictMath.log10(maxSeries))) * Math.pow(10, (int) StrictMath.log10(maxSeries));

		// An all-zero year gets a fixed upper bound of 100. Otherwise the rounded maximum is the
		// fixed upper boundary.
		if (maxSeriesRounded == 0 || Double.isNaN(maxSeriesRounded)) {
			maxSeriesRounded = 100;
		}
		plot.setRangeUpperBoundary(maxSeriesRounded, BoundaryMode.FIXED);
		// Ten grid steps reach the bound: 4000 gives steps of 400, and the fallback of 100 gives
		// steps of 10.
		plot.setRangeStep(XYStepMode.INCREMENT_BY_VAL, Math.ceil(maxSeriesRounded / 10));
		// The month_N and data_N view ids are found by reflection on R.id. Any failure for one
		// index, such as a missing field or view, is ignored, and the loop goes on to the next
		// month.
		for (int i = 0; i < 12; i++) {
			try {
				TextView month = (TextView) getView().findViewById(R.id.class.getField("month_" + i).getInt(null));
				month.setText(monthNames[i]);
			} catch (Exception e) {
			}

			try {
				TextView data = (TextView) getView().findViewById(R.id.class.getField("data_" + i).getInt(null));
				// Produces the formatted amount, a space, then the currency code taken from
				// preferences.
				data.setText(String.format("%1$s %2$s", locale.formatCurrencyShow(series[i]), locale.getCurrencyCode()));
			} catch (Exception e) {
			}
		}
	}
}
