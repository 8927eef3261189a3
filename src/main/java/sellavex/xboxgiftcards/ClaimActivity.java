/*
 * Screen for a timed 30-coin reward. A runnable on a main-thread Handler rereads the
 * "minutesGiftCardGenerator" and "secondsGiftCardGenerator" preference counters once a second,
 * shows them as mm:ss with a progress circle, and at 30 minutes marks the claim ready and stops
 * ClaimService. A ready click adds 30 coins to "coinsAmountGiftCardGenerator", zeroes the counters
 * and restarts polling and the service. An early click shows a not-available dialog and tries an
 * interstitial.
 */
package sellavex.xboxgiftcards;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;

import sellavex.xboxgiftcards.Advertisement.AdmobBanner;
import sellavex.xboxgiftcards.Advertisement.AdmobInterstitial;
import sellavex.xboxgiftcards.CustomDialogs.CongratulationsClaim;
import sellavex.xboxgiftcards.CustomDialogs.NotAvailableYet;

public class ClaimActivity extends AppCompatActivity {

    private AdmobBanner admobBanner;
    AdmobInterstitial admobInterstitial;

    private TextView amount;
    TextView tv_timer;
    SharedPreferences sharedPreferences;
    private Button claimButton;
    /**
     * One fade from full to 30% opacity, reused as click feedback by the claim button and
     * addClick.
     */
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.3F);
    Intent intent;
    NotAvailableYet custom_dialog;
    CongratulationsClaim custom_dialog_claim;
    /**
     * Only the polling runnable sets this true and startTimer resets it, so it decides whether a
     * click pays out.
     */
    private boolean isReadyToClaim;
    CircularFillableLoaders progressbar;
    private Handler handler;
    Runnable runnable;
    private int minutes, seconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim);

        admobBanner = new AdmobBanner(ClaimActivity.this);
        admobInterstitial = new AdmobInterstitial(ClaimActivity.this);

        //Start Service
        if (!ClaimService.Companion.isTimerRunning()) {
            startService(new Intent(this, ClaimService.class));
        }
        isReadyToClaim = false;
        custom_dialog = new NotAvailableYet(ClaimActivity.this);
        custom_dialog_claim = new CongratulationsClaim(ClaimActivity.this);
        amount = (TextView) findViewById(R.id.current_amount_claim);

        sharedPreferences = getSharedPreferences("GiftCardGenerator", MODE_PRIVATE);
        claimButton = (Button) findViewById(R.id.claimButton);
        int amount_num = sharedPreferences.getInt("coinsAmountGiftCardGenerator", 0);
        amount.setText("" + amount_num);
        progressbar = (CircularFillableLoaders) findViewById(R.id.circularProgressBar);
        tv_timer = (TextView) findViewById(R.id.tv_time);
        minutes = sharedPreferences.getInt("minutesGiftCardGenerator", 0);
        seconds = sharedPreferences.getInt("secondsGiftCardGenerator", 0);

        claimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(buttonClick);

                // A click before the counter reaches 30 minutes shows the dialog and an
                // interstitial instead of paying out.
                if (isReadyToClaim) {
                    startTimer();
                } else {
                    custom_dialog.show();
                    try {
                        // Any exception from the ad is swallowed so it cannot crash the click
                        // handler.
                        admobInterstitial.show(() -> null);
                    } catch (Exception e) {
                    }
                }
            }
        });

        handler = new Handler();
        runnable = new Runnable() {
            public void run() {

                minutes = sharedPreferences.getInt("minutesGiftCardGenerator", 0);
                seconds = sharedPreferences.getInt("secondsGiftCardGenerator", 0);
                // For non-negative seconds the second test always passes, so readiness depends on
                // minutes alone.
                if (minutes >= 30 && seconds >= 0) {
                    tv_timer.setText("Ready");
                    progressbar.setProgress(0);
                    isReadyToClaim = true;
                    stopService(new Intent(getApplicationContext(), ClaimService.class));
                    // Removing itself ends the loop; it resumes only when startTimer posts the
                    // runnable again.
                    handler.removeCallbacks(this);
                } else {
                    String str_minutes;
                    if (minutes < 10) {
                        str_minutes = "0" + minutes;
                    } else {
                        str_minutes = "" + minutes;
                    }
                    String str_seconds;
                    if (seconds < 10) {
                        str_seconds = "0" + seconds;
                    } else {
                        str_seconds = "" + seconds;
                    }
                    tv_timer.setText(str_minutes + ":" + str_seconds);
                    System.out.println("minutes: " + str_minutes + "  -> seconds: " + str_seconds);
                    System.out.println("progress: " + (int) (100 - minutes * 3.33));
                    // Progress drops 3.33 points per minute, counting seconds as a fraction: at
                    // 12:30, 12.5 × 3.33 = 41.625, giving 58.375, cast to 58; at 30:00 it would be
                    // 0.1, but the ready branch sets 0.
                    progressbar.setProgress((int) (100 - ((minutes + seconds / 60.0) * 3.33)));
                    handler.postDelayed(this, 1000);
                }
            }
        };

        handler.post(runnable);

    }

    /**
     * Pays out a claim, resets the counters, refills the bar and restarts timing for the next
     * period.
     */
    private void startTimer() {
        isReadyToClaim = false;
        sharedPreferences = getSharedPreferences("GiftCardGenerator", MODE_PRIVATE);
        // Posting only queues the runnable; it runs after this method returns, once the commit
        // below has zeroed the counters, so the first tick shows 00:00 instead of reading 30 and
        // marking the claim ready again.
        handler.post(runnable);
        custom_dialog_claim.show();
        int amount_num = sharedPreferences.getInt("coinsAmountGiftCardGenerator", 0);

        // Example: a stored balance of 120 becomes 150; the label updates before the value is
        // committed below.
        amount_num = amount_num + 30;
        amount.setText("" + amount_num);

        try {
            admobInterstitial.show(() -> null);
        } catch (Exception e) {
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("minutesGiftCardGenerator", 0);
        editor.putInt("secondsGiftCardGenerator", 0);
        editor.putInt("coinsAmountGiftCardGenerator", amount_num);
        // commit() writes synchronously, so the zeroed counters and new balance are stored before
        // the service check below.
        editor.commit();
        progressbar.setProgress(100);

        //Start Service
        if (!ClaimService.Companion.isTimerRunning()) {
            startService(new Intent(this, ClaimService.class));
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the polling loop so the Handler no longer posts to this destroyed activity.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * Click handler taking the clicked View; like the back key, it returns to ProcessActivity with
     * CLEAR_TOP and finishes this screen.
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

    public void addClick(View view) {
        view.startAnimation(buttonClick);
        Intent intent = new Intent(ClaimActivity.this, TaskActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
