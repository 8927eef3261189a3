/*
 * Wraps one interstitial ad: construction sets its unit id and starts loading, and show either
 * displays the ad or reports that it is not ready.
 */
package sellavex.xboxgiftcards.Advertisement

import android.content.Context

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

class AdmobInterstitial(var context: Context) {

    private var interstitialAd: InterstitialAd? = InterstitialAd(context)

    init {
        interstitialAd?.adUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID"
        loadAd()
    }

    private fun loadAd() {
        interstitialAd?.loadAd(AdRequest.Builder().build())
    }

    /**
     * Every branch requests a new ad afterwards, so each call prepares the next one.
     */
    fun show(notloaded: () -> Unit) {
        if (interstitialAd == null) {
            notloaded()
            loadAd()
        } else if (interstitialAd?.isLoaded!!) {
            interstitialAd?.show()
            loadAd()
        } else {
            notloaded()
            loadAd()
        }

    }

}
