/*
 * A settings dialog preference that asks for a password twice and saves a hash of it. showDialog
 * replaces the Done button's listener, so the dialog stays open while the two fields differ; a
 * match sets positiveCloseDialog and dismisses. onDialogClosed then reads that flag, stores the
 * hash (or an empty string) under "appPassword", logs the session in and hides the keyboard. The
 * views bound in onBindDialogView and the strings captured on click are the state these steps
 * share.
 */
package com.eldeza.pawel.deposits.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eldeza.pawel.deposits.R;
import com.eldeza.pawel.deposits.session.SessionManager;
import com.eldeza.pawel.deposits.util.AppUtils;

import java.security.GeneralSecurityException;

public class PasswordConfirmationDialog extends DialogPreference {
    /**
     * Result of the last Done click: true only when both fields held the same text.
     */
    protected Boolean positiveCloseDialog = false;
    protected EditText password;
    protected EditText passwordConfirmation;
    protected TextView passwordError;
    protected String strPassword;
    protected String strPasswordConfirmation;

    public PasswordConfirmationDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Not persistent, so the framework saves nothing by itself; onDialogClosed writes the
        // preference key directly.
        setPersistent(false);
        setDialogLayoutResource(R.layout.dialog_password_confirmation);
    }

    @Override
    public void onBindDialogView(View view) {
        password = (EditText) view.findViewById(R.id.password);
        passwordConfirmation = (EditText) view.findViewById(R.id.passwordConfirmation);
        passwordError = (TextView) view.findViewById(R.id.passwordError);

        // Set focus and show keyboard
        password.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard up so the focused password field can be typed into at once.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        super.onBindDialogView(view);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        // The flag, not positiveResult, decides whether to save, because the replaced button
        // listener bypasses the preference's own click handling that would set positiveResult.
        if (positiveCloseDialog) {
            SharedPreferences.Editor editor = getEditor();

            String encodedPassword = "";
            try {
                // An empty password is stored as an empty string rather than hashed.
                if (strPassword.length() > 0) {
                    encodedPassword = AppUtils.getInstance().hashPassword(strPassword);
                }
            } catch (GeneralSecurityException e) {
                // If hashing fails, the user sees a toast, and the empty encodedPassword is still
                // written below.
                Toast.makeText(getContext(),
                        getContext().getString(R.string.dialog_password_unable_to_encode), Toast.LENGTH_SHORT).show();
            }

            editor.putString("appPassword", encodedPassword);
            editor.commit();

            // Login immediately
            SessionManager sessionManager = new SessionManager(getContext());
            sessionManager.login();

            // Stop keyboard
            ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // Passing this keeps the default DialogPreference handling until showDialog swaps the
        // listener.
        builder.setPositiveButton(getContext().getString(R.string.done), this);
    }

    @Override
    protected void showDialog(Bundle state) {
        super.showDialog(state);

        // The button exists only after super.showDialog has shown the dialog, so the listener can
        // be replaced only at this point.
        final AlertDialog d = (AlertDialog) getDialog();
        d.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check if passwords are equals
                strPassword = password.getText().toString();
                strPasswordConfirmation = passwordConfirmation.getText().toString();
                if (strPassword.equals(strPasswordConfirmation)) {
                    passwordError.setText("");
                    positiveCloseDialog = true;
                } else {
                    passwordError.setText(getContext().getString(R.string.dialog_password_different_passwords));
                    positiveCloseDialog = false;
                }

                if (positiveCloseDialog) {
                    d.dismiss();
                }
            }
        });
    }
}
