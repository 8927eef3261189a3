package sellavex.xboxgiftcards.CustomDialogs;

import android.app.Activity;

/**
 * Message dialog shown when a step needs a network connection and none is available.
 */
public class NoInternetConnection extends MessageDialog {

    public NoInternetConnection(Activity activity) {
        super(activity, "No internet connection. Please connect and try again.");
    }
}
