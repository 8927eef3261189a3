// Stand-in for the Unity Ads SDK, which no registry here serves: no ad network is reachable, so a
// placement is ready only when a test's own call sets `filled`; showing it reports a completed
// view to the listener given to initialize.
package com.unity3d.ads;

import android.app.Activity;

import com.unity3d.ads.properties.ClientProperties;

public class UnityAds {

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, INITIALIZE_FAILED, SHOW_ERROR }

    /** Whether placements have an ad; false unless a test sets it. */
    public static boolean filled = false;

    private static IUnityAdsListener listener;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        ClientProperties.setApplicationContext(activity.getApplicationContext());
        listener = adsListener;
    }

    /**
     * Ignores placementId, so either every placement is ready or none is.
     */
    public static boolean isReady(String placementId) {
        return listener != null && filled;
    }

    public static void show(Activity activity, String placementId) {
        if (!isReady(placementId)) {
            listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement " + placementId + " is not ready");
            return;
        }
        listener.onUnityAdsStart(placementId);
        listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
    }
}
