package sellavex.xboxgiftcards.CustomDialogs;

import android.app.Activity;

/**
 * Message dialog asking the user to re-enter an e-mail address.
 */
public class NotCorrectEmail extends MessageDialog {

    public NotCorrectEmail(Activity activity) {
        super(activity, "Please enter a correct e-mail address.");
    }
}
