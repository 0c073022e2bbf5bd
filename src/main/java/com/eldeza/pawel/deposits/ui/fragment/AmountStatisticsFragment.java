/*
 * Draws one year of monthly amount statistics. The year comes from the "year" argument, or the
 * current year if there is none. The twelve values from AmountStatisticsCache feed both an
 * androidplot line chart and twelve label and value rows in the layout. The chart's upper bound is
 * rounded up from the largest value, so the y axis gets round steps.
 */
package com.eldeza.pawel.deposits.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.WindowManager;
import android.widget.TextView;

import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.androidplot.xy.XYStepMode;
import com.eldeza.pawel.deposits.R;
import com.eldeza.pawel.deposits.statistics.AmountStatistics;
import com.eldeza.pawel.deposits.statistics.AmountStatisticsCache;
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
public class AmountStatisticsFragment extends Fragment {

    @ViewById
    XYPlot plot;

    @AfterViews
    public void init() {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int year = getArguments().getInt("year", currentYear);

        String[] months = getResources().getStringArray(R.array.months);
        LocaleUtils lu = LocaleUtils.getInstance();

        // Prevent screenshots of the window
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        // Get statistics data
        AmountStatistics statistics = AmountStatisticsCache.getInstance().getForYear(year);
        BigDecimal[] series = statistics.getData();

        // Create series from statistics data
        XYSeries series1 = new SimpleXYSeries(Arrays.asList(series),
                SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, "Series1");

        CustomLineAndPointFormatter series1Format = new CustomLineAndPointFormatter();
        plot.addSeries(series1, series1Format);

        // Calculate range max value on chart
        double seriesMax = Collections.max(Arrays.asList(series)).doubleValue();
        // divider is the power of ten of the maximum's leading digit. For a maximum of 3470, log10
        // is 3.54, truncated to 3, so divider is 1000, calculatedMax is ceil(3.47)*1000 = 4000,
        // and the step below is 400.
        double divider = Math.pow(10, (int) StrictMath.log10(seriesMax));
        double calculatedMax = Math.ceil(seriesMax / divider) * divider;
        // Test if change is needed
        if (calculatedMax == 0 || Double.isNaN(calculatedMax)) {
            calculatedMax = 100;
        }
        plot.setRangeUpperBoundary(calculatedMax, BoundaryMode.FIXED);
        plot.setRangeStep(XYStepMode.INCREMENT_BY_VAL, Math.ceil(calculatedMax / 10));

        // Fill data
        for (int i = 0; i < 12; i++) {
            try {
                try {
                    // The view ids month_0 to month_11 are looked up by field name through
                    // reflection. The inner catch lets a month's value still be filled when its
                    // label is missing.
                    TextView month = (TextView) getView().findViewById(R.id.class.getField("month_" + i).getInt(null));
                    month.setText(months[i]);
                } catch (Exception e) {
                }

                // The outer catch skips a month whose data view cannot be found, without ending
                // the loop. Each value is shown as the formatted amount, a space and the currency
                // code.
                TextView data = (TextView) getView().findViewById(R.id.class.getField("data_" + i).getInt(null));
                data.setText(String.format("%1$s %2$s", lu.formatCurrencyShow(series[i]), lu.getCurrencyCode()));
            } catch (Exception e) {
            }
        }
    }
}
