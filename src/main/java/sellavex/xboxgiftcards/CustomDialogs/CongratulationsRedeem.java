/*
 * Message dialog confirming a redeem, telling the user the card goes by e-mail.
 */
package sellavex.xboxgiftcards.CustomDialogs;

import android.app.Activity;

public class CongratulationsRedeem extends MessageDialog {

    public CongratulationsRedeem(Activity activity) {
        super(activity, "Congratulations! Your gift card will be sent to your e-mail.");
    }
}
