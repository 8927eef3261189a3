/*
 * Every message dialog passes its text to this constructor; onCreate lays out the window without a
 * title, puts the text in place and wires the single button to dismiss.
 */
package sellavex.xboxgiftcards.CustomDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import sellavex.xboxgiftcards.R;

/**
 * Message with one button that closes it. Each message dialog of the app sets its own text.
 */
public class MessageDialog extends Dialog {

    private String message;
    /**
     * Fades the tapped button from full opacity to 0.3; one instance is reused for every click.
     */
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.3F);

    public MessageDialog(Activity activity, String message) {
        super(activity);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since the platform rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_message);

        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(buttonClick);
                // Dismisses right after starting the fade rather than waiting for it to finish.
                dismiss();
            }
        });
    }
}
