/*
 * Message dialog for a successful claim; the claim test expects it after the payout.
 */
package sellavex.xboxgiftcards.CustomDialogs;

import android.app.Activity;

public class CongratulationsClaim extends MessageDialog {

    public CongratulationsClaim(Activity activity) {
        super(activity, "Congratulations! You got 30 coins.");
    }
}
