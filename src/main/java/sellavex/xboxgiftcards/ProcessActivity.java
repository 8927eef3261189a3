/*
 * Hub screen that shows the coin balance, opens the shared offerwall and house offers from App,
 * and launches the task, rewards, claim, roulette and history screens, finishing itself each time.
 * It also runs a rate-for-coins flow across resumes. When the balance is at least 600 and no
 * rating was credited, onResume may prompt the user; Yes opens the store listing and stores a
 * timestamp and flag. On the next resume, a return after ten seconds or more adds 600 coins and
 * sets the rated flag. The exit dialog writes "needToExitGiftCardGenerator" before finishing.
 */
package sellavex.xboxgiftcards;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

import sellavex.xboxgiftcards.Advertisement.AdmobBanner;
import sellavex.xboxgiftcards.Advertisement.AdmobInterstitial;
import sellavex.xboxgiftcards.CustomDialogs.NotAvailableYet;
import sellavex.xboxgiftcards.CustomDialogs.SureExit;

public class ProcessActivity extends AppCompatActivity {

    private AdmobBanner admobBanner;
    AdmobInterstitial admobInterstitial;

    private TextView amount;
    SharedPreferences sharedPreferences;
    private Button top1Button, top2Button, historyButton, claimMoneyButton, rouletteMoneyButton, freeMoney, withdrawButton;
    Intent intent;
    NotAvailableYet custom_dialog;
    SureExit sure_exit_custom_dialog;
    /**
     * Two alternative layouts; every path through onResume leaves one visible and the other GONE.
     */
    RelativeLayout withRate, withoutRate;
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.3F);
    private App app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setTitle("");
        setSupportActionBar(toolbar);

        withRate = (RelativeLayout) findViewById(R.id.rel_with_rate);
        withoutRate = (RelativeLayout) findViewById(R.id.rel_without_rate);

        //Start Service
        if (!ClaimService.Companion.isTimerRunning()) {
            startService(new Intent(this, ClaimService.class));
        }

        // Cached for the click handlers; initOffers runs here in onCreate, before any listener can
        // fire.
        app = ((App) getApplication());
        initOffers();

        admobBanner = new AdmobBanner(ProcessActivity.this);
        custom_dialog = new NotAvailableYet(ProcessActivity.this);
        sure_exit_custom_dialog = new SureExit(ProcessActivity.this);
        top1Button = (Button) findViewById(R.id.top1Button);
        top1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(buttonClick);
                // The house offers helper is handed the balance label of this screen.
                app.myoffers.show((TextView) findViewById(R.id.current_amount_process));
            }
        });

        top2Button = (Button) findViewById(R.id.top2Button);
        top2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(buttonClick);
                showOfferToro();
            }
        });

        freeMoney = (Button) findViewById(R.id.freeMoneyButton);
        freeMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(buttonClick);
                // Each navigation button opens its screen with NEW_TASK | CLEAR_TOP and finishes
                // this activity, so returning builds a new hub whose onCreate runs initOffers
                // again.
                Intent intent = new Intent(getApplicationContext(), TaskActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });


        withdrawButton = (Button) findViewById(R.id.withdrawButton);
        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(buttonClick);
                Intent intent = new Intent(getApplicationContext(), RewardsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        claimMoneyButton = (Button) findViewById(R.id.claimMoneyButton);
        claimMoneyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(buttonClick);
                Intent intent = new Intent(getApplicationContext(), ClaimActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        rouletteMoneyButton = (Button) findViewById(R.id.rouletteButton);
        rouletteMoneyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(buttonClick);
                Intent intent = new Intent(getApplicationContext(), RouletteActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        historyButton = (Button) findViewById(R.id.historyButton);
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(buttonClick);
                Intent intent = new Intent(getApplicationContext(), HistoryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // The label is first filled in onResume, which runs after onCreate.
        amount = (TextView) findViewById(R.id.current_amount_process);
        sharedPreferences = getSharedPreferences("GiftCardGenerator", MODE_PRIVATE);
    }

    /**
     * Binds the shared offerwall to this activity and prepares the house offers, once per
     * onCreate.
     */
    private void initOffers() {
        App app = ((App) getApplication());
        app.offertoroOfferwall.init(ProcessActivity.this);
        app.myoffers.init();
    }


    private void shareIt() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "I am using this app to generate FREE COUPONS FOR AMAZON: \n"
                + "https://play.google.com/store/apps/details?id="
                + getPackageName();
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Free Amazon Coupons Generator");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * Tries the market: scheme first; if no app handles it, startActivity throws
     * ActivityNotFoundException and the same listing opens as an https URL.
     */
    private void rateUs() {
        try {
            Intent rateIntent = rateIntentForUrl("market://details");
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = rateIntentForUrl("https://play.google.com/store/apps/details");
            startActivity(rateIntent);
        }
    }

    private Intent rateIntentForUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        // NO_HISTORY keeps the store activity out of the history stack. MULTIPLE_TASK with
        // NEW_DOCUMENT on API 21+, or CLEAR_WHEN_TASK_RESET before that, opens it apart from this
        // app's task.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        } else {
            //noinspection deprecation
            flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        }
        intent.addFlags(flags);
        return intent;
    }

    private void showOfferToro() {
        // When show returns false, the fallback dialog appears, plus an interstitial only if the
        // field is non-null.
        if (!app.offertoroOfferwall.show(ProcessActivity.this, (TextView) findViewById(R.id.current_amount_process))) {
            custom_dialog.show();
            if (admobInterstitial != null) {
                admobInterstitial.show(() -> null);
            }
        }
    }


    //Logic to rate
    @Override
    protected void onResume() {
        super.onResume();
        sharedPreferences = getSharedPreferences("GiftCardGenerator", MODE_PRIVATE);
        // This balance is read before any rate reward below; for example, 650 stays 650 here even
        // after a credit raises the stored value to 1250.
        int amount_num = sharedPreferences.getInt("coinsAmountGiftCardGenerator", 0);
        amount.setText("" + amount_num);

        boolean isExitedForRate = sharedPreferences.getBoolean("isExitedForRateGiftCardGenerator", false);
        boolean isAlredyRated = sharedPreferences.getBoolean("isAlreadyRatedGiftCardGenerator", false);
        System.out.println("isExitedForRate: " + isExitedForRate + "     isAlredyRated: " + isAlredyRated);
        // The flag is cleared and committed first, so each trip to the store is evaluated on
        // exactly one resume.
        if (isExitedForRate) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isExitedForRateGiftCardGenerator", false);
            editor.commit();
            long timeExited, new_seconds;
            timeExited = sharedPreferences.getLong("timeExitedForRateGiftCardGenerator", 0);
            // Both values are whole epoch seconds: leaving at 1000 and resuming at 1012 gives 12,
            // which is at least 10, so 600 coins are added; resuming at 1005 gives 5, and nothing
            // is added.
            new_seconds = System.currentTimeMillis() / 1000;
            if (new_seconds - timeExited >= 10) {
                int amount_val = sharedPreferences.getInt("coinsAmountGiftCardGenerator", 0);
                amount_val = amount_val + 600;
                editor.putInt("coinsAmountGiftCardGenerator", amount_val);
                editor.putBoolean("isAlreadyRatedGiftCardGenerator", true);
                editor.commit();
                amount.setText(amount_val + "");
                withoutRate.setVisibility(View.VISIBLE);
                withRate.setVisibility(View.GONE);
            } else {
                // A return under ten seconds records not-rated, so the prompt can appear on later
                // resumes.
                editor.putBoolean("isAlreadyRatedGiftCardGenerator", false);
                editor.commit();
            }
        }
        // The default state shows the rate layout, overriding the switch in the reward branch
        // above; it flips below only when the balance is at least 600 and the rated flag is set.
        withRate.setVisibility(View.VISIBLE);
        withoutRate.setVisibility(View.GONE);
        if (amount_num >= 600) {
            boolean isAlreadyRated = sharedPreferences.getBoolean("isAlreadyRatedGiftCardGenerator", false);
            if (isAlreadyRated) {
                withoutRate.setVisibility(View.VISIBLE);
                withRate.setVisibility(View.GONE);
            } else {
                Random r = new Random();
                int Low = 1;
                // nextInt(9) gives 0–8, so Result is 1–9; the even values 2, 4, 6 and 8 show the
                // prompt, in 4 of 9 eligible resumes.
                int Result = r.nextInt(9) + Low;
                if (Result % 2 == 0) {
                    AlertDialog.Builder pleaseRateUsDialog = new AlertDialog.Builder(this);
                    pleaseRateUsDialog.setTitle("Please!")
                            .setMessage("Rate this app for 5 stars, leave a good comment and earn FREE 600 COINS!")
                            .setCancelable(false)
                            .setNegativeButton("No",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // No leaves every flag unchanged, so the prompt can
                                            // return on a later resume.
                                            dialogInterface.cancel();
                                        }
                                    })
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            rateUs();
                                            dialogInterface.cancel();
                                            // The timestamp and flag are committed after the store
                                            // is launched; onResume reads them when the user comes
                                            // back.
                                            long seconds = System.currentTimeMillis() / 1000;
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            editor.putLong("timeExitedForRateGiftCardGenerator", seconds);
                                            editor.putBoolean("isExitedForRateGiftCardGenerator", true);
                                            editor.commit();
                                        }
                                    });

                    AlertDialog alertDialog = pleaseRateUsDialog.create();
                    alertDialog.show();
                }
            }

        }

    }

    public void addClick(View view) {
        Intent intent = new Intent(ProcessActivity.this, TaskActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        exitApp();
    }

    /**
     * Confirmation dialog shown from both the back key and the exit button; only Yes commits the
     * needToExit flag, then finishes.
     */
    private void exitApp() {

        AlertDialog.Builder pleaseRateUsDialog = new AlertDialog.Builder(this);
        pleaseRateUsDialog.setTitle("Are you sure?")
                .setMessage("Do you really want to leave the app?")
                .setCancelable(false)
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        })
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putBoolean("needToExitGiftCardGenerator", true);
                                editor.commit();
                                dialogInterface.cancel();
                                finish();
                            }
                        });

        AlertDialog alertDialog = pleaseRateUsDialog.create();
        alertDialog.show();
    }

    /**
     * Click handlers taking the clicked View; they delegate to exitApp, shareIt and rateUs.
     */
    public void exit(View view) {
        exitApp();
    }

    public void share(View view) {
        shareIt();
    }

    public void rate(View view) {
        rateUs();
    }

}
