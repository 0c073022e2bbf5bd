/*
 * Shows one Deposit as a list row with its amount, rate, description, end date text, profit,
 * currency and chart marker. bind may only run once the annotated views have been injected. Closed
 * deposits show their end date with closed wording. Open ones show a plural "days left" text
 * counted from the start of today.
 */
package com.eldeza.pawel.deposits.ui.view;

import Deposits.Deposit;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldeza.pawel.deposits.R;
import com.eldeza.pawel.deposits.util.LocaleUtils;

import java.util.Calendar;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.deposit_list_item)
public class DepositItemView extends LinearLayout {
	@ViewById
	TextView interestRate;
	@ViewById
	TextView amount;
	@ViewById
	TextView profit;
	@ViewById
	TextView currency;
	@ViewById
	public LinearLayout item;
	@ViewById
	View chart;
	@ViewById
	TextView periodTo;
	@ViewById
	TextView description;
	/**
	 * Kept to reach the string and plural resources in bind.
	 */
	public Context context;

	public DepositItemView(Context context) {
		super(context);
		this.context = context;
	}

	public void bind(Deposit deposit) {
		LocaleUtils locale = LocaleUtils.getInstance();
		amount.setText(locale.formatCurrencyShow(deposit.getAmountBigDecimal()));
		interestRate.setText(locale.formatDecimalShow(deposit.getInterestRateBigDecimal()));
		description.setText(deposit.getDescription());
		if (deposit.isClosed()) {
			periodTo.setText(String.format(context.getResources().getString(R.string.depositListItem_periodTo_closed), locale.formatDateMedium(deposit.getPeriodTo())));
			profit.setText(String.format(context.getResources().getString(R.string.depositListItem_profitClosed), locale.formatCurrencyShow(deposit.getTotalProfitBigDecimal()), locale.getCurrencyCode()));
		} else {
			// Counting from midnight makes the result independent of the time of day. A deposit
			// ending tomorrow at 00:00 gives 24 hours, which is 1 day, even when bind runs at
			// 15:00.
			Calendar today = Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			today.set(Calendar.MILLISECOND, 0);
			long daysLeft = locale.getDaysLeft(today.getTime(), deposit.getPeriodTo());
			// The count is cast to int to pick the plural form, and it is also passed as a format
			// argument after the date.
			periodTo.setText(context.getResources().getQuantityString(R.plurals.depositListItem_periodTo, (int) daysLeft, locale.formatDateMedium(deposit.getPeriodTo()), daysLeft));
			profit.setText(String.format(context.getResources().getString(R.string.depositListItem_profit), locale.formatCurrencyShow(deposit.getTotalProfitBigDecimal()), locale.getCurrencyCode()));
		}

		// INVISIBLE hides the chart marker but keeps its space, so rows stay aligned.
		chart.setVisibility(deposit.getStatus() ? View.VISIBLE : View.INVISIBLE);
		currency.setText(locale.getCurrencyCode());
	}
}
