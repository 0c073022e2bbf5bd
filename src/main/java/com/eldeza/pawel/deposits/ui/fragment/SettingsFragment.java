/*
 * Shows the app preferences from an XML resource and builds the language list at run time.
 * onCreate fills the language ListPreference from the ordered map that LocaleUtils returns, using
 * the map's values as labels and its keys as the stored codes, and preselects the entry matching
 * the saved language. A change listener then applies the chosen locale and restarts the main
 * activity.
 */
package com.eldeza.pawel.deposits.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.eldeza.pawel.deposits.R;
import com.eldeza.pawel.deposits.ui.activity.MainActivity_;
import com.eldeza.pawel.deposits.util.LocaleUtils;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class SettingsFragment extends PreferenceFragment {
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        LocaleUtils lu = LocaleUtils.getInstance();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Falls back to the device's lowercase language code when no language has been saved yet.
        String defaultLanguage = preferences.getString("language", Locale.getDefault().getLanguage().toLowerCase());

        ListPreference listPreferenceLanguage = (ListPreference) findPreference("language");
        // The whole setup is skipped if the preferences XML has no "language" entry.
        if (listPreferenceLanguage != null) {
            LinkedHashMap<String,String> languages = lu.getLanguages();
            CharSequence[] languageEntries = new String[languages.size()];
            CharSequence[] languageEntryValues = new String[languages.size()];

            // selected stays 0, the first map entry, when no key equals defaultLanguage; the map's
            // iteration order sets the position of each entry in both arrays.
            int i = 0, selected = 0;
            for (Map.Entry<String, String> entry : languages.entrySet()) {
                languageEntries[i] = entry.getValue();
                languageEntryValues[i] = entry.getKey();

                if(entry.getKey().equals(defaultLanguage)) {
                    selected = i;
                }

                i++;
            }
            listPreferenceLanguage.setEntries(languageEntries);
            listPreferenceLanguage.setEntryValues(languageEntryValues);
            // setValueIndex stores that entry's code, so a device language missing from the map is
            // saved as the first entry's code.
            listPreferenceLanguage.setValueIndex(selected);

            listPreferenceLanguage.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The new language becomes the process default and is pushed into the
                    // resources. The main activity is then restarted in a cleared task, so its
                    // strings reload and no screen in the old language stays behind.
                    // Returning true lets the preference save the new value.
                    Locale locale = new Locale((String)newValue);
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;

                    getActivity().getBaseContext().getResources().updateConfiguration(config, getActivity().getBaseContext().getResources().getDisplayMetrics());

                    Intent refresh = new Intent(
                        getActivity(),
                        MainActivity_.class
                    );
                    refresh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(refresh);
                    return true;
                }
            });
        }
    }
}
