/*
 * Stand-in for the form-validation library of package eu.inmite.android.lib.validations.form,
 * which is not served on Maven Central; written from this app's callers.
 */
package eu.inmite.android.lib.validations.form.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The annotated field's text must not be empty.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface NotEmpty {

    int messageId() default 0;

    int order() default 1000;
}
