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
import com.eldeza.pawel.deposits.statistics.QuantityStatistics;
import com.eldeza.pawel.deposits.statistics.QuantityStatisticsCache;
import com.eldeza.pawel.deposits.ui.chart.CustomLineAndPointFormatter;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Quantity statistic fragment.
 * Displays chart on the top of the view, series of data for each month is displayed in table beneath it.
 */
@EFragment(R.layout.fragment_annual_statistics)
public class QuantityStatisticsFragment extends Fragment {
    @ViewById XYPlot plot;

    @AfterViews
    public void init() {
        Calendar c = Calendar.getInstance();
        // The year falls back to the current one, but the arguments bundle must be present.
        int year = getArguments().getInt("year", c.get(Calendar.YEAR));
        String[] months = getResources().getStringArray(R.array.months);

        // FLAG_SECURE blocks screenshots and hides the window in the recent-apps list. It is set
        // on the host activity's window, so it stays after this fragment is gone.
        getActivity().getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        );

        QuantityStatistics statistics = QuantityStatisticsCache.getInstance().getForYear(year);

        BigDecimal[] series = statistics.getData();

        // turn the above arrays into XYSeries':
        XYSeries series1 = new SimpleXYSeries(
                Arrays.asList(series),               // SimpleXYSeries takes a List so turn our array into a List
                SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, // Y_VALS_ONLY means use the element index as the x value
                "Series1");

        CustomLineAndPointFormatter series1Format =
                new CustomLineAndPointFormatter(Color.BLACK, 0x50000000, Color.BLACK, Color.WHITE);

        // add series to plot with a formatter:
        plot.addSeries(series1, series1Format);

        // manually determine upper bound:
        double seriesMax = Collections.max(Arrays.asList(series)).doubleValue();
        // Rounds the maximum up at its leading digit. For example, 37 gives exponent 1, multiplier
        // 10 and bound 40, while 5 gives bound 5. A maximum of 0 gives log10 of -Infinity, which
        // casts to Integer.MIN_VALUE, a multiplier of 0 and then 0/0, which is NaN.
        int exponent = (int)StrictMath.log10(seriesMax);
        double multiplier = Math.pow(10, exponent);
        double calculatedMax = (Math.ceil(seriesMax / multiplier) * multiplier);

        // For an all-zero year the bound is 0 or NaN, so a fixed upper bound of 100 is used. The
        // step below is a tenth of the bound rounded up, so a bound of 40 gives a step of 4.
        if(calculatedMax == 0 || Double.isNaN(calculatedMax)) {
            calculatedMax = 100;
        }
        plot.setRangeUpperBoundary(calculatedMax, BoundaryMode.FIXED);

        // determine step:
        plot.setRangeStep(XYStepMode.INCREMENT_BY_VAL, Math.ceil((calculatedMax / 10)));

        // fill the table beneath the chart; its view ids are looked up by name
        for(int i = 0; i < 12; i++) {
            // Table cells are found by the ids month_0..month_11 and data_0..data_11 in the
            // layout. The inner try lets a missing month label leave its data cell still filled.
            // Any other failure skips only that month.
            try {
                try {
                    TextView month = (TextView)getView().findViewById(R.id.class.getField("month_" + i).getInt(null));
                    month.setText(months[i]);
                } catch(Exception ex) {}
                TextView data = (TextView)getView().findViewById(R.id.class.getField("data_" + i).getInt(null));
                // intValue drops any fractional part of the count.
                data.setText(String.format("%1$s", series[i].intValue()));
            } catch (Exception ex) {}
        }
    }
}
