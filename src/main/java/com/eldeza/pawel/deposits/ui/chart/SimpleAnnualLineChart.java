/*
 * Configures an XY plot as a plain white line chart over one year. Each constructor lets the
 * library build the plot, then applies the same init. That init strips the border, legend, title
 * and axis-title widgets and sets black labels. Domain labels show months and range labels show
 * short values with a magnitude suffix.
 */
package com.eldeza.pawel.deposits.ui.chart;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.androidplot.Plot;
import com.androidplot.ui.SizeLayoutType;
import com.androidplot.ui.SizeMetrics;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYStepMode;
import com.eldeza.pawel.deposits.ui.chart.format.DecimalLabelFormat;
import com.eldeza.pawel.deposits.ui.chart.format.MonthLabelFormat;

/**
 * Chart using XYPlot<br/>
 * This chart shows changes in some value over period one year wide.
 */
public class SimpleAnnualLineChart extends XYPlot {

	public SimpleAnnualLineChart(Context context, String title) {
		super(context, title);
		init();
	}

	public SimpleAnnualLineChart(Context context, AttributeSet attributes) {
		super(context, attributes);
		init();
	}

	public SimpleAnnualLineChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Initialize plot.
	 */
	protected void init() {
        setBorderStyle(Plot.BorderStyle.NONE, null, null);
        setPlotMargins(0,0,0,0);
        setPlotPadding(0,0,0,0);
        setGridPadding(10,25,30,20);
        
		setBackgroundColor(Color.WHITE);
        getGraphWidget().getBackgroundPaint().setColor(Color.WHITE);
        getGraphWidget().getGridBackgroundPaint().setColor(Color.WHITE);
		
        getGraphWidget().getDomainLabelPaint().setColor(Color.BLACK);
		getGraphWidget().getDomainLabelPaint().setTextSize(18);
		getGraphWidget().getRangeLabelPaint().setColor(Color.BLACK);
		getGraphWidget().getRangeLabelPaint().setTextSize(18);
		getGraphWidget().getDomainOriginLabelPaint().setColor(Color.BLACK);
        getGraphWidget().getDomainOriginLinePaint().setColor(Color.BLACK);
        getGraphWidget().getRangeOriginLinePaint().setColor(Color.BLACK);
		
		// With these widgets gone, only the graph widget remains in the layout, and the fill size
		// below stretches it over the whole view.
		getLayoutManager().remove(getLegendWidget());
		getLayoutManager().remove(getDomainLabelWidget());
		getLayoutManager().remove(getRangeLabelWidget());
		getLayoutManager().remove(getTitleWidget());
		
		getGraphWidget().setSize(new SizeMetrics(0, SizeLayoutType.FILL, 0, SizeLayoutType.FILL));
		// Slants domain labels by 45 degrees so month names fit beside each other.
		getGraphWidget().setDomainLabelOrientation(-45);
		
        getGraphWidget().setDomainValueFormat(new MonthLabelFormat());
        getGraphWidget().setRangeValueFormat(new DecimalLabelFormat());
        // A step of one domain unit gives one tick and one month label per value.
        setDomainStep(XYStepMode.INCREMENT_BY_VAL, 1);
        // Fixes the lower end of the range axis at zero, whatever values the series holds.
        setRangeLowerBoundary(0, BoundaryMode.FIXED);
	}
    
}
