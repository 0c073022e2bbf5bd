package com.eldeza.pawel.deposits.ui.chart;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import com.androidplot.ui.SeriesRenderer;
import com.androidplot.util.PixelUtils;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.PointLabelFormatter;
import com.androidplot.xy.PointLabeler;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Formatter for line chart format with preset values.
 */
public class CustomLineAndPointFormatter extends LineAndPointFormatter {

	public final static int LINE_COLOR = 0xff3a86c8;
	public final static int STROKE_COLOR = 0xff3a86c8;
	public final static int FILL_COLOR = 0x603a86c8;
	public final static int STROKE_FILL_COLOR = 0xffffffff;
	public final static int STROKE_RADIUS = 4;
	public final static int STROKE_WIDTH = 2;
	
	/**
	 * Paint for points in graph.
	 */
	private Paint strokePaint;
    
	/**
	 * Maximum length of annotation.
	 */
	protected static int MAX_LENGTH = 4;

	/**
	 * Creates formatter with given colors.
	 * 
	 * @param lineColor Line color
	 * @param fillColor Fill color
	 * @param strokeColor Point color
	 * @param strokeFillColor Point fill color
	 */
	public CustomLineAndPointFormatter(int lineColor, int fillColor, int strokeColor, int strokeFillColor) {
		// Vertex color is strokeFillColor; fill and point label formatter start as null and are
		// set below.
		super(lineColor, strokeFillColor, null, null);
		
    	this.strokePaint = new Paint();
    	strokePaint.setColor(strokeColor);
		// STROKE_WIDTH is in dp and converted to pixels, unlike the raw pixel text size below.
		strokePaint.setStrokeWidth(PixelUtils.dpToPix(STROKE_WIDTH));
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setAntiAlias(true);
        
        /*
         * Set format for annotations to XYPlot.
         */
		PointLabelFormatter plf = new PointLabelFormatter(Color.BLACK,-10,-5);
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        // Raw pixels, not dp, so labels look smaller on denser screens.
        textPaint.setTextSize(14);
        textPaint.setColor(Color.BLACK);
        plf.setTextPaint(textPaint);
        
        setPointLabelFormatter(plf);
        
        /*
         * Set formatting for area beneath line.
         */
        Paint lineFill = new Paint();
        lineFill.setColor(fillColor);
        setFillPaint(lineFill);

        /*
         * Set up point labeler.
         */
        setPointLabeler(new PointLabeler() {
			@Override
            public String getLabel(XYSeries series, int index) {
                // Each label is the point's Y value in short form, e.g. 1500 becomes "1.5k".
                return format(series.getY(index).doubleValue());
            }
        });
	}
	
	/**
	 * Uses prepared values for colors.
	 */
	public CustomLineAndPointFormatter() {
		this(LINE_COLOR, FILL_COLOR, STROKE_COLOR, STROKE_FILL_COLOR);
	}
	
	/**
	 * Formats value to short form with magnitude suffix (k, m, b, t).
	 * @param value value to format
	 * @return formatted string
	 */
    protected static String format(double value) {
       String labelString;
       if(value == 0) {
            labelString = "0";
        } else {
            String suffix = " kmbt";
            // The cast truncates toward zero: values above 0.001 and below 1, and negatives (log10
            // gives NaN, cast to 0), get type / 3 == 0 and stay unscaled.
            int type = (int)StrictMath.log10(value);
            NumberFormat f = new DecimalFormat("#,###.#");
            labelString = ((f.format(value/Math.pow(10,(type/3)*3))) + suffix.charAt(type/3));
            // The length counts separators and suffix; only the fraction is dropped, so long
            // integer parts can stay over the limit.
            if(labelString.length() > MAX_LENGTH) {
                labelString = labelString.replaceAll( "\\.[0-9]+", "");
            }
        }
       return labelString;
    }
    

	/**
	 * Returns paint used for points drawing.
	 * @return points paint
	 */
	public Paint getStrokePaint() {
		return strokePaint;
	}

	/**
	 * Returns plotter class to use to generate marks on XYPlot.
	 */
	@Override
	public Class<? extends SeriesRenderer> getRendererClass() {
        return CustomLineAndPointRenderer.class;
    }
    
	/**
	 * Returns plotter instance to use to generate marks on XYPlot.
	 */
    @Override
    public SeriesRenderer getRendererInstance(XYPlot plot) {
        return new CustomLineAndPointRenderer(plot);
    }
	
}
