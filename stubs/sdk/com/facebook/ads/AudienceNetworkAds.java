// Stand-in for Facebook Audience Network (audience-network-sdk): nothing to set up.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    private AudienceNetworkAds() {
    }

    /**
     * Empty, where the real call starts the SDK.
     */
    public static void initialize(Context context) {
    }
}
