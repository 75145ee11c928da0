/*
 * Applies the saved night-mode setting app-wide: when the preference is on, the dark theme is
 * forced, and otherwise the app follows the system theme.
 */
package tz.co.wadau.nyimbozakristo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatDelegate;

import tz.co.wadau.nyimbozakristo.fragments.SettingsFragment;

public class ThemeUtils {

    public static void setTheme(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // A missing preference counts as off, so the app follows the system until the setting is
        // turned on.
        boolean nightModeEnabled = sharedPreferences.getBoolean(SettingsFragment.NIGHT_MODE_ENABLED, false);

        if(nightModeEnabled) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }
}
