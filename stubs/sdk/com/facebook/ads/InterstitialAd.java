// Stand-in for Facebook Audience Network (audience-network-sdk): an interstitial; the app only declares one.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    /**
     * Ignores both arguments; no loadAd or show exists here, unlike the real class.
     */
    public InterstitialAd(Context context, String placementId) {
    }
}
