package com.eldeza.pawel.deposits.ui.activity;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldeza.pawel.deposits.session.SessionManager;

/**
 * Base of the app's AppCompat activities.
 */
public class ApplicationActivity extends AppCompatActivity {

    private SessionManager sessionManager;

    public SessionManager getSessionManager() {
        if (sessionManager == null) {
            sessionManager = new SessionManager(this);
        }
        return sessionManager;
    }

    /**
     * Each touch or key extends a live session. An expired one is not revived here, so the next
     * navigation's checkLogin() logs out.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        getSessionManager().login(false);
    }

    /**
     * Shows the layout in place of the action bar's title and returns its view.
     */
    public View setCustomActionBar(int layoutResId) {
        ActionBar actionBar = getSupportActionBar();
        View view = LayoutInflater.from(actionBar.getThemedContext()).inflate(layoutResId, null);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setCustomView(view, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

}
