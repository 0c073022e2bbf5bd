/*
 * Validates an unsigned decimal amount whose fraction length is capped by the locale's currency
 * fraction digits, and builds the error message from the annotation's resource using that same
 * count.
 */
package eu.inmite.android.lib.validations.form.validators;

import android.content.Context;

import com.eldeza.pawel.deposits.util.LocaleUtils;

import eu.inmite.android.lib.validations.form.annotations.MoneyPositive;
import eu.inmite.android.lib.validations.form.annotations.ValidatorFor;

import java.lang.annotation.Annotation;

/**
 * Money positive amount.
 * 
 */
@ValidatorFor(MoneyPositive.class)
public class MoneyPositiveValidator extends BaseValidator<CharSequence> {

	/**
	 * The placeholder receives the digit cap; with 2, "12", "12.", "12,5" and "12.50" match, while
	 * "-1" and ".5" do not.
	 */
	protected static final String	POSITIVE_DECIMAL_PATTERN	= "\\d+([\\.,]\\d{0,%d})?";

	@Override
	public boolean validate(Annotation annotation, CharSequence value) {
		int fractionDigits = LocaleUtils.getInstance().getCurrencyFractionDigits();
		if (fractionDigits < 0) {
			// return sensible default
			fractionDigits = 2;
		}
		return value.toString().matches(String.format(POSITIVE_DECIMAL_PATTERN, fractionDigits));
	}

	@Override
	public String getMessage(Context context, Annotation annotation, CharSequence value) {
		String message = null;
		int messageId = ((MoneyPositive) annotation).messageId();
		if (messageId > 0) {
			// Repeats validate's fallback so the message reports the cap actually enforced.
			int fractionDigits = LocaleUtils.getInstance().getCurrencyFractionDigits();
			if (fractionDigits < 0) {
				// return sensible default
				fractionDigits = 2;
			}
			message = context.getString(messageId, fractionDigits);
		}
		return message;
	}

}
