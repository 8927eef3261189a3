/*
 * Looks up the banner view in the given activity's layout, requests one ad for it during
 * construction, and makes the view visible once that ad finishes loading.
 */
package sellavex.xboxgiftcards.Advertisement

import android.support.v7.app.AppCompatActivity
import android.view.View

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

import sellavex.xboxgiftcards.R

class AdmobBanner (activity: AppCompatActivity){

    /**
     * Null if the layout has no view with this id, and the null-safe calls then skip loading.
     */
    private var adView: AdView? = activity.findViewById(R.id.adView)

    init {
        adView?.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                adView?.visibility = View.VISIBLE
            }
            override fun onAdLeftApplication() {
            }
        })
        adView?.loadAd(AdRequest.Builder().build())
    }


}
