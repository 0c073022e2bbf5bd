/*
 * Formats and parses numbers, currency amounts and dates for the default locale that holds when
 * the single shared instance is first created, and reads the currency code and language from the
 * default shared preferences. The constructor picks the currency, falling back to US, and builds
 * currency patterns with that currency's number of fraction digits. All the formatters are fixed
 * from then on. The DecimalFormat and DateFormat objects are shared and not synchronized.
 */
package com.eldeza.pawel.deposits.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import com.eldeza.pawel.deposits.DepositsApplication;
import com.eldeza.pawel.deposits.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

public class LocaleUtils {
	protected static final String DIGIT = "0";
	/**
	 * Shows digit grouping, at least one integer digit and exactly two decimals.
	 */
	protected static final String DECIMAL_FORMAT_SHOW = "###,##0.00";
	protected static final String DECIMAL_FORMAT_EDIT = "##0.00";
	/**
	 * The starter patterns end at the decimal point, and one "0" is appended for each fraction
	 * digit of the currency.
	 */
	protected static final String DECIMAL_FORMAT_CURRENCY_SHOW_STARTER = "###,##0.";
	protected static final String DECIMAL_FORMAT_CURRENCY_EDIT_STARTER = "##0.";
	protected Currency currency;
	protected DecimalFormat decimalFormatShow;
	protected DecimalFormat decimalFormatEdit;
	protected DecimalFormat currencyFormatShow;
	protected DecimalFormat currencyFormatEdit;
	protected DateFormat dateFormatShort;
	protected DateFormat dateFormatMedium;
	protected DateFormat dateFormatLong;
	protected DateFormat dateFormatFull;
	protected SimpleDateFormat dateFormatExport;
	// TODO: Unused
	protected SimpleDateFormat dateFormatExport2;

	/**
	 * Instances come only through getInstance.
	 */
	protected LocaleUtils() {
		Locale locale = Locale.getDefault();

		try {
			// Currency.getInstance throws for a locale whose country has no supported currency,
			// such as a language-only locale.
			currency = Currency.getInstance(locale);
		} catch (Exception e) {
			// the currency could not be determined based on locale so use US as the default
			currency = Currency.getInstance(Locale.US);
		}

		// applyPattern replaces only the digit layout. The grouping and decimal symbols still come
		// from the locale.
		decimalFormatShow = (DecimalFormat) NumberFormat.getNumberInstance(locale);
		decimalFormatShow.applyPattern(DECIMAL_FORMAT_SHOW);

		decimalFormatEdit = (DecimalFormat) NumberFormat.getNumberInstance(locale);
		decimalFormatEdit.applyPattern(DECIMAL_FORMAT_EDIT);

		int currencyFractionDigits = getCurrencyFractionDigits();

		currencyFormatShow = (DecimalFormat) NumberFormat.getNumberInstance(locale);
		currencyFormatShow.applyPattern(getDecimalFormatCurrencyShow(currencyFractionDigits));

		currencyFormatEdit = (DecimalFormat) NumberFormat.getNumberInstance(locale);
		currencyFormatEdit.applyPattern(getDecimalFormatCurrencyEdit(currencyFractionDigits));

		dateFormatShort = DateFormat.getDateInstance(DateFormat.SHORT, locale);
		dateFormatMedium = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
		dateFormatLong = DateFormat.getDateInstance(DateFormat.LONG, locale);
		dateFormatFull = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
		// This format is built with the default locale.
		dateFormatExport = new SimpleDateFormat("yyyy-MM-dd");
	}

	protected static LocaleUtils instance;

	/**
	 * Created lazily on first use, without locking.
	 */
	public static LocaleUtils getInstance() {
		if (instance == null) {
			instance = new LocaleUtils();
		}
		return instance;
	}

	public int getCurrencyFractionDigits() {
		// Pseudo-currencies report -1 fraction digits, and those are treated as 2.
		int retValue = currency.getDefaultFractionDigits();
		if (retValue < 0) {
			retValue = 2;
		}
		return retValue;
	}

	/**
	 * With 2 digits the pattern is "###,##0.00"; with 3 it is "###,##0.000"; with 0 it is the
	 * starter without its decimal point, "###,##0".
	 */
	protected String getDecimalFormatCurrencyShow(int currencyFractionDigits) {
		if (currencyFractionDigits == 0) {
			return DECIMAL_FORMAT_CURRENCY_SHOW_STARTER.substring(0, DECIMAL_FORMAT_CURRENCY_SHOW_STARTER.length() - 1);
		} else {
			StringBuilder ret = new StringBuilder(DECIMAL_FORMAT_CURRENCY_SHOW_STARTER.length() + currencyFractionDigits);
			ret.append(DECIMAL_FORMAT_CURRENCY_SHOW_STARTER);
			for (int i = 0; i < currencyFractionDigits; i++) {
				ret.append(DIGIT);
			}
			return ret.toString();
		}
	}

	/**
	 * Works like the show variant without grouping: 2 digits give "##0.00" and 0 digits give
	 * "##0".
	 */
	protected String getDecimalFormatCurrencyEdit(int currencyFractionDigits) {
		if (currencyFractionDigits == 0) {
			return DECIMAL_FORMAT_CURRENCY_EDIT_STARTER.substring(0, DECIMAL_FORMAT_CURRENCY_EDIT_STARTER.length() - 1);
		} else {
			StringBuilder ret = new StringBuilder(DECIMAL_FORMAT_CURRENCY_EDIT_STARTER.length() + currencyFractionDigits);
			ret.append(DECIMAL_FORMAT_CURRENCY_EDIT_STARTER);
			for (int i = 0; i < currencyFractionDigits; i++) {
				ret.append(DIGIT);
			}
			return ret.toString();
		}
	}

