// Stand-in for Google Mobile Ads (play-services-ads): a native ad; none is ever served, so nothing makes one.
package com.google.android.gms.ads.formats;

/**
 * Has only four of the real class's getters; images, advertiser and rating are absent.
 */
public abstract class UnifiedNativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract NativeAd.Image getIcon();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
