package com.eldeza.pawel.deposits.ui.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldeza.pawel.deposits.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass. Create it with build(); before inflation the annotated view fields are null.
 */
public final class DepositItemView_ extends DepositItemView implements HasViews, OnViewChangedListener {

	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public DepositItemView_(Context context) {
		super(context);
		init_();
	}

	public static DepositItemView build(Context context) {
		DepositItemView_ instance = new DepositItemView_(context);
		// Building in code does not go through XML inflation, so this call inflates the layout and
		// binds the fields.
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		// Guards against inflating twice when the framework also calls onFinishInflate after XML
		// inflation.
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.deposit_list_item, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Registers this instance with its own notifier, not the global one. Restoring the
		// previous notifier keeps an enclosing object's registration intact.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		interestRate = (TextView) hasViews.findViewById(R.id.interestRate);
		amount = (TextView) hasViews.findViewById(R.id.amount);
		item = (LinearLayout) hasViews.findViewById(R.id.item);
		profit = (TextView) hasViews.findViewById(R.id.profit);
		currency = (TextView) hasViews.findViewById(R.id.currency);
		chart = hasViews.findViewById(R.id.chart);
		periodTo = (TextView) hasViews.findViewById(R.id.periodTo);
		description = (TextView) hasViews.findViewById(R.id.description);
	}
}
