/*
 * Stand-in for the form-validation library of package eu.inmite.android.lib.validations.form,
 * which is not served on Maven Central; written from this app's callers.
 */
package eu.inmite.android.lib.validations.form.validators;

import android.content.Context;

import eu.inmite.android.lib.validations.form.FormValidator;

import java.lang.annotation.Annotation;

/**
 * Checks a value against an annotation: T is CharSequence for one field, String[] for Joined.
 */
public abstract class BaseValidator<T> {

    public abstract boolean validate(Annotation annotation, T value);

    /**
     * The annotation's messageId as a string without arguments; null when messageId is 0 or below.
     */
    public String getMessage(Context context, Annotation annotation, T value) {
        String message = null;
        int messageId = FormValidator.getIntAttribute(annotation, "messageId");
        if (messageId > 0) {
            message = context.getString(messageId);
        }
        return message;
    }
}
