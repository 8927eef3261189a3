/*
 * Offer screen that shows the stored coin balance and ties each offer button to one or two reward
 * providers held by the App object. When none of a button's providers can show content, it falls
 * back to a not-available dialog plus an interstitial. The balance is read from the
 * GiftCardGenerator preferences in onCreate and again in onResume, so it also covers coins earned
 * while another screen was in front. The providers receive the balance TextView. initOffers runs
 * in onCreate, before any offer button can be pressed.
 */
package sellavex.xboxgiftcards;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import sellavex.xboxgiftcards.Advertisement.AdmobBanner;
import sellavex.xboxgiftcards.Advertisement.AdmobInterstitial;
import sellavex.xboxgiftcards.CustomDialogs.NotAvailableNow;

public class TaskActivity extends AppCompatActivity {

    SharedPreferences sharedPreferences;
    /**
     * Fades from fully opaque (1.0) to 30% alpha; each offer button that uses it starts it on
     * press.
     */
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.3F);
    private AdmobBanner admobBanner;
    private AdmobInterstitial admobInterstitial;
    private TextView amount;
    Intent intent;

    /**
     * Application object that owns the offer and video providers; set in onCreate before the
     * handlers can run.
     */
    private App app;
    /**
     * Dialog shown when no provider behind a pressed offer button can show anything.
     */
    NotAvailableNow custom_dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        this.setTitle("");

        app = (App) this.getApplication();
        // Initialises the provider wrappers with this activity before the banner and interstitial
        // are created.
        initOffers();

        admobBanner = new AdmobBanner(this);
        admobInterstitial = new AdmobInterstitial(this);

        amount = (TextView) findViewById(R.id.current_amount_task);
        // The key coinsAmountGiftCardGenerator yields 0 until a value has been stored.
        sharedPreferences = this.getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE);
        int amount_num = sharedPreferences.getInt("coinsAmountGiftCardGenerator", 0);
        // Concatenating with an empty string turns the int into its decimal text, e.g. 150 becomes
        // "150".
        amount.setText(amount_num + "");

        custom_dialog = new NotAvailableNow(this);
    }

    /**
     * Calls init on each App-held provider, passing this activity to all but myoffers. The
     * adcolony onResume call here runs once at creation, not on each resume of this screen.
     */
    private void initOffers() {

        App app = (App) this.getApplication();
        app.offertoroOfferwall.init(this);
        app.unityVideo.init(this);
        app.adcolonyVideo.init(this);
        app.vungleVideo.init(this);
        app.myoffers.init();
        app.adcolonyVideo.onResume(this);
    }

    @Override
    protected void onResume() {

        // Re-read on every return to the screen so the coin count stays current; amount is already
        // set because onCreate always runs before onResume.
        sharedPreferences = this.getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE);
        int amount_num = sharedPreferences.getInt("coinsAmountGiftCardGenerator", 0);
        amount.setText(amount_num + "");
        super.onResume();
    }

    public void returnBack(View view) {

        // CLEAR_TOP removes the activities above an existing ProcessActivity instead of stacking a
        // new copy, and finish drops this screen.
        Intent intent = new Intent(this, ProcessActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    @Override
    public void onBackPressed() {
        intent = new Intent(getApplicationContext(), ProcessActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void offer1(View view){
        view.startAnimation(buttonClick);

        app.myoffers.show((TextView) findViewById(R.id.current_amount_task));
    }

    public void offer2(View view){
        view.startAnimation(buttonClick);

        // show returns false when the offerwall cannot open; only then are the dialog and an
        // interstitial shown.
        if(!app.offertoroOfferwall.show(this,(TextView) findViewById(R.id.current_amount_task))){
            custom_dialog.show();
                    // The completion callback does nothing; Java must still return a Unit-typed
                    // value, here null.
                    admobInterstitial.show(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            return null;
                        }
                    });
        }
    }

    public void offer3(View view){

    }

    public void offer4(View view){
        view.startAnimation(buttonClick);
        // Tries admobVideo first and unityVideo second; the dialog and interstitial appear only
        // when both return false.
        if(!app.admobVideo.show((TextView) findViewById(R.id.current_amount_task))){
            if(!app.unityVideo.showVideo(this,(TextView) findViewById(R.id.current_amount_task))) {
                custom_dialog.show();
                admobInterstitial.show(new Function0<Unit>() {

                    @Override
                    public Unit invoke() {
                        return null;
                    }
                });
            }
        }
    }

    public void offer5(View view){
        view.startAnimation(buttonClick);
        // Tries adcolonyVideo first and vungleVideo second, falling back only when both fail to
        // show.
        if(!app.adcolonyVideo.showVideo((TextView) findViewById(R.id.current_amount_task))){
            if(!app.vungleVideo.showVideo((TextView) findViewById(R.id.current_amount_task))){
             custom_dialog.show();
                admobInterstitial.show(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        return null;
                    }
                });
            }
        }
    }


    public void offer6(View view){
        view.startAnimation(buttonClick);
        // Same pair as offer4 in reverse order: unityVideo first, then admobVideo.
        if(!app.unityVideo.showVideo(this,(TextView) findViewById(R.id.current_amount_task))) {
            if (!app.admobVideo.show((TextView) findViewById(R.id.current_amount_task))) {
                custom_dialog.show();
                admobInterstitial.show(new Function0<Unit>() {

                    @Override
                    public Unit invoke() {
                        return null;
                    }
                });
            }
        }
    }

    public void offer7(View view){
        view.startAnimation(buttonClick);
        // Reverse of offer5: vungleVideo first, then adcolonyVideo, with the same fallback when
        // neither shows.
        if(!app.vungleVideo.showVideo((TextView) findViewById(R.id.current_amount_task))) {
            if (!app.adcolonyVideo.showVideo((TextView) findViewById(R.id.current_amount_task))){
                custom_dialog.show();
                admobInterstitial.show(new Function0<Unit>() {

                    @Override
                    public Unit invoke() {
                        return null;
                    }
                });
            }

        }
    }
}
