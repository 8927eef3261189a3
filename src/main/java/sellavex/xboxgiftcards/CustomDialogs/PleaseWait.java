package sellavex.xboxgiftcards.CustomDialogs;

import android.app.Activity;

/**
 * Message dialog for trying the wheel before its timer has finished.
 */
public class PleaseWait extends MessageDialog {

    public PleaseWait(Activity activity) {
        super(activity, "The wheel is not ready yet. Please wait until the timer is finished.");
    }
}
