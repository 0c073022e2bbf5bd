/*
 * Accepts unsigned numbers with an optional point or comma and at most two fraction digits, and
 * formats an error message with the rejected value when the annotation supplies one.
 */
package eu.inmite.android.lib.validations.form.validators;

import android.content.Context;

import eu.inmite.android.lib.validations.form.annotations.PositiveDecimal;
import eu.inmite.android.lib.validations.form.annotations.ValidatorFor;

import java.lang.annotation.Annotation;

/**
 * Simple Number validator.
 * 
 */
@ValidatorFor(PositiveDecimal.class)
public class PositiveDecimalValidator extends BaseValidator<CharSequence> {

	/**
	 * For example "3,14" matches and "3.141" does not.
	 */
	protected static final String	POSITIVE_DECIMAL_PATTERN	= "\\d+([\\.,]\\d{0,2})?";

	@Override
	public boolean validate(Annotation annotation, CharSequence value) {
		return value.toString().matches(POSITIVE_DECIMAL_PATTERN);

	}

	@Override
	public String getMessage(Context context, Annotation annotation, CharSequence value) {
		String message = null;
		final int messageId = ((PositiveDecimal) annotation).messageId();
		// The default messageId of zero yields a null message.
		if (messageId > 0) {
			message = context.getString(messageId, value);
		}
		return message;
	}
}
