/*
 * Grants 4 coins for each Vungle ad that the SDK reports as a successful view, adding them to the
 * "coinsAmountGiftCardGenerator" value in the "GiftCardGenerator" preferences. init starts the
 * VunglePub instance and attaches the event listener. showVideo records the TextView to refresh
 * and plays an ad if one is ready, and onResume forwards to the SDK.
 */
package sellavex.xboxgiftcards.Advertisement

import android.app.Activity
import android.content.Context
import android.widget.TextView

import com.vungle.publisher.EventListener
import com.vungle.publisher.VunglePub

import sellavex.xboxgiftcards.ex

class VungleVideo(private var context: Context) {

    private val vungle: VunglePub = VunglePub.getInstance()
    private var coinsText: TextView? = null

    fun init(activity: Activity) {
        val eventListener = object : EventListener {
            override fun onAdStart() {

            }
            override fun onAdEnd(wasSuccessfulView: Boolean, wasCallToActionClicked: Boolean) {
                // wasCallToActionClicked is ignored, so a successful view alone earns the coins.
                if (wasSuccessfulView) {
                    // The commit is synchronous, so the read inside the block below sees the new
                    // total.
                    context.getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE).edit()
                        .putInt(
                            "coinsAmountGiftCardGenerator",
                            context.getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE)
                                .getInt("coinsAmountGiftCardGenerator", 0) + 4
                        ).commit()

                    ex {
                        coinsText?.setText(
                            context.getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE)
                                .getInt("coinsAmountGiftCardGenerator", 0).toString()
                        )

                    }
                }
            }

            override fun onAdUnavailable(reason: String) {

            }
            override fun onAdPlayableChanged(isAdPlayable: Boolean) {

            }
            override fun onVideoView(isCompletedView: Boolean, watchedMillis: Int, videoDurationMillis: Int) {

            }
        }

        vungle.init(activity, "YOUR_VUNGLE_APP_ID")
        vungle.setEventListeners(eventListener)

    }

    fun showVideo(coinView: TextView): Boolean {
        coinsText = coinView
            // Returns false without playing when no ad is ready, though coinsText has still been
            // replaced.
            if (vungle.isAdPlayable()) {
                vungle.playAd()
                return true
            }

        return false
    }


    fun onResume() {
        vungle.onResume()
    }

}
