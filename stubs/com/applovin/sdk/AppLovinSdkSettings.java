// Stand-in for the AppLovin MAX SDK's settings; with no ads served there is nothing to mute.
package com.applovin.sdk;

public class AppLovinSdkSettings {

    public void setMuted(boolean muted) {
    }
}
