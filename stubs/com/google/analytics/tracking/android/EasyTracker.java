/*
 * Stand-in for the Google Analytics v2 SDK's tracker, which no package registry serves. Events are
 * only logged, never sent.
 */
package com.google.analytics.tracking.android;

public final class EasyTracker {

    private static final EasyTracker tracker = new EasyTracker();

    private EasyTracker() {
    }

    public static EasyTracker getTracker() {
        return tracker;
    }

    public void sendEvent(String category, String action, String label, Long value) {
        Log.d("Evento: " + category + " / " + action + " / " + label + " / " + value);
    }
}
