/*
 * Checks that the second of at least two date strings, each parsed in the locale's medium date
 * format, falls strictly after the first.
 */
package eu.inmite.android.lib.validations.form.validators;

import com.eldeza.pawel.deposits.util.LocaleUtils;

import java.lang.annotation.Annotation;
import java.util.Date;

/**
 * The second date is after the first one.
 *
 */
public class DateAfterValidator extends BaseValidator<String[]> {

    @Override
    public boolean validate(Annotation annotation, String[] value) {
        boolean valid = false;
        if (value.length >= 2) {
            final LocaleUtils lu = LocaleUtils.getInstance();
            final Date d1 = lu.parseDateMedium(value[0]);
            final Date d2 = lu.parseDateMedium(value[1]);
            // If either parse yields null the pair fails, and equal dates fail too because
            // compareTo must be positive.
            if ((d1 != null) && (d2 != null)) {
                valid = d2.compareTo(d1) > 0;
            }
        }
        return valid;
    }

}
