package sellavex.xboxgiftcards.CustomDialogs;

import android.app.Activity;

/**
 * Message dialog for when there are no offers to show.
 */
public class NotAvailableNow extends MessageDialog {

    public NotAvailableNow(Activity activity) {
        super(activity, "No offers are available right now. Please try again later.");
    }
}
