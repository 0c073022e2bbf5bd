package eu.inmite.android.lib.validations.form.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The annotated element should be positive decimal format value with up to two
 * digits in the fractional part.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface PositiveDecimal {

	// Zero or below means no message; a positive id is formatted with the rejected value.
	int messageId() default 0;

	int order() default 1000;
}
