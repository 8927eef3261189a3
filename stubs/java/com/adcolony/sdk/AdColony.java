// Stand-in for the AdColony SDK, which no registry here serves: no ad network is reachable, so a
// requested video stays unfilled until a test's own call fills it with fillRequest; showing the
// video reports its reward to the reward listener.
package com.adcolony.sdk;

import android.app.Activity;

public class AdColony {

    private static AdColonyRewardListener rewardListener;
    private static AdColonyInterstitialListener requestListener;

    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        return true;
    }

    public static void setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        requestListener = listener;
        return true;
    }

    /**
     * Not part of the SDK. Throws NullPointerException when no request is pending.
     */
    public static void fillRequest(int rewardAmount) {
        AdColonyInterstitialListener listener = requestListener;
        requestListener = null;
        listener.onRequestFilled(new AdColonyInterstitial(rewardAmount));
    }

    static void reward(AdColonyReward reward) {
        if (rewardListener != null) {
            rewardListener.onReward(reward);
        }
    }
}
