/*
 * Form screen that creates a new deposit or edits the one whose id arrives as the "id" extra. init
 * loads that deposit, wires Cancel and Done buttons in a custom action bar, and fills the fields
 * either from the deposit or with defaults. Done runs FormValidator over the annotated fields and,
 * only if all pass, copies the field values into the deposit and saves it through
 * DepositRepository. Taps on the two date fields open a DatePickerFragment for that field.
 */
package com.eldeza.pawel.deposits.ui.activity;

import Deposits.Deposit;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.eldeza.pawel.deposits.R;
import com.eldeza.pawel.deposits.backend.repository.DepositRepository;
import com.eldeza.pawel.deposits.ui.fragment.DatePickerFragment;
import com.eldeza.pawel.deposits.util.LocaleUtils;

import eu.inmite.android.lib.validations.form.FormValidator;
import eu.inmite.android.lib.validations.form.annotations.Joined;
import eu.inmite.android.lib.validations.form.annotations.MoneyPositive;
import eu.inmite.android.lib.validations.form.annotations.NotEmpty;
import eu.inmite.android.lib.validations.form.annotations.PositiveDecimal;
import eu.inmite.android.lib.validations.form.callback.SimpleErrorPopupCallback;
import eu.inmite.android.lib.validations.form.validators.DateAfterValidator;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_deposit_new)
@OptionsMenu(R.menu.deposit_new)
public class DepositNewActivity extends ApplicationActivity {

    /**
     * The order values rank checks across the form, from amount in the 20s to the period end in
     * the 60s, with the required check before the format check on each field.
     */
    @MoneyPositive(messageId = R.string.validation_money_positive, order = 21)
    @NotEmpty(messageId = R.string.validation_required, order = 20)
    @ViewById
    EditText amount;

    @ViewById
    TextView currency;

    @NotEmpty(messageId = R.string.validation_required, order = 30)
    @PositiveDecimal(messageId = R.string.validation_positive_decimal, order = 31)
    @ViewById
    EditText interestRate;

    @NotEmpty(messageId = R.string.validation_required, order = 40)
    @PositiveDecimal(messageId = R.string.validation_positive_decimal, order = 41)
    @ViewById
    EditText taxRate;

    @NotEmpty(messageId = R.string.validation_required, order = 50)
    @ViewById
    EditText periodFrom;

    /**
     * Validates periodFrom and periodTo together with DateAfterValidator, after the required check
     * on periodTo.
     */
    @Joined(value = {R.id.periodFrom, R.id.periodTo}, messageId = R.string.validation_date_after, validator = DateAfterValidator.class, order = 61)
    @NotEmpty(messageId = R.string.validation_required, order = 60)
    @ViewById
    EditText periodTo;

    @ViewById
    EditText description;

    @ViewById
    Spinner status;

    @ViewById
    Spinner compound;

    /**
     * Fragment tags that tell the two date pickers apart in the fragment manager.
     */
    protected static final String DATE_PICKER_TAG_PERIOD_FROM = "periodFrom";

    protected static final String DATE_PICKER_TAG_PERIOD_TO = "periodTo";

    /**
     * The activity itself, kept so the anonymous click listeners can pass it to the validator, the
     * repository and toasts.
     */
    protected ApplicationActivity mContext;

    /**
     * Null while the form is for a new deposit; the first Done creates the Deposit object.
     */
    protected Deposit mDeposit;

