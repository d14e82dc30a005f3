/*
 * Stand-in for the MobFox SDK's ad callbacks (see AdManager).
 */
package com.adsdk.sdk;

public interface AdListener {

    void adClicked();

    void adClosed(Ad ad, boolean completed);

    void adLoadSucceeded(Ad ad);

    void adShown(Ad ad, boolean fullscreen);

    void noAdFound();
}
