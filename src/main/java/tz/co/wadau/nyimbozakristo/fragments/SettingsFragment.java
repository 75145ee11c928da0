/*
 * Shows the settings screen built from the preferences XML and reacts to changes only while
 * visible. A change listener registered in onResume and removed in onPause refreshes the typeface
 * summary with its stored value. On a night mode change it applies the theme and recreates the
 * host activity.
 */
package tz.co.wadau.nyimbozakristo.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import tz.co.wadau.nyimbozakristo.R;
import tz.co.wadau.nyimbozakristo.utils.ThemeUtils;

/**
 * Class definition for the fragment to display the settings.
 */
public class SettingsFragment extends PreferenceFragmentCompat {

    public static final String KEY_PREFS_STAY_AWAKE = "prefs_stay_awake";

    public static final String KEY_PREFS_TYPE_FACE = "prefs_typeface";

    public static final String KEY_PREFS_SORT_BY_ALPHA = "prefs_sort_by_alpha";

    public static final String NIGHT_MODE_ENABLED = "prefs_night_mode_enabled";

    public static final String KEY_PREFS_TEXT_SIZE = "prefs_text_size";

    private Context context;

    public String TAG = SettingsFragment.class.getSimpleName();



    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The XML must be loaded before findPreference can return the typeface entry, and context
        // is kept for the listener's theme switch.
        addPreferencesFromResource(R.xml.preferences);
        context = getContext();
        bindPreferenceSummaryToValue(findPreference(KEY_PREFS_TYPE_FACE));
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on resume and unregistered on pause, so changes are handled only while the
        // screen is in front.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(listener);
    }

    private final SharedPreferences.OnSharedPreferenceChangeListener listener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    // Keys other than typeface and night mode are ignored.
                    switch (key) {
                        case KEY_PREFS_TYPE_FACE:
                            bindPreferenceSummaryToValue(findPreference(KEY_PREFS_TYPE_FACE));
                            break;
                        case NIGHT_MODE_ENABLED:
                            // The theme is set before recreate so that the rebuilt activity starts
                            // with it.
                            ThemeUtils.setTheme(context);
                            ((Activity) context).recreate();
                            break;
                    }
                }
            };


    private void bindPreferenceSummaryToValue(Preference preference) {
        // The summary shows the raw stored string, or an empty string when nothing is saved yet.
        preference.setSummary(
                getPreferenceScreen().getSharedPreferences().getString(preference.getKey(), ""));
    }
}
