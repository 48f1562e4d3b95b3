// Stand-in for Google Mobile Ads (play-services-ads): the ad callbacks the app overrides.
package com.google.android.gms.ads;

/**
 * Lacks the real class's other callbacks, such as onAdOpened and onAdClicked.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
