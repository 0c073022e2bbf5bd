/*
 * Shows the app preferences. From Honeycomb on, it places SettingsFragment in the content area. On
 * older versions it loads the preferences XML into the activity itself, fills the language list
 * from LocaleUtils, preselects the saved or device language, and on a change applies the new
 * locale to the resources and starts the main activity again.
 */
package com.eldeza.pawel.deposits.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.eldeza.pawel.deposits.R;
import com.eldeza.pawel.deposits.ui.fragment.SettingsFragment;
import com.eldeza.pawel.deposits.util.LocaleUtils;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * NewApi is suppressed because getFragmentManager sits on the branch that only runs from Honeycomb
 * on.
 */
@SuppressLint("NewApi")
public class SettingsActivity extends PreferenceActivity {

    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_settings);

        // Versions below Honeycomb do not have preference fragments, so the older activity-based
        // preference calls are used here.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

            addPreferencesFromResource(R.xml.preferences);

            LocaleUtils lu = LocaleUtils.getInstance();
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            // With no saved choice, the device language in lower case counts as the current one.
            String defaultLanguage = preferences.getString("language", Locale.getDefault().getLanguage().toLowerCase());

            ListPreference listPreferenceLanguage = (ListPreference)findPreference("language");

            if(listPreferenceLanguage != null) {

                LinkedHashMap<String, String> languages = lu.getLanguages();
                CharSequence[] languageEntries = new String[languages.size()];
                CharSequence[] languageEntryValues = new String[languages.size()];

                int i = 0;
                int selected = 0;

                // The LinkedHashMap keeps insertion order, so entries, values and the selected
                // index stay aligned; if no key matches, the first language stays selected.
                for (Map.Entry<String, String> entry : languages.entrySet()) {
                    languageEntries[i] = entry.getValue();
                    languageEntryValues[i] = entry.getKey();
                    if (entry.getKey().equals(defaultLanguage)) {
                        selected = i;
                    }
                    i++;
                }

                listPreferenceLanguage.setEntries(languageEntries);
                listPreferenceLanguage.setEntryValues(languageEntryValues);
                listPreferenceLanguage.setValueIndex(selected);

                listPreferenceLanguage.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {

                        // The new value is a language key from languageEntryValues; applying it
                        // here and starting the main activity again redraws the text in that
                        // language.
                        Locale locale = new Locale((String) newValue);

                        Locale.setDefault(locale);
                        Configuration config = new Configuration();
                        config.locale = locale;
                        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
                        Intent refresh = new Intent(SettingsActivity.this, MainActivity_.class);
                        startActivity(refresh);

                        // Returning true lets the preference store the new value.
                        return true;
                    }
                });

            }

        } else {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }

    }

}
