package sellavex.xboxgiftcards.CustomDialogs;

import android.app.Activity;

/**
 * Message dialog for a gift card that costs more than the coin balance.
 */
public class NotEnoughMoney extends MessageDialog {

    public NotEnoughMoney(Activity activity) {
        super(activity, "You don't have enough coins for this gift card.");
    }
}
