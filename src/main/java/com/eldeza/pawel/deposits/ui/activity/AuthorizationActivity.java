/*
 * Login screen guarding the app with a password kept under "appPassword" in the default shared
 * preferences. When that value is empty or missing, onCreate forwards straight to MainActivity_
 * and finishes. Otherwise the OK button checks the typed password against the stored value through
 * AppUtils.checkPassword, records the login with SessionManager and opens MainActivity_.
 */
package com.eldeza.pawel.deposits.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Toast;

import com.eldeza.pawel.deposits.R;
import com.eldeza.pawel.deposits.session.SessionManager;
import com.eldeza.pawel.deposits.util.AppUtils;

import java.security.GeneralSecurityException;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_authorization)
public class AuthorizationActivity extends Activity {

    SharedPreferences defaultPreferences;

    @ViewById
    EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No stored password means no protection; finish removes this screen so Back does not
        // return to it.
        if (getDefaultPreferences().getString("appPassword", "").length() == 0) {
            Intent intent = new Intent(this, MainActivity_.class);
            startActivity(intent);
            finish();
        }
    }

    @Click(R.id.buttonOk)
    public void buttonOkClicked() {
        String mPassword = password.getText().toString();
        // Empty input is rejected before any password check runs.
        if (mPassword.length() == 0) {
            password.setError(getString(R.string.validation_required));
            return;
        }
        boolean validPassword;
        try {
            validPassword = AppUtils.getInstance().checkPassword(mPassword, getDefaultPreferences().getString("appPassword", ""));
        } catch (GeneralSecurityException ex) {
            Toast.makeText(this, getString(R.string.authorization_activity_unable_to_login), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!validPassword) {
            password.setError(getString(R.string.authorization_activity_invalid_password));
            return;
        }
        // The session is marked logged in before the main screen starts.
        SessionManager sessionManager = new SessionManager(this);
        sessionManager.login();
        Intent intent = new Intent(this, MainActivity_.class);
        startActivity(intent);
        finish();
    }

    /**
     * Lazily fetches the default preferences once and reuses them for later calls.
     */
    protected SharedPreferences getDefaultPreferences() {
        if (defaultPreferences == null) {
            defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        }
        return defaultPreferences;
    }
}
