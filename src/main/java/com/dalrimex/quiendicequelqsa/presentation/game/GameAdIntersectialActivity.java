/*
 * Requests an interstitial ad as soon as the activity is created and lets subclasses leave through
 * goToActivity. If the ad has loaded, goToActivity shows it, and the listener's adClosed then
 * opens the stored intent and finishes. Otherwise it navigates at once. adLoaded and nextIntent
 * are the state shared between the listener and goToActivity.
 */
package com.dalrimex.quiendicequelqsa.presentation.game;

import android.content.Intent;
import android.os.Bundle;

import com.adsdk.sdk.Ad;
import com.adsdk.sdk.AdListener;
import com.adsdk.sdk.AdManager;
import com.dalrimex.quiendicequelqsa.presentation.util.CustomActivity;

public class GameAdIntersectialActivity extends CustomActivity
{
    private AdManager mManager;
    /**
     * Set only by adLoadSucceeded and false until then, so an early goToActivity skips the ad.
     */
    private boolean adLoaded;
    /**
     * adClosed starts this intent, so it must be set before the ad closes. goToActivity stores it
     * before showing the ad.
     */
    private Intent nextIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        adLoaded = false;

        mManager = new AdManager(this, "http://my.mobfox.com/request.php", "YOUR_MOBFOX_PUBLISHER_ID", true);
        mManager.setInterstitialAdsEnabled(true);
        mManager.setVideoAdsEnabled(true);
        // Video ads are enabled and preferred over other interstitials.
        mManager.setPrioritizeVideoAds(true);
        mManager.setListener(new AdListener()
        {
            @Override
            public void noAdFound()
            {
            }

            @Override
            public void adShown(Ad advertisement, boolean fullscreen)
            {
            }

            @Override
            public void adLoadSucceeded(Ad advertisement)
            {
                adLoaded = true;
            }

            @Override
            public void adClosed(Ad ad, boolean completed)
            {
                startActivity(nextIntent);
                finish();
            }

            @Override
            public void adClicked()
            {
            }
        });
        mManager.requestAd();
    }

    protected void goToActivity (Intent intent){
        nextIntent = intent;

        if (adLoaded)
        {
            mManager.showAd();
        }
        else
        {
            startActivity(nextIntent);
            finish();
        }
    }

}
