package eu.inmite.android.lib.validations.form.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The annotated element should be positive decimal format value which fraction
 * is consistent with current
 * {@link com.eldeza.pawel.deposits.util.LocaleUtils#getCurrencyFractionDigits()}.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface MoneyPositive {

	// Zero or below means no message; a positive id gets the currency fraction digits as argument.
	int messageId() default 0;

	int order() default 1000;
}
