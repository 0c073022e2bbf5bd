/*
 * Stand-in for the form-validation library of package eu.inmite.android.lib.validations.form,
 * which is not served on Maven Central; written from this app's callers.
 */
package eu.inmite.android.lib.validations.form.annotations;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the field annotation that the annotated validator checks.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface ValidatorFor {

    Class<? extends Annotation> value();
}
