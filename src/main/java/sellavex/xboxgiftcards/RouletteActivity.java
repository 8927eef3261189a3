/*
 * Runs a prize wheel that can be spun once per cooldown and adds the winning pocket number to the
 * coin balance. A tap checks the "isReadyRouletteGiftCardGenerator" flag in the shared
 * "GiftCardGenerator" preferences. When the flag is set, startTimer stores a 60:00 countdown, the
 * flag is cleared, and the wheel spins to a random angle that currentNumber turns into the prize.
 * A one-second Runnable on the main-thread Handler shows the stored minutes and seconds; when both
 * reach zero it sets the flag and stops RouletteService. Nothing here lowers the counters.
 */
package sellavex.xboxgiftcards;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import sellavex.xboxgiftcards.Advertisement.AdmobInterstitial;
import sellavex.xboxgiftcards.CustomDialogs.PleaseWait;

public class RouletteActivity extends AppCompatActivity {

    Button button;
    private TextView amount;
    TextView textView;
    ImageView ic_wheel;
    Random random;
    TextView numberOfTries;

    /**
     * Last countdown values read from preferences by the tick runnable.
     */
    int seconds;
    int minutes;
    /**
     * Mirrors the stored ready flag; the spin handler decides from preferences, not from this
     * field.
     */
    boolean isReadyToClaim;

    /**
     * degree is the absolute end angle of the latest spin, and degree_old is the angle the next
     * spin starts from.
     */
    int degree = 0;
    int degree_old = 0;
    /**
     * Half the width of one pocket: each pocket spans 2 × 4.86 = 9.72 degrees, and 37 pockets
     * cover 359.64 degrees.
     */
    private static final float FACTOR = 4.86f;
    private Handler handler;
    Runnable runnable;
    SharedPreferences sharedPreferences;

