/*
 * Manages one shared interstitial ad through static state. initialize sets up the ad SDK with
 * sound muted, and createInterstitialAd builds the ad, attaches a listener and starts the first
 * load. The listener resets the retry count on success and retries after a growing delay on
 * failure. Once a shown ad is closed, it builds a fresh one so another is loading, and displaying
 * an ad clears a flag in SongTitlesActivity.
 */
package tz.co.wadau.nyimbozakristo.utils;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;

import java.util.concurrent.TimeUnit;

import tz.co.wadau.nyimbozakristo.SongTitlesActivity;

public class AdManager {

    public static boolean adShowed = false;

    public static final String TAG = "AdManager";
    public static MaxInterstitialAd interstitialAd;
    /**
     * Counts consecutive load failures; it is reset to zero on each successful load and sets the
     * length of the next retry delay.
     */
    private static int retryAttempt;

    public static void initialize(Activity activity){
        AppLovinSdk sdk = AppLovinSdk.getInstance(activity);
        sdk.setMediationProvider( "max" );
        sdk.getSettings().setMuted( true );
        AppLovinSdk.initializeSdk(activity, configuration -> {
            // Nothing to do once the SDK is initialized
        });
    }

    public static void createInterstitialAd(Activity activity)
    {
        // Replaces any ad already held in the static field, so getAd returns whichever ad was
        // built last.
        interstitialAd = new MaxInterstitialAd( "20896ec07cf8d73d", activity );
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(final MaxAd maxAd)
            {
                // Interstitial ad is ready to be shown. interstitialAd.isReady() will now return 'true'

                // Reset retry attempt
                retryAttempt = 0;

                Log.d(TAG,"Interstitial ad is loaded and ready to be displayed!");

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                SongTitlesActivity.SHOW_AD_WHEN_LOADED = false;
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onAdHidden(final MaxAd maxAd)
            {
                createInterstitialAd(activity);
                Log.e(TAG,"Interstitial ad dismissed.");
                // Interstitial ad is hidden. Pre-load the next ad
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error)
            {
                // Interstitial ad failed to load
                // Retry with exponentially higher delays up to a maximum delay of 64 seconds

                retryAttempt++;
                // The delay in seconds is 2 raised to the attempt count, with the exponent capped
                // at 6: attempts 1, 2 and 3 wait 2, 4 and 8 seconds, and attempt 6 or later waits
                // 64 seconds.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow( 2, Math.min( 6, retryAttempt ) ));

                // The lambda reads the static field when it runs, so it loads whichever ad is
                // current at that moment.
                new Handler().postDelayed( () -> interstitialAd.loadAd(), delayMillis );
                Log.e(TAG,"Interstitial ad failed to load: " + error.getMessage());
            }

            @Override public void onAdClicked(final MaxAd ad) {}
            @Override public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {}
        });

        // Load the first ad
        interstitialAd.loadAd();
    }

    public static MaxInterstitialAd getAd() {
        return interstitialAd;
    }

}
