/*
 * Wraps the rewarded video instance. Construction registers a listener and loads a video, and show
 * plays the video once it is loaded. Each completed reward adds 8 to the stored coin count and
 * refreshes the TextView passed to the latest show call.
 */
package sellavex.xboxgiftcards.Advertisement

import android.content.Context
import android.widget.TextView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener

import sellavex.xboxgiftcards.ex

class AdmobVideo(var context: Context) {

    private var rewardedVideo: RewardedVideoAd? = MobileAds.getRewardedVideoAdInstance(context)

    /**
     * Assigned only by show, so reading it earlier throws, and the ex wrapper in onRewarded
     * swallows that exception.
     */
    lateinit var coinsText: TextView

    init {

        rewardedVideo?.rewardedVideoAdListener = object : RewardedVideoAdListener {
            override fun onRewardedVideoAdClosed() {
                // Requests the next video as soon as one closes, so a later show call can succeed
                // again.
                loadVideo()
            }

            override fun onRewardedVideoAdLeftApplication() {
            }

            override fun onRewardedVideoAdLoaded() {

            }

            override fun onRewardedVideoAdOpened() {
            }

            override fun onRewarded(rewardItem: RewardItem?) {
                // Reward the user.
                context.getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE).edit().putInt("coinsAmountGiftCardGenerator", context.getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE).getInt("coinsAmountGiftCardGenerator", 0) + 8).commit()
                ex { coinsText.text = context.getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE).getInt("coinsAmountGiftCardGenerator", 0).toString() }
            }

            override fun onRewardedVideoStarted() {
            }

            override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
            }
        }
        loadVideo()
    }

    private fun loadVideo() {
        rewardedVideo?.loadAd("YOUR_REWARDED_VIDEO_AD_UNIT_ID", AdRequest.Builder().build());
    }

    /**
     * Returns true only when a loaded video was shown; the next video is requested when it closes.
     */
    fun show(coinsView: TextView): Boolean {
        coinsText = coinsView

        if (rewardedVideo == null) {
            return false
        } else if (rewardedVideo!!.isLoaded) {
            rewardedVideo?.show()
            return true
        }
        return false;
    }

}
