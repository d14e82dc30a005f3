/*
 * Stand-in for the MobFox SDK's ad type (see AdManager). No ad is ever made.
 */
package com.adsdk.sdk;

public interface Ad {
}
