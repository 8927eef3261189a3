/*
 * Lets the user spend coins on the gift card picked on the rewards screen. onCreate reads the view
 * id that RewardsActivity stored under "viewRedeemTryId" and turns it into a card picture and a
 * coin cost in valueRedeem. The redeem button runs redeem, then redeemMoneyWithEmail, which calls
 * checkBeforeRedeem for the balance and network checks, then checks the e-mail, then deducts the
 * cost from "coinsAmountGiftCardGenerator" in the shared "GiftCardGenerator" preferences. Back
 * navigation returns to RewardsActivity and the more-coins button opens TaskActivity; both finish
 * this screen.
 */
package sellavex.xboxgiftcards;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import sellavex.xboxgiftcards.Advertisement.AdmobInterstitial;
import sellavex.xboxgiftcards.CustomDialogs.CongratulationsRedeem;
import sellavex.xboxgiftcards.CustomDialogs.NoInternetConnection;
import sellavex.xboxgiftcards.CustomDialogs.NotCorrectEmail;
import sellavex.xboxgiftcards.CustomDialogs.NotEnoughMoney;

public class RedeemActivity extends AppCompatActivity {

    Intent intent;
    TextView amount;

    EditText emailRedeem;

    SharedPreferences sharedPreferences;

    ImageView imageRedeem;

    /**
     * Built with this activity as its Context when the instance is constructed, before onCreate
     * runs; redeemMoneyWithEmail uses it to log each completed redemption.
     */
    DbHelper dbHelper = new DbHelper(this);

    CongratulationsRedeem custom_dialog_redeem;

    NotEnoughMoney custom_dialog_not_enough;

    NoInternetConnection custom_dialog_no_internet;

    NotCorrectEmail custom_dialog_not_correct_email;

    /**
     * Coin cost of the chosen card, set by the switch in onCreate; it stays 0 when the stored id
     * matches no case, and then checkBeforeRedeem passes for any non-negative balance.
     */
    int valueRedeem = 0;

    RelativeLayout moreCoinsButton;

