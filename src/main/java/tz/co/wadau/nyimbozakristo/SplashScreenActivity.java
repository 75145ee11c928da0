package tz.co.wadau.nyimbozakristo;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import tz.co.wadau.nyimbozakristo.utils.ThemeUtils;

/**
 * Forwards straight to the song titles screen; it sets no layout of its own.
 */
public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved night mode is applied before any screen is created
        ThemeUtils.setTheme(this);
        super.onCreate(savedInstanceState);

        // Start home activity
        startActivity(new Intent(SplashScreenActivity.this, SongTitlesActivity.class));
        finish();
    }
}
