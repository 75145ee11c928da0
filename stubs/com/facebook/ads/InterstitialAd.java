// Stand-in for the Audience Network SDK's interstitial, which no registry here serves; the app
// only declares a field of this type.
package com.facebook.ads;

public class InterstitialAd {
}
