/*
 * Tests the claim screen and ClaimService, both driven by minutes and seconds stored in
 * preferences. setClock writes the pair and clock reads it back as "m:s" without padding, with -1
 * for a missing value. The screen shows the clock zero-padded and treats 30:00 as ready. Each
 * ClaimTextUpdateTimer run moves the stored clock up one second; once it reaches 30:0 the next run
 * starts TimerService and stops the service.
 */
package sellavex.xboxgiftcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import sellavex.xboxgiftcards.CustomDialogs.CongratulationsClaim;
import sellavex.xboxgiftcards.CustomDialogs.NotAvailableYet;

public class ClaimTest extends AppTestBase {

    /** The claim screen's loader animates forever: frames run only as the test advances the clock. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    private void setClock(int minutes, int seconds) {
        // Both values are written in one commit, so a poll never sees only one of them changed.
        prefs().edit().putInt("minutesGiftCardGenerator", minutes).putInt("secondsGiftCardGenerator", seconds).commit();
    }

    private String clock() {
        return prefs().getInt("minutesGiftCardGenerator", -1) + ":" + prefs().getInt("secondsGiftCardGenerator", -1);
    }

    @Test
    public void claimScreenCountsToReadyAndPaysThirty() {
        setBalance(5);
        setClock(7, 5);
        ClaimActivity claim = Robolectric.buildActivity(ClaimActivity.class).setup().get();
        TextView timer = claim.findViewById(R.id.tv_time);
        // The screen pads each part to two digits: 7 minutes 5 seconds reads "07:05".
        assertEquals("07:05", timer.getText().toString());

        claim.findViewById(R.id.claimButton).performClick();
        // At 7:05 the claim is refused and the balance stays at 5.
        assertTrue(latestDialog() instanceof NotAvailableYet);
        assertEquals(5, balance());

        setClock(30, 0);
        idle(1000);
        // One second of looper time lets the screen poll the stored 30:00 and switch to Ready.
        assertEquals("Ready", timer.getText().toString());

        claim.findViewById(R.id.claimButton).performClick();
        // The starting 5 plus the 30-coin claim gives 35, shown on screen as well.
        assertEquals(35, balance());
        assertEquals("35", ((TextView) claim.findViewById(R.id.current_amount_claim)).getText().toString());
        // Claiming resets the stored clock to 0:0, which the next poll shows as "00:00".
        assertEquals("0:0", clock());
        assertTrue(latestDialog() instanceof CongratulationsClaim);
        idle(1000);
        assertEquals("00:00", timer.getText().toString());
    }

    @Test
    public void closedClaimScreenStopsPolling() {
        setClock(7, 5);
        ActivityController<ClaimActivity> claim = Robolectric.buildActivity(ClaimActivity.class).setup();
        TextView timer = claim.get().findViewById(R.id.tv_time);
        // After the activity is destroyed no poll runs, so the later 30:00 never reaches the text.
        claim.pause().stop().destroy();
        setClock(30, 0);
        idle(1000);
        assertEquals("07:05", timer.getText().toString());
    }

    @Test
    public void claimClockTicksUpAndHandsOverToTimerServiceAtThirtyMinutes() {
        setClock(29, 58);
        ClaimService service = Robolectric.buildService(ClaimService.class).create().get();
        // The inner timer task is run by hand, one tick per call: 29:58 becomes 29:59, then 30:0
        // as the seconds roll into the next minute.
        service.new ClaimTextUpdateTimer().run();
        assertEquals("29:59", clock());
        service.new ClaimTextUpdateTimer().run();
        assertEquals("30:0", clock());
        // Reaching 30:0 does not hand over yet; the following tick does.
        assertFalse(startedServices().contains(TimerService.class));

        service.new ClaimTextUpdateTimer().run();
        assertTrue(startedServices().contains(TimerService.class));
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Stopping also clears the companion timerRunning flag.
        assertFalse(ClaimService.Companion.isTimerRunning());
    }

    @Test
    public void claimServiceStopsAtOnceWhenTheClockIsDone() {
        setClock(30, 0);
        ClaimService service = Robolectric.buildService(ClaimService.class).create().get();
        // A start with the clock already at 30:0 stops the service at once and leaves the clock
        // untouched.
        service.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals("30:0", clock());
    }
}
