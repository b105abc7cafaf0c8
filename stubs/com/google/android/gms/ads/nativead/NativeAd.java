// Stand-in for play-services-ads' NativeAd (not served here): a blank ad with no assets.
package com.google.android.gms.ads.nativead;

public class NativeAd {

    private boolean destroyed;

    public NativeAd() {
    }

    public void destroy() {
        destroyed = true;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
