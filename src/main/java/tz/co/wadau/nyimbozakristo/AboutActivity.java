/*
 * Shows the installed package's version name in the about screen, formatted through the version
 * string resource. The rest of the screen comes from the layout.
 */
package tz.co.wadau.nyimbozakristo;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the app's name, version and what it is.
 */
public class AboutActivity extends AppCompatActivity {
    private static final String TAG = "AboutActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        TextView version = findViewById(R.id.about_version);
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            version.setText(getString(R.string.version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, the error is only logged, and the version
            // view keeps the text the layout gives it.
            Log.e(TAG, "Unable to read the version", e);
        }
    }
}
