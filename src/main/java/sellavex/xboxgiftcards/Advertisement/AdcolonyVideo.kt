/*
 * Wraps AdColony rewarded interstitials for the coin balance. init configures the SDK and installs
 * the reward listener; requestListener keeps the latest filled ad in video; onResume requests one
 * only when none is waiting; showVideo shows the waiting ad, clears the field and requests the
 * next. The listener writes the new balance to preferences first and then copies it into the
 * TextView that the last showVideo call supplied.
 */
package sellavex.xboxgiftcards.Advertisement

import android.app.Activity
import android.content.Context
import android.widget.TextView

import com.adcolony.sdk.AdColony
import com.adcolony.sdk.AdColonyInterstitial
import com.adcolony.sdk.AdColonyInterstitialListener

import sellavex.xboxgiftcards.ex

/**
 * Adds the reward amount that AdColony reports for a rewarded view to the shared
 * "coinsAmountGiftCardGenerator" counter.
 */
class AdcolonyVideo(private var context: Context) {

    /**
     * Set by showVideo, so before the first showVideo call the reward still updates the stored
     * balance but no text changes.
     */
    private var coinsText: TextView? = null
    /**
     * At most one ready ad; null means none has been filled yet or the last one was already shown.
     */
    private var video: AdColonyInterstitial? = null

    private val requestListener = object : AdColonyInterstitialListener() {
        override fun onRequestFilled(ad: AdColonyInterstitial) {
            video = ad
        }
    }

    fun init(activity: Activity) {
        AdColony.configure(activity, "YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID")
        AdColony.setRewardListener { reward ->
            if (reward.success()) {
                // Reads the stored balance, adds the reward and commits synchronously: a balance
                // of 30 with a reward of 5 is stored as 35.
                context.getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE).edit()
                    .putInt(
                        "coinsAmountGiftCardGenerator",
                        context.getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE)
                            .getInt("coinsAmountGiftCardGenerator", 0) + reward.rewardAmount
                    ).commit()

                // The text is read back from preferences after the commit, so the view shows the
                // stored total rather than only the reward.
                ex {
                    coinsText?.setText(
                        context.getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE)
                            .getInt("coinsAmountGiftCardGenerator", 0).toString()
                    )
                }
            }
        }
    }

    /**
     * Requests a video when none is waiting, so the host activity's onResume should call this.
     */
    fun onResume(activity: Activity) {
        // Skipping the request while an ad is waiting keeps the filled ad from being replaced.
        if (video == null) {
            AdColony.requestInterstitial("YOUR_ADCOLONY_ZONE_ID", requestListener)
        }
    }

    fun showVideo(coinView: TextView): Boolean {
        coinsText = coinView
        val ready = video ?: return false
        // Cleared before show so a second call cannot show the same ad twice; the following
        // request refills the field when AdColony answers.
        video = null
        ready.show()
        AdColony.requestInterstitial("YOUR_ADCOLONY_ZONE_ID", requestListener)
        // True only when an ad was actually shown; false tells the caller nothing was ready.
        return true
    }

}
