/*
 * Walks the redeem flow: a tap on a RewardsActivity card stores that card and starts
 * RedeemActivity, which the tests then build on their own to check its image, coin price and what
 * redeem does. Each attempt types an email and calls redeem directly, and the checks test shows
 * the balance is tested first, then connectivity, then the email, with coins taken only when all
 * pass. Successful redeems are read back from HistoryActivity's list.
 */
package sellavex.xboxgiftcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowConnectivityManager;

import sellavex.xboxgiftcards.CustomDialogs.CongratulationsRedeem;
import sellavex.xboxgiftcards.CustomDialogs.NoInternetConnection;
import sellavex.xboxgiftcards.CustomDialogs.NotCorrectEmail;
import sellavex.xboxgiftcards.CustomDialogs.NotEnoughMoney;

public class RedeemTest extends AppTestBase {

    private RedeemActivity redeemCard(int cardId) {
        RewardsActivity rewards = Robolectric.buildActivity(RewardsActivity.class).setup().get();
        TextView card = rewards.findViewById(cardId);
        String name = rewards.getResources().getResourceEntryName(cardId);
        // The text after the last underscore of the resource name must end the label, so a card id
        // ending _50 must show a label ending $50.
        assertEquals("Amazon $" + name.substring(name.lastIndexOf('_') + 1), card.getText().toString());
        card.performClick();
        assertEquals(RedeemActivity.class, nextStartedActivity(rewards));
        // Robolectric records the started intent but does not launch it, so this screen is built
        // with no intent; the card it shows comes from state the click left, such as the
        // viewRedeemTryId preference checked below.
        return Robolectric.buildActivity(RedeemActivity.class).setup().get();
    }

    private static void tryRedeem(RedeemActivity redeem, String email) {
        ((EditText) redeem.findViewById(R.id.email_redeem)).setText(email);
        // The field is filled first because redeem reads the email from it; null is passed as the
        // clicked view.
        redeem.redeem(null);
    }

    @Test
    public void redeemedCardIsPaidAndListedInHistory() {
        setBalance(25000);
        RedeemActivity redeem = redeemCard(R.id.gift_card_amazon_50);
        assertEquals(R.id.gift_card_amazon_50, prefs().getInt("viewRedeemTryId", 0));
        assertEquals(R.drawable.ic_amazon50, shadowOf(((ImageView) redeem.findViewById(R.id.image_redeem)).getDrawable()).getCreatedFromResId());
        // The coin price is not the face value: the 50 card costs 20000 here, the 25 card 12000
        // and the 200 card 64000.
        assertEquals(20000, redeem.valueRedeem);

        tryRedeem(redeem, "player@example.com");
        // 25000 minus the 20000 price leaves 5000, shown in the balance label, and success clears
        // the email field.
        assertEquals(5000, balance());
        assertEquals("5000", ((TextView) redeem.findViewById(R.id.current_amount_redeem)).getText().toString());
        assertTrue(latestDialog() instanceof CongratulationsRedeem);
        assertEquals("", ((EditText) redeem.findViewById(R.id.email_redeem)).getText().toString());

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.listTask);
        assertEquals(1, list.getAdapter().getCount());
        // Rows record the coin price, so 20000 appears rather than the card's face value.
        assertTrue(((String) list.getAdapter().getItem(0)).startsWith(" Value: $20000;  Date: "));
        assertEquals(View.INVISIBLE, history.findViewById(R.id.listIsEmpty).getVisibility());
    }

    @Test
    public void redeemChecksBalanceThenNetworkThenEmail() {
        setBalance(100);
        RedeemActivity redeem = redeemCard(R.id.gift_card_amazon_25);
        assertEquals(12000, redeem.valueRedeem);
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager connectivity = shadowOf(manager);
        NetworkInfo online = manager.getActiveNetworkInfo();
        // Clearing the active network and both the Wi-Fi and mobile entries leaves no connection
        // however the app asks; the saved active info restores it later.
        connectivity.setActiveNetworkInfo(null);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);

        tryRedeem(redeem, "not-an-email");
        // Both balance and network fail here, and NotEnoughMoney wins, so balance is checked
        // first.
        assertTrue(latestDialog() instanceof NotEnoughMoney);

        setBalance(12000);
        tryRedeem(redeem, "not-an-email");
        // With 12000 the balance now suffices, and the missing network is reported ahead of the
        // bad email.
        assertTrue(latestDialog() instanceof NoInternetConnection);

        connectivity.setActiveNetworkInfo(online);
        tryRedeem(redeem, "");
        assertTrue(latestDialog() instanceof NotCorrectEmail);
        // Dismissed so the isShowing check below proves the next attempt opened a dialog again.
        latestDialog().dismiss();
        // An address with nothing after the @ is rejected like an empty one, and no failed attempt
        // touches the 12000 balance.
        tryRedeem(redeem, "player@");
        assertTrue(latestDialog() instanceof NotCorrectEmail);
        assertTrue(latestDialog().isShowing());
        assertEquals(12000, balance());

        tryRedeem(redeem, "player@example.com");
        // A balance exactly equal to the price is enough and leaves 0.
        assertEquals(0, balance());
    }

    @Test
    public void historyWithoutRedeemsShowsItsNotice() {
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        assertEquals(0, ((ListView) history.findViewById(R.id.listTask)).getAdapter().getCount());
        // With no redeem made the list is empty and the empty notice is visible, the reverse of
        // the first test.
        assertEquals(View.VISIBLE, history.findViewById(R.id.listIsEmpty).getVisibility());
    }

    @Test
    public void moreCoinsOpensTheEarnScreen() {
        RedeemActivity redeem = redeemCard(R.id.gift_card_amazon_200);
        assertEquals(64000, redeem.valueRedeem);
        redeem.findViewById(R.id.more_coins_button).performClick();
        assertEquals(TaskActivity.class, nextStartedActivity(redeem));
        // The more-coins button starts TaskActivity and also finishes the redeem screen.
        assertTrue(redeem.isFinishing());
    }
}
