/*
 * Draws one year's monthly interest rates as a line chart and lists the twelve month names with
 * their rates as percentages. The year is taken from the "year" argument, and the twelve values
 * come from the shared rate statistics cache for that year. That one array feeds both the chart
 * and the row texts. The chart's upper bound is rounded up to a single leading digit followed by
 * zeros, so the axis shows round values.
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
import com.eldeza.pawel.deposits.statistics.InterestRateStatistics;
import com.eldeza.pawel.deposits.statistics.InterestRateStatisticsCache;
import com.eldeza.pawel.deposits.ui.chart.CustomLineAndPointFormatter;
import com.eldeza.pawel.deposits.util.LocaleUtils;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Interest rate statistics fragment.
 */
@EFragment(R.layout.fragment_annual_statistics)
public class InterestRateStatisticsFragment extends Fragment {

    /**
     * Plot.
     */
    @ViewById
    XYPlot plot;

    /**
     * Initializes the fragment.
     */
    @AfterViews
    public void init() {
        Calendar calendar = Calendar.getInstance();
        // Falls back to the current calendar year when no "year" argument is present.
        int year = getArguments().getInt("year", calendar.get(Calendar.YEAR));
        String[] months = getResources().getStringArray(R.array.months);
        LocaleUtils lu = LocaleUtils.getInstance();

        // The secure flag applies to the host activity's whole window, blocking screenshots while
        // this window is shown.
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // take some data
        InterestRateStatistics statistics = InterestRateStatisticsCache.getInstance().getForYear(year);
        // Positions 0 to 11 stand for the months, both as chart x values and as row indexes below.
        final BigDecimal[] series = statistics.getData();

        // turn the above arrays into XYSeries':
        XYSeries series1 = new SimpleXYSeries(
                Arrays.asList(series),          // SimpleXYSeries takes a List so turn our array into a List
                SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, // Y_VALS_ONLY means use the element index as the x value
                "Series1");                             // Set the display title of the series


        // create the formatter used for drawing the series
        CustomLineAndPointFormatter formatter1 =
                new CustomLineAndPointFormatter(0xFFD30000, 0x50D30000, 0xFFD30000, Color.WHITE);

        // add a new series' to the xyplot:
        plot.addSeries(series1, formatter1);

        double seriesMax = Collections.max(Arrays.asList(series)).doubleValue();
        // Rounds the top value up at its leading digit: a maximum rate of 7.3 has log10 of about
        // 0.86, so the multiplier is 1 and the bound is 8; a maximum of 0.45 has log10 of about
        // -0.35, which truncates to 0, so the bound is 1.
        double multiplier = Math.pow(10, (int) StrictMath.log10(seriesMax));
        double calculatedMax = Math.ceil(seriesMax / multiplier) * multiplier;

        // A zero maximum makes log10 negative infinity and the result 0/0 = NaN, and a negative
        // maximum makes log10 NaN; either way the axis falls back to 100.
        if (calculatedMax == 0 || Double.isNaN(calculatedMax)) {
            calculatedMax = 100;
        }
        plot.setRangeUpperBoundary(calculatedMax, BoundaryMode.FIXED);

        // The step is a tenth of the bound, rounded up, so a bound of 8 gives a step of 1 and 100
        // gives 10.
        plot.setRangeStep(XYStepMode.INCREMENT_BY_VAL, Math.ceil(calculatedMax / 10));


        for (int i = 0; i < 12; i++) {
            try {
                // Finds month_i through the resource id class by reflection; a missing field or
                // view throws, and the empty catch leaves that row as it is.
                TextView month = (TextView)getView().findViewById(R.id.class.getField("month_" + i).getInt(null));
                month.setText(months[i]);
            } catch(Exception e) {

            }

            try {
                TextView data = (TextView)getView().findViewById(R.id.class.getField("data_" + i).getInt(null));
                // The doubled percent sign prints a literal percent sign, so the rate is shown as
                // the locale-formatted decimal followed by a space and "%".
                data.setText(String.format(
                        "%1$s %%",
                        lu.formatDecimalShow(series[i])
                ));
            } catch(Exception e) {

            }
        }
    }

}
