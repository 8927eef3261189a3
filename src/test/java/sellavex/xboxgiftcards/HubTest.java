/*
 * Tests the hub screen ProcessActivity: what starting it sets up, the screen each of its buttons
 * opens, the back navigation from every screen, the rate bonus and the rate, share and exit
 * dialogs. Balances and rate flags are read and written through the shared preferences helpers of
 * the base class.
 */
package sellavex.xboxgiftcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.android.controller.ActivityController;

import sellavex.xboxgiftcards.CustomDialogs.PleaseRate;
import sellavex.xboxgiftcards.CustomDialogs.SureExit;

public class HubTest extends AppTestBase {

    /** The claim screen's loader animates forever: frames run only as the test advances the clock. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    private ProcessActivity hub() {
        return Robolectric.buildActivity(ProcessActivity.class).setup().get();
    }

    @Test
    public void startShowsBalanceStartsClaimServiceAndBuildsOffers() {
        setBalance(42);
        ProcessActivity hub = hub();

        // The stored balance of 42 is shown on the hub.
        assertEquals("42", ((TextView) hub.findViewById(R.id.current_amount_process)).getText().toString());
        assertTrue(startedServices().contains(ClaimService.class));
        // Starting the hub builds every offerwall and video object on the App.
        assertNotNull(app().offertoroOfferwall);
        assertNotNull(app().unityVideo);
        assertNotNull(app().admobVideo);
        assertNotNull(app().adcolonyVideo);
        assertNotNull(app().vungleVideo);
        assertNotNull(app().myoffers);
    }

    @Test
    public void hubButtonsOpenEachScreen() {
        int[] buttons = {R.id.freeMoneyButton, R.id.withdrawButton, R.id.claimMoneyButton, R.id.rouletteButton, R.id.historyButton};
        Class<?>[] screens = {TaskActivity.class, RewardsActivity.class, ClaimActivity.class, RouletteActivity.class, HistoryActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // A fresh hub per button, because each click also finishes the hub.
            ProcessActivity hub = hub();
            hub.findViewById(buttons[i]).performClick();
            assertEquals(screens[i], nextStartedActivity(hub));
            assertTrue(hub.isFinishing());
        }
        ProcessActivity hub = hub();
        // addClick leads to the same screen as the free money button.
        hub.addClick(null);
        assertEquals(TaskActivity.class, nextStartedActivity(hub));
    }

    @Test
    public void backButtonAndBackKeyLeadBack() {
        Class<?>[] screens = {TaskActivity.class, RewardsActivity.class, ClaimActivity.class, RouletteActivity.class, HistoryActivity.class, RedeemActivity.class};
        for (Class<?> screen : screens) {
            // RedeemActivity goes back to RewardsActivity; every other screen goes back to the
            // hub.
            Class<?> parent = screen == RedeemActivity.class ? RewardsActivity.class : ProcessActivity.class;
            Activity byButton = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            // The back button is found by its text, since the screens give it no shared id.
            clickOnClick(byButton.getWindow().getDecorView(), "Back");
            assertEquals(screen.getSimpleName(), parent, nextStartedActivity(byButton));
            assertTrue(byButton.isFinishing());

            Activity byKey = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            byKey.onBackPressed();
            assertEquals(screen.getSimpleName(), parent, nextStartedActivity(byKey));
            assertTrue(byKey.isFinishing());
        }
    }

    /**
     * Depth-first search from the given view; returns the result of the first matching button's
     * performClick, and keeps searching when that is false.
     */
    private static boolean clickOnClick(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickOnClick(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void rateBonusPaysOnceForAReturnOfTenSecondsOrMore() {
        // Exit times are stored in seconds.
        long now = System.currentTimeMillis() / 1000;
        prefs().edit().putBoolean("isExitedForRateGiftCardGenerator", true)
                .putLong("timeExitedForRateGiftCardGenerator", now - 3).commit();
        ActivityController<ProcessActivity> controller = Robolectric.buildActivity(ProcessActivity.class).setup();
        assertEquals(0, balance());
        // The lookup defaults to true, so this passes only if the flag was stored as false: an
        // exit 3 seconds ago earns nothing.
        assertFalse(prefs().getBoolean("isAlreadyRatedGiftCardGenerator", true));

        prefs().edit().putBoolean("isExitedForRateGiftCardGenerator", true)
                .putLong("timeExitedForRateGiftCardGenerator", now - 10).commit();
        controller.pause().resume();
        // After an exit 10 seconds ago, resuming pays the 600-coin bonus and records the app as
        // rated.
        assertEquals(600, balance());
        assertTrue(prefs().getBoolean("isAlreadyRatedGiftCardGenerator", false));

        controller.pause().resume();
        ProcessActivity hub = controller.get();
        // A second resume pays nothing more; the hub shows 600 and swaps to the section without
        // the rate option.
        assertEquals(600, balance());
        assertEquals("600", ((TextView) hub.findViewById(R.id.current_amount_process)).getText().toString());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.rel_without_rate).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.rel_with_rate).getVisibility());
    }

    @Test
    public void rateYesOpensStoreAndRecordsTheExit() {
        setBalance(600);
        ProcessActivity hub = null;
        // The rate prompt may not appear on the first start, so hubs are built up to 40 times
        // until an AlertDialog is the latest dialog.
        for (int i = 0; i < 40 && !(latestDialog() instanceof AlertDialog); i++) {
            hub = hub();
        }
        AlertDialog prompt = (AlertDialog) latestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        Intent store = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=sellavex.xboxgiftcards", store.getDataString());
        // Accepting records the exit flag that the rate bonus later checks on resume.
        assertTrue(prefs().getBoolean("isExitedForRateGiftCardGenerator", false));
    }

    @Test
    public void rateShareAndExit() {
        ProcessActivity hub = hub();
        // rate, share and exit take a View but are called here with null, so they must not depend
        // on it.
        hub.rate(null);
        assertEquals("market://details?id=sellavex.xboxgiftcards", shadowOf(hub).getNextStartedActivity().getDataString());
        hub.share(null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(hub).getNextStartedActivity().getAction());

        hub.exit(null);
        AlertDialog sure = (AlertDialog) latestDialog();
        // Declining closes the exit dialog and leaves the hub open.
        sure.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertFalse(sure.isShowing());
        assertFalse(hub.isFinishing());

        hub.onBackPressed();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(prefs().getBoolean("needToExitGiftCardGenerator", false));
        assertTrue(hub.isFinishing());
    }

    @Test
    public void sureExitAndPleaseRateCloseOnNo() {
        ProcessActivity hub = hub();
        // Both dialogs have yes and no buttons, and no closes each one.
        for (Dialog dialog : new Dialog[]{new SureExit(hub), new PleaseRate(hub)}) {
            dialog.show();
            assertTrue(dialog.isShowing());
            assertNotNull(dialog.findViewById(R.id.yes_btn));
            dialog.findViewById(R.id.no_btn).performClick();
            assertFalse(dialog.isShowing());
        }
    }
}
