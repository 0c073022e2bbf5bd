/*
 * Stand-in for the form-validation library of package eu.inmite.android.lib.validations.form,
 * which is not served on Maven Central; written from this app's callers.
 */
package eu.inmite.android.lib.validations.form.annotations;

import eu.inmite.android.lib.validations.form.validators.BaseValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The texts of the views with the given ids, in that order, are checked together by the validator;
 * a failure is shown on the annotated field.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface Joined {

    int[] value();

    Class<? extends BaseValidator<String[]>> validator();

    int messageId() default 0;

    int order() default 1000;
}