	public String formatDecimalShow(Number decimal) {
		return decimalFormatShow.format(decimal);
	}

	public String formatDecimalEdit(Number decimal) {
		return decimalFormatEdit.format(decimal);
	}

	/**
	 * Rounds to the currency's digits using DecimalFormat's default HALF_EVEN mode, so 2.345 shows
	 * as 2.34.
	 */
	public String formatCurrencyShow(Number amount) {
		return currencyFormatShow.format(amount);
	}

	public String formatCurrencyEdit(Number amount) {
		return currencyFormatEdit.format(amount);
	}

	public String formatDateShort(Date date) {
		return dateFormatShort.format(date);
	}

	public String formatDateMedium(Date date) {
		return dateFormatMedium.format(date);
	}

	public String formatDateLong(Date date) {
		return dateFormatLong.format(date);
	}

	public String formatDateFull(Date date) {
		return dateFormatFull.format(date);
	}

	public String formatDateExport(Date date) {
		return dateFormatExport.format(date);
	}

	public Currency getCurrency() {
		return currency;
	}

	/**
	 * Any exception, whether from unparseable text or null input, ends in a null result. The same
	 * holds for the three parse methods below.
	 */
	public Date parseDateShort(String date) {
		Date retValue = null;
		try {
			retValue = dateFormatShort.parse(date);
		} catch (Exception e) {
		}
		return retValue;
	}

	public Date parseDateMedium(String date) {
		Date retValue = null;
		try {
			retValue = dateFormatMedium.parse(date);
		} catch (Exception e) {
		}
		return retValue;
	}

	public Date parseDateLong(String date) {
		Date retValue = null;
		try {
			retValue = dateFormatLong.parse(date);
		} catch (Exception e) {
		}
		return retValue;
	}

	public Date parseDateExport(String date) {
		Date retValue = null;
		try {
			retValue = dateFormatExport.parse(date);
		} catch (Exception e) {
		}
		return retValue;
	}

	/**
	 * Counts whole days of local time, truncated, so a daylight saving change between the dates
	 * costs no day. 36 hours gives 1. It is 0 when dateTo is not after dateFrom.
	 */
	public long getDaysLeft(Date dateFrom, Date dateTo) {
		Calendar calendar1 = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();

		calendar1.setTime(dateFrom);
		calendar2.setTime(dateTo);

		long milliseconds1 = calendar1.getTimeInMillis();
		long milliseconds2 = calendar2.getTimeInMillis();
		// For example, from midnight on the day before clocks go forward to midnight after the
		// change, 23 hours pass. Adding calendar2's 3,600,000 ms DST offset makes it 24 hours,
		// which is 1 day.
		long diff = milliseconds2 - milliseconds1 + calendar2.get(Calendar.DST_OFFSET) - calendar1.get(Calendar.DST_OFFSET);

		long diffDays = diff > 0 ? diff / DateUtils.DAY_IN_MILLIS : 0;
		return diffDays;
	}

	/**
	 * Counts calendar-month steps from year and month fields alone, ignoring the day. Jan 31 to
	 * Feb 1 gives 1, and Nov 2014 to Feb 2015 gives 12 + 1 − 10 = 3. The result is 0 when dateTo
	 * is before dateFrom.
	 */
	public long getMonthDiff(Date dateFrom, Date dateTo) {
		Calendar calendar1 = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();

		calendar1.setTime(dateFrom);
		calendar2.setTime(dateTo);

		long milliseconds1 = calendar1.getTimeInMillis();
		long milliseconds2 = calendar2.getTimeInMillis();
		long diff = milliseconds2 - milliseconds1;

		if (diff < 0) {
			return 0;
		} else {

			int diffYear = calendar2.get(Calendar.YEAR) - calendar1.get(Calendar.YEAR);
			long diffMonth = diffYear * 12 + calendar2.get(Calendar.MONTH) - calendar1.get(Calendar.MONTH);
			return diffMonth;
		}
	}
	/**
	 * Return currency code set in preferences. If currency is not defined currency determined by default locale (operating system) set defaults to US.
	 * 
	 * @return currency code
	 */
	public String getCurrencyCode() {
		// A stored "currency" preference changes only this code. The digit count used by the
		// formats still comes from the locale's currency.
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(DepositsApplication.getInstance());
		return sharedPrefs.getString("currency", getCurrency().getCurrencyCode());
	}

	public String getLanguage() {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(DepositsApplication.getInstance());
		// Falls back to the lowercased language of the current default locale.
		return sharedPrefs.getString("language", Locale.getDefault().getLanguage().toLowerCase());
	}

	/**
	 * Each array entry reads "code|name" and is split at the first "|". The map keeps array order,
	 * and a repeated code keeps its first position but takes the later name. An entry without "|"
	 * throws when index 1 is read.
	 */
	public LinkedHashMap<String, String> getLanguages() {
		String[] values = DepositsApplication.getInstance().getResources().getStringArray(R.array.languages);
		LinkedHashMap<String, String> languages = new LinkedHashMap<String, String>(values.length);
		for (String value : values) {
			String[] splitResult = value.split("\\|", 2);
			languages.put(splitResult[0], splitResult[1]);
		}
		return languages;
	}
}