    @AfterViews
    public void init() {
        final LocaleUtils lu = LocaleUtils.getInstance();
        mContext = this;
        // Without an "id" extra this looks up id 0; when nothing is found mDeposit stays null and
        // the form creates a new deposit.
        long id = getIntent().getLongExtra("id", 0);
        mDeposit = DepositRepository.findById(this, id);
        View actionBarButtons = setCustomActionBar(R.layout.actionbar_edit);
        actionBarButtons.findViewById(R.id.action_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        actionBarButtons.findViewById(R.id.action_done).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // periodTo is made focusable in touch mode only for the duration of validation and
                // is switched back before anything else runs.
                periodTo.setFocusableInTouchMode(true);
                boolean isValid = FormValidator.validate(mContext, new SimpleErrorPopupCallback(mContext, true));
                periodTo.setFocusableInTouchMode(false);
                // On any failed check nothing is saved and the form stays open.
                if (!isValid) return;
                if (mDeposit == null) {
                    mDeposit = new Deposit();
                }
                // Decimal commas become dots before the text is stored, so an entry of "1500,50"
                // is saved as "1500.50".
                mDeposit.setAmount(amount.getText().toString().replace(',', '.'));
                mDeposit.setInterestRate(interestRate.getText().toString().replace(',', '.'));
                mDeposit.setTaxRate(taxRate.getText().toString().replace(',', '.'));
                mDeposit.setDescription(description.getText().toString());
                // The fields hold medium-format dates, so they are parsed back with the same
                // format used to fill them.
                mDeposit.setPeriodFrom(lu.parseDateMedium(periodFrom.getText().toString()));
                mDeposit.setPeriodTo(lu.parseDateMedium(periodTo.getText().toString()));
                // Compound is stored as the spinner position and restored with setSelection, so
                // the order of the spinner entries defines the stored values.
                mDeposit.setCompound(compound.getSelectedItemPosition());
                // first spinner entry means active
                mDeposit.setStatus(status.getSelectedItemPosition() == 0);
                DepositRepository.save(mContext, mDeposit);
                Toast.makeText(mContext.getApplicationContext(), R.string.deposit_has_been_saved, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        // Both dates start as today; an existing deposit overwrites them below.
        Calendar calendar = Calendar.getInstance();
        String formattedDate = lu.formatDateMedium(calendar.getTime());
        periodFrom.setClickable(true);
        periodFrom.setText(formattedDate);
        periodTo.setClickable(true);
        periodTo.setText(formattedDate);
        currency.setText(lu.getCurrencyCode());
        if (mDeposit != null) {
            amount.setText(lu.formatCurrencyEdit(mDeposit.getAmountBigDecimal()));
            interestRate.setText(lu.formatDecimalEdit(mDeposit.getInterestRateBigDecimal()));
            taxRate.setText(lu.formatDecimalEdit(mDeposit.getTaxRateBigDecimal()));
            periodFrom.setText(lu.formatDateMedium(mDeposit.getPeriodFrom()));
            periodTo.setText(lu.formatDateMedium(mDeposit.getPeriodTo()));
            compound.setSelection(mDeposit.getCompound());
            // Mirrors the save side: true maps to position 0, false to position 1.
            status.setSelection(mDeposit.getStatus() ? 0 : 1);
            description.setText(mDeposit.getDescription());
        } else {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            // A new deposit starts with the "defaultTaxRate" preference, or an empty field when
            // that preference is unset.
            taxRate.setText(preferences.getString("defaultTaxRate", ""));
        }
    }

    @Click(R.id.periodFrom)
    public void periodFromField() {
        Bundle bundle = new Bundle();
        // Passes the field's current text and its view id to the picker as arguments.
        bundle.putString(DatePickerFragment.ARGUMENT_DATE, periodFrom.getText().toString());
        bundle.putInt(DatePickerFragment.ARGUMENT_RESOURCE_ID, R.id.periodFrom);
        DialogFragment picker = new DatePickerFragment();
        picker.setArguments(bundle);
        picker.show(getSupportFragmentManager(), DATE_PICKER_TAG_PERIOD_FROM);
    }

    @Click(R.id.periodTo)
    public void periodToField() {
        Bundle bundle = new Bundle();
        bundle.putString(DatePickerFragment.ARGUMENT_DATE, periodTo.getText().toString());
        bundle.putInt(DatePickerFragment.ARGUMENT_RESOURCE_ID, R.id.periodTo);
        DialogFragment picker = new DatePickerFragment();
        picker.setArguments(bundle);
        picker.show(getSupportFragmentManager(), DATE_PICKER_TAG_PERIOD_TO);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The settings item is hidden on this screen.
        menu.findItem(R.id.action_settings).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

}
