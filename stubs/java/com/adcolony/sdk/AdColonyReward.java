// Stand-in for the AdColony SDK's reward of a watched video (see AdColony).
package com.adcolony.sdk;

public class AdColonyReward {

    private final int rewardAmount;
    private final boolean success;

    AdColonyReward(int rewardAmount, boolean success) {
        this.rewardAmount = rewardAmount;
        this.success = success;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public boolean success() {
        return success;
    }
}
