/*
 * Static, stateless helpers that read everything they need from the context passed in. Store links
 * are built from one web prefix plus a package name, and that prefix appears both in the shared
 * text and as the fallback when no app handles market links. The pro-package link is reached both
 * from its own method and from the snackbar's action, and the stay-awake flag follows a saved
 * setting.
 */
package tz.co.wadau.nyimbozakristo.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import com.google.android.material.snackbar.Snackbar;

import tz.co.wadau.nyimbozakristo.R;
import tz.co.wadau.nyimbozakristo.fragments.SettingsFragment;

public class Utils {

    private static final String PRO_VERSION_PACKAGE = "tz.co.wadau.nyimbozakristopro";
    private static final String BIBLE_PACKAGE = "tz.co.wadau.bibiliatakatifu";
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";

    /**
     * Large and extra large screens count as tablets, the same screens that get
     * res/layout-large.
     */
    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits of screenLayout. The size constants rise from small
        // through normal and large to xlarge, so the comparison accepts the top two.
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Callers may pass the application context, so the chooser starts in a new task.
     */
    public static void startShareActivity(Context context) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The text embeds this app's web store link, made of STORE_PAGE followed by the running
        // package name.
        shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text, STORE_PAGE + context.getPackageName()));
        Intent chooser = Intent.createChooser(shareIntent, context.getString(R.string.share));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static void openProVersionPlayStore(Context context) {
        openPlayStore(context, PRO_VERSION_PACKAGE);
    }

    public static void openBibliaTakatifuPlayStore(Context context) {
        openPlayStore(context, BIBLE_PACKAGE);
    }

    /**
     * Opens the store app's page of the package, or the web page when nothing handles market://.
     */
    private static void openPlayStore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // The flag lets a non-activity context start the intent, and the same intent, flag
        // included, is reused for the web fallback.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only the data changes. If nothing handles the web link either, this second
            // startActivity throws ActivityNotFoundException to the caller.
            intent.setData(Uri.parse(STORE_PAGE + packageName));
            context.startActivity(intent);
        }
    }

    /**
     * Keeps the activity's screen on while the stay-awake setting is on.
     */
    public static void setupScreenBrightness(Context context) {
        // The setting is off when it has never been saved.
        boolean stayAwake = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SettingsFragment.KEY_PREFS_STAY_AWAKE, false);
        // The cast requires an Activity context. The else branch clears a flag added earlier in
        // the same window, so switching the setting off takes effect.
        if (stayAwake) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * The action reaches the pro package's page through the same market-then-web path as
     * openProVersionPlayStore.
     */
    public static void showRemoveAdsSnackbar(Context context, View view) {
        Snackbar.make(view, R.string.remove_ads_message, Snackbar.LENGTH_LONG)
                .setAction(R.string.remove_ads, v -> openProVersionPlayStore(context))
                .show();
    }
}
