/*
 * A dialog fragment that opens a date picker on the date in its "date" argument and writes the
 * chosen date into an EditText of the hosting activity. Both directions use LocaleUtils' medium
 * date format, so the text written back parses again when the picker is reopened on the same
 * field.
 */
package com.eldeza.pawel.deposits.ui.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.EditText;

import com.eldeza.pawel.deposits.util.LocaleUtils;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public static final String ARGUMENT_DATE = "date";
    public static final String ARGUMENT_RESOURCE_ID = "resouce_id";

    protected int mResourceId;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();

        // Get date from bundle
        String date = getArguments().getString(ARGUMENT_DATE);
        Date mDate = LocaleUtils.getInstance().parseDateMedium(date);
        // When parsing gives null, the picker opens on today.
        if (mDate != null) {
            c.setTime(mDate);
        }

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Get resource id from bundle
        mResourceId = getArguments().getInt(ARGUMENT_RESOURCE_ID, 0);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

        // Set value of Date in EditText
        if (mResourceId > 0) {
            Calendar c = Calendar.getInstance();
            // Months are zero-based in both DatePickerDialog and Calendar, so the value passes
            // straight through. The time-of-day fields keep the current time.
            c.set(year, month, day);

            LocaleUtils lu = LocaleUtils.getInstance();

            String formattedDate = lu.formatDateMedium(c.getTime());
            EditText field = (EditText) getActivity().findViewById(mResourceId);
            field.setText(formattedDate);
        }
    }
}
