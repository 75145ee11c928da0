package tz.co.wadau.nyimbozakristo;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import tz.co.wadau.nyimbozakristo.fragments.SettingsFragment;

/**
 * Hosts the settings. A recreated activity gets its fragment back from the saved state.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }
}
