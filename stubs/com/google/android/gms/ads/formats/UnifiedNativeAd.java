// Stand-in for play-services-ads' old UnifiedNativeAd type (not served here); only used as a list element type.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
}
