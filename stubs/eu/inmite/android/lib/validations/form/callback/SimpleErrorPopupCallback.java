/*
 * Stand-in for the form-validation library of package eu.inmite.android.lib.validations.form,
 * which is not served on Maven Central; written from this app's callers.
 */
package eu.inmite.android.lib.validations.form.callback;

import android.content.Context;
import android.widget.TextView;

import eu.inmite.android.lib.validations.form.validators.BaseValidator;

import java.lang.annotation.Annotation;

/**
 * Shows a failed check's message as the field's error, optionally focusing the field.
 */
public class SimpleErrorPopupCallback {

    private final Context context;
    private final boolean focusOnError;

    public SimpleErrorPopupCallback(Context context, boolean focusOnError) {
        this.context = context;
        this.focusOnError = focusOnError;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void validationFailed(TextView field, BaseValidator validator, Annotation annotation, Object value) {
        field.setError(validator.getMessage(context, annotation, value));
        if (focusOnError) {
            field.requestFocus();
        }
    }
}
