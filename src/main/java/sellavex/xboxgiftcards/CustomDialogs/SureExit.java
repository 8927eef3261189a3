/*
 * Asks the user to confirm leaving the app in a title-less dialog. Both buttons use this class as
 * their listener, so every press goes through one id switch. That switch fades the pressed button
 * and then either dismisses the dialog or terminates the process. The buttons exist only after
 * onCreate has inflated the layout.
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

public class SureExit extends Dialog implements
        android.view.View.OnClickListener {

    private Activity activity;
    private Dialog d;
    private Button noButton;
    private Button yesButton;
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.3F);


    public SureExit(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, since window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_sure_exit);

        noButton = (Button) findViewById(R.id.no_btn);
        noButton.setOnClickListener(this);

        yesButton = (Button) findViewById(R.id.yes_btn);
        yesButton.setOnClickListener(this);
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
        dismiss();
    }


}
