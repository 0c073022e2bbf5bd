/*
 * Stand-in for the form-validation library of package eu.inmite.android.lib.validations.form,
 * which is not served on Maven Central; written from this app's callers (DepositNewActivity and
 * the validators and annotations in src/main/java/eu/inmite/...).
 */
package eu.inmite.android.lib.validations.form;

import android.app.Activity;
import android.widget.TextView;

import eu.inmite.android.lib.validations.form.annotations.Joined;
import eu.inmite.android.lib.validations.form.annotations.ValidatorFor;
import eu.inmite.android.lib.validations.form.callback.SimpleErrorPopupCallback;
import eu.inmite.android.lib.validations.form.validators.BaseValidator;
import eu.inmite.android.lib.validations.form.validators.MoneyPositiveValidator;
import eu.inmite.android.lib.validations.form.validators.NotEmptyValidator;
import eu.inmite.android.lib.validations.form.validators.PositiveDecimalValidator;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Checks the annotated TextView fields of an activity in the annotations' `order` and reports the
 * first failure to the callback.
 */
public class FormValidator {

    /**
     * Validators of the field annotations, each matched to its annotation through @ValidatorFor.
     * Joined names its validator itself.
     */
    private static final Class<?>[] VALIDATORS = {
            NotEmptyValidator.class, MoneyPositiveValidator.class, PositiveDecimalValidator.class };

    /**
     * @return true when every check passes
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static boolean validate(Activity activity, SimpleErrorPopupCallback callback) {
        List<Check> checks = new ArrayList<Check>();
        // The AndroidAnnotations subclass declares no fields, so the superclasses are read too.
        for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!TextView.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                for (Annotation annotation : field.getAnnotations()) {
                    BaseValidator validator = getValidator(annotation);
                    if (validator != null) {
                        checks.add(new Check(field, annotation, validator));
                    }
                }
            }
        }
        Collections.sort(checks, new Comparator<Check>() {
            @Override
            public int compare(Check lhs, Check rhs) {
                int l = getIntAttribute(lhs.annotation, "order");
                int r = getIntAttribute(rhs.annotation, "order");
                return l < r ? -1 : (l == r ? 0 : 1);
            }
        });
        for (Check check : checks) {
            TextView view = (TextView) getFieldValue(check.field, activity);
            Object value;
            if (check.annotation instanceof Joined) {
                int[] ids = ((Joined) check.annotation).value();
                String[] texts = new String[ids.length];
                for (int i = 0; i < ids.length; i++) {
                    texts[i] = ((TextView) activity.findViewById(ids[i])).getText().toString();
                }
                value = texts;
            } else {
                value = view.getText();
            }
            if (!check.validator.validate(check.annotation, value)) {
                callback.validationFailed(view, check.validator, check.annotation, value);
                return false;
            }
        }
        return true;
    }

    /**
     * Reads an int attribute such as messageId or order; 0 when the annotation has none.
     */
    public static int getIntAttribute(Annotation annotation, String name) {
        try {
            return (Integer) annotation.annotationType().getMethod(name).invoke(annotation);
        } catch (Exception e) {
            return 0;
        }
    }

    private static BaseValidator<?> getValidator(Annotation annotation) {
        Class<?> validatorClass = null;
        if (annotation instanceof Joined) {
            validatorClass = ((Joined) annotation).validator();
        } else {
            for (Class<?> c : VALIDATORS) {
                if (c.getAnnotation(ValidatorFor.class).value() == annotation.annotationType()) {
                    validatorClass = c;
                }
            }
        }
        if (validatorClass == null) {
            return null;
        }
        try {
            return (BaseValidator<?>) validatorClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Object getFieldValue(Field field, Object target) {
        field.setAccessible(true);
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static class Check {
        final Field field;
        final Annotation annotation;
        @SuppressWarnings("rawtypes")
        final BaseValidator validator;

        @SuppressWarnings("rawtypes")
        Check(Field field, Annotation annotation, BaseValidator validator) {
            this.field = field;
            this.annotation = annotation;
            this.validator = validator;
        }
    }
}
