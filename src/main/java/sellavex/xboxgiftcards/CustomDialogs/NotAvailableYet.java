package sellavex.xboxgiftcards.CustomDialogs;

import android.app.Activity;

/**
 * Message dialog for pressing claim before the claim timer has finished.
 */
public class NotAvailableYet extends MessageDialog {

    public NotAvailableYet(Activity activity) {
        super(activity, "Not available yet. Please wait until the timer is finished.");
    }
}
