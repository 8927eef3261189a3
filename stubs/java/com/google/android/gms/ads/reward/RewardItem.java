// Stand-in for the AdMob SDK's reward of a watched video (see AdRequest).
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
