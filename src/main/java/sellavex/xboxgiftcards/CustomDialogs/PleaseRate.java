/*
 * Shows a title-less yes/no dialog using the same layout as the exit dialog. The no button has its
 * own inline listener, while the yes button forwards to the dialog's onClick, so both end up in
 * the same id switch. Each press starts the shared fade on the pressed button, then either closes
 * the dialog or ends the whole process.
 */
package sellavex.xboxgiftcards.CustomDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;

import sellavex.xboxgiftcards.R;

public class PleaseRate extends Dialog implements View.OnClickListener{

    private Activity activity;
    private Dialog d;
    private Button yesButton;
    private Button noButton;
    /**
     * Fades from fully opaque (1.0) to 30% alpha; started on whichever button is pressed.
     */
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.3F);


    public PleaseRate(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, because window features
        // cannot be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_sure_exit);

        noButton = (Button) findViewById(R.id.no_btn);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(buttonClick);

                dismiss();
            }
        });

        // yes_btn gets an inline listener that forwards to onClick, so the yes path runs the id
        // switch below.
        yesButton = (Button) findViewById(R.id.yes_btn);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes button runs the dialog's own onClick.
                PleaseRate.this.onClick(v);
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.no_btn:

                v.startAnimation(buttonClick);
                dismiss();
                break;
            case R.id.yes_btn:

                v.startAnimation(buttonClick);
                System.runFinalizersOnExit(true);
                System.exit(0);
                break;

            default:
                break;
        }
        // Reached for no_btn and for any other id; System.exit does not return, so the yes path
        // never gets here.
        dismiss();
    }

}
