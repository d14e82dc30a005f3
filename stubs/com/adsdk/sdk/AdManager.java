/*
 * Stand-in for the MobFox interstitial ad SDK, which no package registry serves. It makes no
 * network request: requestAd always finds no ad, so the caller goes straight on.
 */
package com.adsdk.sdk;

import android.content.Context;

public class AdManager {

    private AdListener listener;

    public AdManager(Context context, String requestUrl, String publisherId, boolean includeLocation) {
    }

    public void setInterstitialAdsEnabled(boolean enabled) {
    }

    public void setVideoAdsEnabled(boolean enabled) {
    }

    public void setPrioritizeVideoAds(boolean prioritize) {
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void requestAd() {
        if (listener != null) {
            listener.noAdFound();
        }
    }

    public void showAd() {
    }
}
