/*
 * Stand-in for the AdBuddiz interstitial ad SDK, which no package registry serves. No ad is ever
 * available: showAd tells the delegate that it failed to show one.
 */
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

public final class AdBuddiz {

    private static AdBuddizDelegate delegate;

    private AdBuddiz() {
    }

    public static void setPublisherKey(String publisherKey) {
    }

    public static void setDelegate(AdBuddizDelegate adBuddizDelegate) {
        delegate = adBuddizDelegate;
    }

    public static void cacheAds(Activity activity) {
    }

    public static void showAd(Activity activity) {
        if (delegate != null) {
            delegate.didFailToShowAd(AdBuddizError.NO_AD_AVAILABLE);
        }
    }
}