    Intent intent;
    AdmobInterstitial admobInterstitial;

    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.3F);

    PleaseWait pleaseWaitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roulette);

        pleaseWaitDialog = new PleaseWait(this);

        admobInterstitial = new AdmobInterstitial(this);

        button = (Button) findViewById(R.id.button_spin);
        textView = (TextView) findViewById(R.id.value_of_roulette);
        ic_wheel = (ImageView) findViewById(R.id.ic_wheel);
        amount =(TextView) findViewById(R.id.current_amount_roulette);

        sharedPreferences = getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE);

        numberOfTries = (TextView) findViewById(R.id.number_of_tries);

        int amount_num =sharedPreferences.getInt("coinsAmountGiftCardGenerator", 0);
        amount.setText(""+amount_num);

        random = new Random();

        // Starts the service only when its companion reports no running timer, so reopening the
        // screen does not start it a second time.
        if (RouletteService.Companion.isTimerRunning() == false) {
            startService(new Intent(this, RouletteService.class));
        }

        isReadyToClaim = false;

        // Restores a ready state saved on an earlier visit. A missing flag reads as false, but
        // when the counters are also missing they read as 0, so the first tick sets the flag.
        boolean isReady =sharedPreferences.getBoolean("isReadyRouletteGiftCardGenerator", false);

        if (isReady == true) {
            isReadyToClaim = true;
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(buttonClick);

                // Re-reads the flag at tap time because the tick runnable may have set it after
                // onCreate.
                boolean isReady = sharedPreferences.getBoolean("isReadyRouletteGiftCardGenerator", false);

                // During the cooldown a tap only shows the wait dialog and an interstitial; there
                // is no spin and no coins.
                if (isReady == false) {

                    pleaseWaitDialog.show();
                    admobInterstitial.show(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            return null;
                        }

                    });

                } else {
                    // The countdown and the cleared flag are both stored before the animation
                    // starts, so a second tap before the button is disabled still finds the flag
                    // false.
                    startTimer();
                    isReady = false;

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("isReadyRouletteGiftCardGenerator", isReady);
                    editor.commit();

                    // Starting from the previous end angle modulo 360 keeps the wheel where
                    // fillAfter left it, so the new spin does not jump; a previous end of 1000
                    // starts the next spin at 280.
                    degree_old = degree % 360;
                    // nextInt(3600) gives 0..3599, so the end angle is 720..4319, between two and
                    // just under twelve full turns.
                    degree = random.nextInt(3600) + 720;
                    RotateAnimation rotate = new RotateAnimation(degree_old, degree,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);

                    // A 3.6-second spin that slows toward the end; fillAfter keeps the wheel drawn
                    // at its final angle once the animation stops.
                    rotate.setDuration(3600);
                    rotate.setFillAfter(true);
                    rotate.setInterpolator(new DecelerateInterpolator());
                    rotate.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // Keeping the button disabled for the whole spin stops a tap from
                            // restarting the animation mid-turn.
                            button.setEnabled(false);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Positive RotateAnimation angles turn clockwise, so 360 minus the end
                            // angle modulo 360 gives the wheel position measured the other way.
                            // For example, degree 1000 gives 1000 % 360 = 280 and 360 - 280 = 80,
                            // which falls in [72.9, 82.62) and wins 17 coins.
                            int win_money = currentNumber(360 - (degree % 360));

                            // The win is added to the stored balance rather than the displayed
                            // text, and commit saves it synchronously for the other screens.
                            int amount_num = sharedPreferences.getInt("coinsAmountGiftCardGenerator", 0);
                            amount_num += win_money;

                            amount.setText(""+amount_num);

                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putInt("coinsAmountGiftCardGenerator", amount_num);
                            editor.commit();

                            // Ad errors are caught and ignored so that the button is still
                            // re-enabled below.
                            try {
                                admobInterstitial.show(new Function0<Unit>() {
                                    @Override
                                    public Unit invoke() {
                                        return null;
                                    }

                                });
                            } catch (Exception e) {

                            }

                            button.setEnabled(true);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    ic_wheel.startAnimation(rotate);
                }

            }
        });

        handler = new Handler();

        // Tick loop that reads the countdown from preferences once a second. It stops reposting
        // itself after the countdown ends, so startTimer must post it again for the next cooldown.
        runnable = new Runnable() {
            @Override
            public void run() {
                minutes = sharedPreferences.getInt("minutesRouletteGiftCardGenerator", 0);
                seconds = sharedPreferences.getInt("secondsRouletteGiftCardGenerator", 0);

                // When the countdown ends, the ready flag is stored so that both the spin handler
                // and a later onCreate see it, RouletteService is stopped, and any pending post of
                // this runnable is removed instead of scheduling another.
                if (minutes <= 0 && seconds <= 0) {
                    numberOfTries.setText("Ready");
                    isReadyToClaim = true;

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("isReadyRouletteGiftCardGenerator", true);
                    editor.commit();

                    stopService(new Intent(getApplicationContext(), RouletteService.class));
                    handler.removeCallbacks(this);
                } else {
                    String str_minutes = "";
                    String str_seconds = "";

                    // Pads each part to two digits: 5 minutes 7 seconds shows as 05:07, and 60 and
                    // 0 show as 60:00.
                    if (minutes < 10) {
                        str_minutes = "0" + minutes;
                    } else {
                        str_minutes = "" + minutes;
                    }

                    if (seconds < 10) {
                        str_seconds = "0" + seconds;
                    } else {
                        str_seconds = "" + seconds;
                    }

                    numberOfTries.setText(str_minutes + ":" + str_seconds);

                    System.out.println("minutes: " + str_minutes + "  -> seconds: " + str_seconds);
                    // Reschedules itself one second later; the loop ends only at zero or in
                    // onDestroy.
                    handler.postDelayed(this, 1000);
                }

            }
        };

        handler.post(runnable);

    }

    @Override
    protected void onDestroy() {
        // Removes any pending tick so the loop no longer touches this activity's views after it is
        // destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * The runnable is posted before the counters are written, but it runs on the same main thread
     * only after the click handler returns. By then commit has stored 60:00, so the first tick
     * shows 60:00 instead of reading zero and setting the ready flag again.
     */
    private void startTimer() {
        isReadyToClaim = false;
        sharedPreferences = getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE);

        handler.post(runnable);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("minutesRouletteGiftCardGenerator", 60);
        editor.putInt("secondsRouletteGiftCardGenerator", 0);
        editor.commit();

        // Starts the service again if it was stopped when the previous countdown ended.
        if (RouletteService.Companion.isTimerRunning() == false) {
            startService(new Intent(this, RouletteService.class));
        }

    }


    // Maps the wheel's stop angle to the pocket number it lands on
    private int currentNumber(int degrees) {
        // Starts at 0 and takes the last range that matches. The ranges are [FACTOR*(2k-1),
        // FACTOR*(2k+1)) for k = 1..36 in wheel order, and each is tested independently.
        int number = 0;

        if (degrees >= FACTOR && degrees < (FACTOR * 3)) {
            number = 32;
        }

        if (degrees >= (FACTOR * 3) && degrees < (FACTOR * 5)) {
            number = 15;
        }

        if (degrees >= (FACTOR * 5) && degrees < (FACTOR * 7)) {
            number = 19;
        }

        if (degrees >= (FACTOR * 7) && degrees < (FACTOR * 9)) {
            number = 4;
        }

        if (degrees >= (FACTOR * 9) && degrees < (FACTOR * 11)) {
            number = 21;
        }

        if (degrees >= (FACTOR * 11) && degrees < (FACTOR * 13)) {
            number = 2;
        }

        if (degrees >= (FACTOR * 13) && degrees < (FACTOR * 15)) {
            number = 25;
        }

        if (degrees >= (FACTOR * 15) && degrees < (FACTOR * 17)) {
            number = 17;
        }

        if (degrees >= (FACTOR * 17) && degrees < (FACTOR * 19)) {
            number = 34;
        }

        if (degrees >= (FACTOR * 19) && degrees < (FACTOR * 21)) {
            number = 6;
        }

        if (degrees >= (FACTOR * 21) && degrees < (FACTOR * 23)) {
            number = 27;
        }

        if (degrees >= (FACTOR * 23) && degrees < (FACTOR * 25)) {
            number = 13;
        }

        if (degrees >= (FACTOR * 25) && degrees < (FACTOR * 27)) {
            number = 36;
        }

        if (degrees >= (FACTOR * 27) && degrees < (FACTOR * 29)) {
            number = 11;
        }

        if (degrees >= (FACTOR * 29) && degrees < (FACTOR * 31)) {
            number = 30;
        }

        if (degrees >= (FACTOR * 31) && degrees < (FACTOR * 33)) {
            number = 8;
        }

        if (degrees >= (FACTOR * 33) && degrees < (FACTOR * 35)) {
            number = 23;
        }

        if (degrees >= (FACTOR * 35) && degrees < (FACTOR * 37)) {
            number = 10;
        }

        if (degrees >= (FACTOR * 37) && degrees < (FACTOR * 39)) {
            number = 5;
        }

        if (degrees >= (FACTOR * 39) && degrees < (FACTOR * 41)) {
            number = 24;
        }

        if (degrees >= (FACTOR * 41) && degrees < (FACTOR * 43)) {
            number = 16;
        }

        if (degrees >= (FACTOR * 43) && degrees < (FACTOR * 45)) {
            number = 33;
        }

        if (degrees >= (FACTOR * 45) && degrees < (FACTOR * 47)) {
            number = 1;
        }

        if (degrees >= (FACTOR * 47) && degrees < (FACTOR * 49)) {
            number = 20;
        }

        if (degrees >= (FACTOR * 49) && degrees < (FACTOR * 51)) {
            number = 14;
        }

        if (degrees >= (FACTOR * 51) && degrees < (FACTOR * 53)) {
            number = 31;
        }

        if (degrees >= (FACTOR * 53) && degrees < (FACTOR * 55)) {
            number = 9;
        }

        if (degrees >= (FACTOR * 55) && degrees < (FACTOR * 57)) {
            number = 22;
        }

        if (degrees >= (FACTOR * 57) && degrees < (FACTOR * 59)) {
            number = 18;
        }

        if (degrees >= (FACTOR * 59) && degrees < (FACTOR * 61)) {
            number = 29;
        }

        if (degrees >= (FACTOR * 61) && degrees < (FACTOR * 63)) {
            number = 7;
        }

        if (degrees >= (FACTOR * 63) && degrees < (FACTOR * 65)) {
            number = 28;
        }

        if (degrees >= (FACTOR * 65) && degrees < (FACTOR * 67)) {
            number = 12;
        }

        if (degrees >= (FACTOR * 67) && degrees < (FACTOR * 69)) {
            number = 35;
        }

        if (degrees >= (FACTOR * 69) && degrees < (FACTOR * 71)) {
            number = 3;
        }

        if (degrees >= (FACTOR * 71) && degrees < (FACTOR * 73)) {
            number = 26;
        }

        // Pocket 0 wraps around the top, covering [354.78, 360) and [0, 4.86). An input of exactly
        // 360, which comes from an end angle that is a multiple of 360, matches no range and keeps
        // the initial 0, so it still gives pocket 0.
        if ((degrees >= (FACTOR * 73) && degrees < 360) || (degrees >= 0 && degrees < FACTOR)) {
            number = 0;
        }

        return number;
    }


    /**
     * Like the system Back below, this goes to ProcessActivity and finishes this screen.
     */
    public void returnBack(View view) {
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
}
