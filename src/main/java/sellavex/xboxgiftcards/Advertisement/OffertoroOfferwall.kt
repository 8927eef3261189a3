/*
 * Connects the Offertoro offer wall and video offers to the coin balance kept under
 * "coinsAmountGiftCardGenerator" in the "GiftCardGenerator" preferences. init must run first: it
 * configures the SDK with the device's ANDROID_ID, creates the OffersInit instance for the
 * activity and registers both listeners. Both listeners route their credits through addCredits.
 * show and showVideo only open the SDK screens, and show also records the TextView that addCredits
 * refreshes.
 */
package sellavex.xboxgiftcards.Advertisement

import android.app.Activity
import android.content.Context
import android.provider.Settings
import android.widget.TextView

import com.offertoro.sdk.OTOfferWallSettings
import com.offertoro.sdk.interfaces.OfferWallListener
import com.offertoro.sdk.interfaces.VideoOfferListener
import com.offertoro.sdk.sdk.OffersInit

class OffertoroOfferwall(private var context: Context) {

    private var coinsText: TextView? = null

    fun init(activity: Activity) {

        OTOfferWallSettings.getInstance().configInit(
            "YOUR_OFFERTORO_APP_ID",
            "YOUR_OFFERTORO_SECRET_KEY",
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        )


        // OffersInit is a singleton, so the listeners set here are the ones reached later through
        // OffersInit.getInstance() in show and showVideo.
        val offersInit: OffersInit = OffersInit.getInstance()
        offersInit.create(activity)

        offersInit.setOfferWallListener(object : OfferWallListener {

            override fun onOTOfferWallInitSuccess() {

            }

            override fun onOTOfferWallInitFail(error: String) {

            }

            override fun onOTOfferWallOpened() {

            }

            // totalCredits is the user's cumulative total, so only credits is added
            override fun onOTOfferWallCredited(
                credits: Double,
                totalCredits: Double
            ) {
                addCredits(credits)
            }

            override fun onOTOfferWallClosed() {
            }

    })

      OffersInit.getInstance().setVideoOfferListener ( object : VideoOfferListener {
          override fun onOTRVideosInitSuccess() {
          }
          override fun onOTRVideosInitFail(msg: String) {
          }

          override fun onOTRVideoAvailability(isAvailable: Boolean) {

          }
          override fun onOTRVideoStart() {
          }
          // Video credits arrive as a single amount and go through the same truncation as offer
          // wall credits.
          override fun onOTRVideoCredited(credits: Double) {
              addCredits(credits)
          }
      })
    }

    // Amounts are truncated toward zero by toInt. For example, credits 2.9 adds 2, and credits 0.5
    // adds nothing.
    private fun addCredits(credits: Double) {
        if (credits.toInt() != 0) {
            context.getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE).edit()
                .putInt(
                    "coinsAmountGiftCardGenerator",
                    context.getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE)
                        .getInt("coinsAmountGiftCardGenerator", 0) + credits.toInt()
                ).commit()
        }
        // The view is refreshed even when nothing was added. It stays untouched while coinsText is
        // still null because show has not run, and any exception from setText is swallowed.
        try {
            coinsText?.setText(
                context.getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE)
                    .getInt("coinsAmountGiftCardGenerator", 0).toString()
            )
        } catch (e: Exception) {

        }
    }

    /**
     * Always returns true, whether or not the offer wall actually opens.
     */
    fun show(activity: Activity, coinsText: TextView): Boolean {
        this.coinsText = coinsText
        OffersInit.getInstance().showOfferWall(activity)
        return true
    }

    fun showVideo(activity: Activity) {
        OffersInit.getInstance().showVideoOffer(activity);
    }


}
