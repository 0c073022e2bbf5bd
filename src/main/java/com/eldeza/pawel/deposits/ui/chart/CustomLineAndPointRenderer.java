/*
 * Draws each series as the base line renderer does, then rings every point that has both an x and
 * a y with a circle in the formatter's stroke paint. Points are mapped to pixels against the
 * plot's calculated minimum and maximum, so the rings line up with the line drawn just before.
 */
package com.eldeza.pawel.deposits.ui.chart;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.androidplot.util.PixelUtils;
import com.androidplot.util.ValPixConverter;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.LineAndPointRenderer;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;

/**
 * Line renderer that also rings each point with the formatter's stroke paint.
 */
public class CustomLineAndPointRenderer extends LineAndPointRenderer<CustomLineAndPointFormatter> {

	public CustomLineAndPointRenderer(XYPlot plot) {
		super(plot);
	}

	@Override
	protected void drawSeries(Canvas canvas, RectF plotArea, XYSeries series, LineAndPointFormatter formatter) {
		super.drawSeries(canvas, plotArea, series, formatter);

		XYPlot plot = getPlot();
		float radius = PixelUtils.dpToPix(CustomLineAndPointFormatter.STROKE_RADIUS);
		for (int i = 0; i < series.size(); i++) {
			Number x = series.getX(i);
			Number y = series.getY(i);
			if (x != null && y != null) {
				PointF point = ValPixConverter.valToPix(x, y, plotArea,
						plot.getCalculatedMinX(), plot.getCalculatedMaxX(),
						plot.getCalculatedMinY(), plot.getCalculatedMaxY());
				// The cast requires each series drawn here to use a CustomLineAndPointFormatter;
				// any other formatter type throws ClassCastException.
				canvas.drawCircle(point.x, point.y, radius,
						((CustomLineAndPointFormatter) formatter).getStrokePaint());
			}
		}
	}

}
