package com.eldeza.pawel.deposits.ui.chart.format;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * Simple formatter for converting values to short strings with magnitude suffix.
 */
public class DecimalLabelFormat extends Format {

	/**
	 * Maximum length of value.
	 */
	protected static int MAX_LENGTH = 4;
	
	/**
	 * Commas are read as decimal points before parsing; input that is not a number throws
	 * NumberFormatException.
	 */
	@Override
	public StringBuffer format(Object object, StringBuffer buffer, FieldPosition field) {
		String labelString = format(Double.parseDouble(object.toString().replace(',', '.')));
		buffer.append(labelString);
        return buffer;
	}

	@Override
	public Object parseObject(String string, ParsePosition position) {
		// Formatting only; parsing is not supported.
		return null;
	}
	
	/**
	 * Generates short display with magnitude suffix (k, m, b, t).
	 * @param value value to convert
	 * @return formatted value
	 */
    protected static String format(double value) {
       String labelString;
       if(value == 0) {
            labelString = "0";
        } else {
            String suffix = " kmbt";
            int type = (int)StrictMath.log10(value);
            NumberFormat f = new DecimalFormat("#,###.#");
            labelString = ((f.format(value/Math.pow(10,(type/3)*3))) + suffix.charAt(type/3));
            if(labelString.length() > MAX_LENGTH) {
                labelString = labelString.replaceAll( "\\.[0-9]+", "");
            }
        }
       return labelString;
    } 

}
