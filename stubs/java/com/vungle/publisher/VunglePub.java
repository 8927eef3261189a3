// Stand-in for the Vungle SDK, which no registry here serves: no ad network is reachable, so an ad
// is playable only when a test's own call sets `filled`; playing it reports a successful view to
// the listeners, and endAd delivers the end of a view as the SDK would.
package com.vungle.publisher;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VunglePub {

    private static final VunglePub instance = new VunglePub();

    /** Whether an ad is available; false unless a test sets it. */
    public static boolean filled = false;

    private final List<EventListener> listeners = new ArrayList<>();

    public static VunglePub getInstance() {
        return instance;
    }

    public void init(Activity activity, String appId) {
    }

    public void setEventListeners(EventListener... eventListeners) {
        listeners.clear();
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public boolean isAdPlayable() {
        return filled;
    }

    public void playAd() {
        if (!isAdPlayable()) {
            for (EventListener listener : listeners) listener.onAdUnavailable("No ad available");
            return;
        }
        // Unlike the real SDK, which first shows the ad, this reports start and successful end at
        // once.
        for (EventListener listener : listeners) listener.onAdStart();
        endAd(true);
    }

    public void endAd(boolean successfulView) {
        for (EventListener listener : listeners) listener.onAdEnd(successfulView, false);
    }

    public void onResume() {
    }
}
