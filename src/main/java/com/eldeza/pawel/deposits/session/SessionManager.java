/*
 * Tracks user activity as a timestamp in seconds, kept in a private preferences file. A session
 * times out after 300 seconds without a login call. checkLogin either refreshes the timestamp or,
 * once the session has timed out and an app password is set, clears the session and opens the
 * authorization screen.
 */
package com.eldeza.pawel.deposits.session;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.eldeza.pawel.deposits.ui.activity.AuthorizationActivity_;

public class SessionManager {
    private static final String PREF_NAME = "DepositsSession";
    private static final String KEY_LAST_ACTION_AT = "last_action_at";
    /**
     * In seconds: five minutes.
     */
    private static final int TIMEOUT = 60 * 5;

    Context context;
    SharedPreferences sessionPreferences;
    SharedPreferences defaultPreferences;
    SharedPreferences.Editor editor;

    public SessionManager(Context context) {
        this.context = context;
        sessionPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sessionPreferences.edit();
    }

    public void login() {
        // Stored in whole seconds to match isTimeout.
        editor.putLong(KEY_LAST_ACTION_AT, System.currentTimeMillis()/1000);
        editor.commit();
    }

    public void login(boolean ignoreTimeout) {
        // Passing true forces a refresh even after a timeout.
        if (!isTimeout() || ignoreTimeout) {
            login();
        }
    }

    public void checkLogin() {
        if (!isTimeout()) {
            login();
        } else if (defaultPreferences.getString("appPassword", "").length() > 0) {
            logout();
        }
    }

    protected boolean isTimeout() {
        long currentTime = System.currentTimeMillis() / 1000;
        // This is 0 before the first login and after logout, so isTimeout is then true.
        long lastActionAt = getLastActionAt();

        // For example, a last action at 1000 and a current time of 1300 give 300, which is at
        // least TIMEOUT, so the session has timed out. At 1299 it has not.
        return ((currentTime - lastActionAt) >= TIMEOUT);
    }

    public void logout() {
        // This removes every key in the session file, not only the timestamp.
        editor.clear();
        editor.commit();

        Intent i = new Intent(context, AuthorizationActivity_.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK lets the activity start from a non-activity context. CLEAR_TOP drops activities
        // above an existing authorization screen.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public long getLastActionAt() {
        return sessionPreferences.getLong(KEY_LAST_ACTION_AT, 0);
    }

}
