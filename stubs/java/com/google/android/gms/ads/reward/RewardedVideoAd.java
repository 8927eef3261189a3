// Stand-in for the AdMob SDK's rewarded video (see AdRequest): a requested video is loaded while
// requests are filled, and showing it reports a completed view to the listener.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private RewardedVideoAdListener rewardedVideoAdListener;
    private boolean requested;

    public RewardedVideoAdListener getRewardedVideoAdListener() {
        return rewardedVideoAdListener;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.rewardedVideoAdListener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        requested = true;
    }

    public boolean isLoaded() {
        return requested && AdRequest.filled;
    }

    /**
     * All callbacks run before show returns, where the SDK sends them during playback.
     */
    public void show() {
        if (!isLoaded()) {
            return;
        }
        requested = false;
        rewardedVideoAdListener.onRewardedVideoAdOpened();
        rewardedVideoAdListener.onRewardedVideoStarted();
        rewardedVideoAdListener.onRewarded(new RewardItem() {
        });
        rewardedVideoAdListener.onRewardedVideoAdClosed();
    }
}
