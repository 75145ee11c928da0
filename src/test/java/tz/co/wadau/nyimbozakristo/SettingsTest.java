/*
 * Changes settings through the settings screen's preferences, then opens the screens that read
 * them. It checks the verses' typeface and text size, the list's sort order, night mode after a
 * restart through the splash screen, and the stay-awake flag. Each change is made on a fresh
 * SettingsActivity. The after hook sets night mode back to following the system, because the
 * default mode is static and would otherwise leak into later tests.
 */
package tz.co.wadau.nyimbozakristo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreferenceCompat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tz.co.wadau.nyimbozakristo.fragments.SettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends Screens {

    @After
    public void followTheSystemAgain() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private static SettingsFragment openSettings() {
        SettingsActivity settings = open(SettingsActivity.class, new Intent());
        // SettingsActivity puts its fragment straight into android.R.id.content, so the fragment
        // is found by that id.
        return (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static void turnOn(String key) {
        SwitchPreferenceCompat preference = openSettings().findPreference(key);
        preference.setChecked(true);
    }

    /** The first verse of song 1 as the verses screen opened from the list shows it. */
    private static TextView firstVerse() {
        // Position 0 in the list is song 1, so song 1's page is the one searched for.
        return (TextView) firstVerseOf(openSong(0), 1);
    }

    @Test
    public void theChosenTypefaceShowsAsTheSummaryAndInTheVerses() {
        SettingsFragment settings = openSettings();
        ListPreference typeface = settings.findPreference(SettingsFragment.KEY_PREFS_TYPE_FACE);
        // The summary shows the chosen entry, and the verses then use the matching font file from
        // the assets.
        typeface.setValue("DejaVu Serif");
        assertEquals("DejaVu Serif", typeface.getSummary().toString());

        TextView verse = firstVerse();
        assertEquals("fonts/dejavu_serif.ttf", shadowOf(verse.getTypeface()).getFontDescription().getFamilyName());
    }

    @Test
    public void theTextSizeSetsTheVerseTextSize() {
        SeekBarPreference textSize = openSettings().findPreference(SettingsFragment.KEY_PREFS_TEXT_SIZE);
        // The default step 4 gives 14 + 4 = 18 sp, and step 8 gives 14 + 8 = 22.
        assertEquals(4, textSize.getValue());
        textSize.setValue(8);
        // 14 sp and one sp a step, at one pixel a sp here
        assertEquals(22f, firstVerse().getTextSize(), 0.01f);
    }

    @Test
    public void sortingByTitleReordersTheList() {
        turnOn(SettingsFragment.KEY_PREFS_SORT_BY_ALPHA);
        // With title sorting on, Baba anaita comes first instead of song 1.
        assertEquals("Baba anaita", text(songRow(openList(), 0), R.id.song_title));
    }

    @Test
    public void nightModeSwitchesTheThemeAndStaysAfterARestart() {
        // Turning the switch on changes the app-wide night mode at once.
        turnOn(SettingsFragment.NIGHT_MODE_ENABLED);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // A new process starts with the system's mode
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        // After the reset, the only source of night mode is the saved switch. The list that the
        // splash screen starts has the night bit set, which shows the setting was applied again.
        SplashScreenActivity splash = open(SplashScreenActivity.class, new Intent());
        SongTitlesActivity list = openStarted(splash, SongTitlesActivity.class);
        // UI_MODE_NIGHT_MASK keeps only the night bits of uiMode.
        int uiMode = list.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        assertEquals(Configuration.UI_MODE_NIGHT_YES, uiMode);
    }

    @Test
    public void keepAwakeKeepsTheVersesScreenOn() {
        turnOn(SettingsFragment.KEY_PREFS_STAY_AWAKE);
        // With the setting on, the verses screen's window carries the keep-screen-on flag.
        VersesActivity verses = openSong(0);
        assertTrue(shadowOf(verses.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
    }
}
