package com.eldeza.pawel.deposits.ui.chart.format;

import java.text.DateFormatSymbols;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Formatter for the domain labels of an annual chart: month index 0-11 to the short month name of
 * the default locale; other values get no label.
 */
public class MonthLabelFormat extends Format {

	@Override
	public StringBuffer format(Object object, StringBuffer buffer, FieldPosition field) {
		int month = (int) Math.round(((Number) object).doubleValue());
		if (month >= 0 && month < 12) {
			buffer.append(DateFormatSymbols.getInstance().getShortMonths()[month]);
		}
		return buffer;
	}

	@Override
	public Object parseObject(String string, ParsePosition position) {
		// Formatting only; parsing is not supported.
		return null;
	}

}