    AdmobInterstitial admobInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarRedeem);
        setSupportActionBar(toolbar);
        setTitle("");

        amount = (TextView) findViewById(R.id.current_amount_redeem);

        admobInterstitial = new AdmobInterstitial(this);
        // The balance is kept under "coinsAmountGiftCardGenerator" and reads as 0 when it has
        // never been written; the rewards and roulette screens use the same key.
        sharedPreferences = getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE);
        int amount_num =sharedPreferences.getInt("coinsAmountGiftCardGenerator", 0);
        amount.setText(String.valueOf(amount_num));

        custom_dialog_redeem = new CongratulationsRedeem(this);
        custom_dialog_not_enough = new NotEnoughMoney(this);
        custom_dialog_no_internet = new NoInternetConnection(this);
        custom_dialog_not_correct_email = new NotCorrectEmail(this);

        imageRedeem = (ImageView) findViewById(R.id.image_redeem);
        emailRedeem = (EditText) findViewById(R.id.email_redeem);

        // RewardsActivity.redeemMoneyTry stores the id of the card view that was tapped, and the
        // switch maps that id to both the image and the cost. An id with no case, including the
        // default 0, leaves the image as the layout sets it and valueRedeem at 0.
        int viewId = sharedPreferences.getInt("viewRedeemTryId",0);

        switch (viewId) {
            case R.id.gift_card_amazon_25 :
                imageRedeem.setImageResource(R.drawable.ic_amazon25);
                // Costs are in coins: with this first tile at 12000, a balance of 15000 passes the
                // check and leaves 3000 after redeeming.
                valueRedeem = 12000;
                break;
            case R.id.gift_card_amazon_50 :
                imageRedeem.setImageResource(R.drawable.ic_amazon50);
                valueRedeem = 20000;
                break;
            case R.id.gift_card_amazon_75 :
                imageRedeem.setImageResource(R.drawable.ic_amazon75);
                valueRedeem = 28000;
                break;
            case R.id.gift_card_amazon_100 :
                imageRedeem.setImageResource(R.drawable.ic_amazon100);
                valueRedeem = 36000;
                break;
            case R.id.gift_card_amazon_125 :
                imageRedeem.setImageResource(R.drawable.ic_amazon125);
                valueRedeem = 40000;
                break;
            case R.id.gift_card_amazon_150 :
                imageRedeem.setImageResource(R.drawable.ic_amazon150);
                valueRedeem = 48000;
                break;
            case R.id.gift_card_amazon_175 :
                imageRedeem.setImageResource(R.drawable.ic_amazon175);
                valueRedeem = 48000;
                break;
            case R.id.gift_card_amazon_200 :
                imageRedeem.setImageResource(R.drawable.ic_amazon200);
                valueRedeem = 64000;
                break;
        }

        moreCoinsButton = (RelativeLayout) findViewById(R.id.more_coins_button);
        moreCoinsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), TaskActivity.class);
                // Together with finish, CLEAR_TOP means Back from TaskActivity does not land on
                // this redeem screen again.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the balance because it can change while this screen is not in front; the value
        // shown by onCreate alone could be out of date.
        sharedPreferences = getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE);
        int amount_num =sharedPreferences.getInt("coinsAmountGiftCardGenerator", 0);
        amount.setText(String.valueOf(amount_num));
    }

    public void returnBack(View view) {
        Intent intent = new Intent(this, RewardsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is sent to RewardsActivity instead of the default pop, and finish removes this
        // screen from the stack.
        intent = new Intent(getApplicationContext(), RewardsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Checks Wi-Fi first, then mobile data, then the active network, and returns true at the first
     * one that is connected; a null NetworkInfo counts as not connected, and false comes back only
     * when all three fail.
     */
    public static boolean hasConnection(final Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiNetwork = cm
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            return true;
        }

        NetworkInfo mobileNetwork = cm
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isConnected()) {
            return true;
        }

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }

        return false;
    }

    /**
     * Returns true only when the stored balance covers moneyNeed and a network is up. A short
     * balance shows the not-enough dialog and skips the network check, so each call shows at most
     * one dialog. The balance is read fresh from preferences, not from the on-screen text.
     */
    public boolean checkBeforeRedeem(float moneyNeed) {
        boolean success = false;

        sharedPreferences = getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE);
        int amount = sharedPreferences.getInt("coinsAmountGiftCardGenerator",0);

        // The int balance is widened to float for the comparison; a balance exactly equal to the
        // cost passes.
        if (amount >= moneyNeed) {
            if (hasConnection(this) == true) {
                success = true;

            } else {
                custom_dialog_no_internet.show();
            }
        } else {
            custom_dialog_not_enough.show();
        }
        return success;
    }

    public void redeemMoneyWithEmail(View v) {
        // The e-mail is checked only after the balance and network checks pass, so an empty field
        // with too few coins shows the not-enough dialog instead.
        if (checkBeforeRedeem(valueRedeem) == true) {
            if (TextUtils.isEmpty(emailRedeem.getText())) {
                custom_dialog_not_correct_email.show();
            } else if (Patterns.EMAIL_ADDRESS.matcher(emailRedeem.getText()).matches()) {

                sharedPreferences = getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Subtracts from the stored balance, which checkBeforeRedeem just required to be
                // at least valueRedeem. commit writes synchronously, so the re-read below already
                // sees the new total.
                editor.putInt("coinsAmountGiftCardGenerator", sharedPreferences.getInt("coinsAmountGiftCardGenerator",0) - valueRedeem);
                editor.commit();

                custom_dialog_redeem.show();

                sharedPreferences = getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE);
                int amount_num = sharedPreferences.getInt("coinsAmountGiftCardGenerator", 0);
                amount.setText(String.valueOf(amount_num));

                emailRedeem.setText("");

                // Logs the redemption as one text line that holds valueRedeem and today's date in
                // the default locale format.
                dbHelper.insertNewTask(" Value: $" + valueRedeem + ";  Date: " + DateFormat.getDateInstance().format(new Date()));

                try {
                    // The callback does nothing, and any exception from showing the ad is
                    // swallowed, so an ad failure cannot interrupt a redemption that is already
                    // saved.
                    admobInterstitial.show(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            return null;
                        }

                    });
                } catch (Exception e) {
                }

            } else {
                custom_dialog_not_correct_email.show();
            }
        }
    }

    /**
     * Entry point that runs the whole redemption path with the same view.
     */
    public void redeem(View view) {
        redeemMoneyWithEmail(view);
    }

}
