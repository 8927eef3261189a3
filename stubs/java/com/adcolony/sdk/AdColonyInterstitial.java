// Stand-in for the AdColony SDK's filled video (see AdColony).
package com.adcolony.sdk;

public class AdColonyInterstitial {

    private final int rewardAmount;

    AdColonyInterstitial(int rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    /**
     * Rewards at once, where the SDK plays the video first.
     */
    public boolean show() {
        AdColony.reward(new AdColonyReward(rewardAmount, true));
        return true;
    }
}
