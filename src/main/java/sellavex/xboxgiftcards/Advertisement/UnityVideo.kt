/*
 * Grants 8 coins for each rewarded Unity Ads video watched to completion, adding them to the
 * "coinsAmountGiftCardGenerator" value in the "GiftCardGenerator" preferences. init registers this
 * object as the UnityAds listener. showVideo stores the TextView and plays the "rewardedVideo"
 * placement, and onUnityAdsFinish credits the coins and refreshes that view.
 */
package sellavex.xboxgiftcards.Advertisement

import android.app.Activity
import android.content.Context
import android.widget.TextView

import com.unity3d.ads.IUnityAdsListener
import com.unity3d.ads.UnityAds

class UnityVideo(private var context: Context) : IUnityAdsListener {

    private lateinit var coinsText: TextView

    fun init(activity: Activity) {

        UnityAds.initialize(activity,"YOUR_UNITY_GAME_ID", this)

    }

    override fun onUnityAdsStart(placementId: String?) {


    }

    override fun onUnityAdsFinish(placementId: String?, finishState: UnityAds.FinishState?) {
        // Any finish state other than COMPLETED, including null, grants nothing.
        if (finishState != UnityAds.FinishState.COMPLETED) {
            return
        }
        context.getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE).edit()
            .putInt(
                "coinsAmountGiftCardGenerator",
                context.getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE)
                    .getInt("coinsAmountGiftCardGenerator", 0) + 8
            ).commit()
        // If onUnityAdsFinish runs before showVideo has set coinsText, reading the lateinit
        // property throws, and the catch keeps the coins that were already committed.
        try {
            coinsText.setText(
                context.getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE)
                    .getInt("coinsAmountGiftCardGenerator", 0).toString()
            )

        } catch (e: Exception) {

        }
    }

    override fun onUnityAdsError(error: UnityAds.UnityAdsError?, message: String?) {

    }

    override fun onUnityAdsReady(placementId: String?) {


    }

    fun showVideo(activity: Activity, coinsText: TextView): Boolean {
        this.coinsText = coinsText

        if (UnityAds.isReady("rewardedVideo")) {
            UnityAds.show(activity, "rewardedVideo")
            return true
        }

        return false
    }

}
