/*
 * Credits rewards from an OffersManager into the coin balance stored in the "GiftCardGenerator"
 * preferences, then refreshes whichever TextView was last passed to show. The manager is built in
 * the constructor, but rewards are only counted after init attaches the listener. The view stays
 * null until show runs, so earlier rewards are stored but not displayed.
 */
package sellavex.xboxgiftcards.Advertisement

import android.content.Context
import android.widget.TextView

import sellavex.xboxgiftcards.ex

import mo.offers.lib.core.managers.OffersManager

class HouseOffers(private var context: Context, private var currency: String) {

    private  var manager: OffersManager
    private var coinsText: TextView? = null
    init{
        manager =  OffersManager(context, {}, context.packageName, currency)
    }

    fun init() {

        // The balance is read, increased by reward and committed synchronously, so the read that
        // follows sees the new total.
        manager.attachRewardListener { reward ->

            context.getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE).edit()
                .putInt("coinsAmountGiftCardGenerator",
                    context.getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE)
                        .getInt("coinsAmountGiftCardGenerator", 0) + reward
                ).commit()

            ex {
                coinsText?.setText(
                    context.getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE)
                        .getInt("coinsAmountGiftCardGenerator", 0).toString()
                )
            }
        }
    }

    fun show(coinsText: TextView) {
        this.coinsText = coinsText
        manager.show()
    }

}
