/*
 * Shows the current coin balance and lets the user pick a gift card to redeem. Tapping a card runs
 * redeemMoneyTry, which saves that card view's id under "viewRedeemTryId" in the shared
 * "GiftCardGenerator" preferences and opens RedeemActivity. RedeemActivity reads the id back to
 * choose the card image and its cost. Back navigation goes to ProcessActivity and finishes this
 * screen.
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
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import sellavex.xboxgiftcards.Advertisement.AdmobInterstitial;

public class RewardsActivity extends AppCompatActivity {

    Intent intent;
    TextView amount;

    /**
     * Click feedback: fades the tapped view from fully opaque to 30% opacity.
     */
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.3F);

    SharedPreferences sharedPreferences;

    DbHelper dbHelper = new DbHelper(this);

    AdmobInterstitial admobInterstitial;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");

        admobInterstitial = new AdmobInterstitial(this);

        amount = (TextView) findViewById(R.id.current_amount_rewards);

        sharedPreferences = getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE);
        int amount_num =sharedPreferences.getInt("coinsAmountGiftCardGenerator", 0);
        amount.setText(""+amount_num);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the balance on each return to this screen, since redeeming or spinning
        // elsewhere changes the stored value.
        sharedPreferences = getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE);
        int amount_num =sharedPreferences.getInt("coinsAmountGiftCardGenerator", 0);
        amount.setText(""+amount_num);
    }

    public void returnBack(View view) {
        Intent intent = new Intent(this, ProcessActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is sent to ProcessActivity instead of the default pop, and finish removes this
        // screen from the stack.
        intent = new Intent(getApplicationContext(), ProcessActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Returns true at the first connected network among Wi-Fi, mobile and the active one; a null
     * NetworkInfo counts as not connected.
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
     * Uses the sharedPreferences field set in onCreate. commit writes synchronously, so the id is
     * stored before RedeemActivity.onCreate reads it. The view id is the only data passed, and an
     * id that the switch there has no case for leaves the cost at 0.
     */
    public void redeemMoneyTry(View view) {
        view.startAnimation(buttonClick);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("viewRedeemTryId", view.getId());
        editor.commit();

        Intent intent = new Intent(getApplicationContext(), RedeemActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }

}
