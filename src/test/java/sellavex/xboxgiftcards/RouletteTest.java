/*
 * Tests the roulette screen and its countdown service through shared preferences:
 * isReadyRouletteGiftCardGenerator allows a spin, and the minutes and seconds keys hold the time
 * left. A ready spin clears the flag, restarts the clock at 60:0 and pays the pocket the wheel
 * stops on once its animation ends, while a spin before ready only shows PleaseWait. The private
 * currentNumber angle-to-pocket mapping is reached by reflection, and the service's timer task is
 * run by hand one tick at a time.
 */
package sellavex.xboxgiftcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;

import sellavex.xboxgiftcards.CustomDialogs.PleaseWait;

public class RouletteTest extends AppTestBase {

    private RouletteActivity roulette() {
        return Robolectric.buildActivity(RouletteActivity.class).setup().get();
    }

    private static int pocket(RouletteActivity roulette, int degrees) throws Exception {
        Method currentNumber = RouletteActivity.class.getDeclaredMethod("currentNumber", int.class);
        // Without setAccessible(true), invoking the private method throws IllegalAccessException.
        currentNumber.setAccessible(true);
        return (int) currentNumber.invoke(roulette, degrees);
    }

    private void setClock(int minutes, int seconds) {
        prefs().edit().putInt("minutesRouletteGiftCardGenerator", minutes).putInt("secondsRouletteGiftCardGenerator", seconds).commit();
    }

    /**
     * Joins the stored values without padding, so 5 minutes 7 seconds reads 5:7 while the screen
     * shows 05:07; -1 marks a missing key.
     */
    private String clock() {
        return prefs().getInt("minutesRouletteGiftCardGenerator", -1) + ":" + prefs().getInt("secondsRouletteGiftCardGenerator", -1);
    }

    @Test
    public void spinWhenReadyPaysThePocketItShowsAndSetsAnHour() throws Exception {
        setBalance(10);
        prefs().edit().putBoolean("isReadyRouletteGiftCardGenerator", true).commit();
        RouletteActivity roulette = roulette();
        assertEquals("Ready", ((TextView) roulette.findViewById(R.id.number_of_tries)).getText().toString());

        roulette.findViewById(R.id.button_spin).performClick();
        assertFalse(prefs().getBoolean("isReadyRouletteGiftCardGenerator", true));
        // The new hour starts at the click, before the wheel has stopped.
        assertEquals("60:0", clock());

        // Robolectric draws no frames: step the wheel's animation as a frame would, at its start and end
        Animation spin = roulette.ic_wheel.getAnimation();
        long start = AnimationUtils.currentAnimationTimeMillis();
        spin.getTransformation(start, new Transformation());
        // At the animation's first frame the spin button is already disabled.
        assertFalse(roulette.findViewById(R.id.button_spin).isEnabled());
        // Stepping to start plus duration ends the animation; the payout and re-enabled button
        // checked below only appear after this step.
        spin.getTransformation(start + spin.getDuration(), new Transformation());

        // degree % 360 is the turn within the last revolution and 360 minus it the stop angle, so
        // the win is derived rather than fixed: degree 1085 gives 5, angle 355, pocket 0.
        int won = pocket(roulette, 360 - (roulette.degree % 360));
        assertEquals(10 + won, balance());
        assertEquals(String.valueOf(10 + won), ((TextView) roulette.findViewById(R.id.current_amount_roulette)).getText().toString());
        assertTrue(roulette.findViewById(R.id.button_spin).isEnabled());
    }

    @Test
    public void spinBeforeReadyShowsPleaseWait() {
        setBalance(10);
        // The screen pads each part to two digits, 05:07.
        setClock(5, 7);
        RouletteActivity roulette = roulette();
        assertEquals("05:07", ((TextView) roulette.findViewById(R.id.number_of_tries)).getText().toString());
        roulette.findViewById(R.id.button_spin).performClick();
        assertTrue(latestDialog() instanceof PleaseWait);
        // A spin before ready pays nothing and leaves the stored clock as it was.
        assertEquals(10, balance());
        assertEquals("5:7", clock());
    }

    @Test
    public void stopAngleMapsToItsPocket() throws Exception {
        RouletteActivity roulette = roulette();
        // Pockets cover runs of ten degrees: 5 and 14 give 32 but 15 gives 15, and pocket 0 spans
        // the wrap from 355 through 4, with 360 counted as 0.
        assertEquals(32, pocket(roulette, 5));
        assertEquals(32, pocket(roulette, 14));
        assertEquals(15, pocket(roulette, 15));
        assertEquals(9, pocket(roulette, 260));
        assertEquals(26, pocket(roulette, 354));
        assertEquals(0, pocket(roulette, 0));
        assertEquals(0, pocket(roulette, 4));
        assertEquals(0, pocket(roulette, 355));
        assertEquals(0, pocket(roulette, 359));
        assertEquals(0, pocket(roulette, 360));
    }

    @Test
    public void rouletteClockCountsDownAndMarksReadyAtZero() {
        RouletteService service = Robolectric.buildService(RouletteService.class).create().get();
        setClock(2, 0);
        service.new RouletteTextUpdateTimer().run();
        // One tick from 2:00 borrows a minute, giving 1:59.
        assertEquals("1:59", clock());

        setClock(0, 1);
        service.new RouletteTextUpdateTimer().run();
        assertEquals("0:0", clock());
        // Reaching 0:0 does not set the ready flag yet; the next tick must see zero.
        assertFalse(prefs().getBoolean("isReadyRouletteGiftCardGenerator", false));

        service.new RouletteTextUpdateTimer().run();
        // That tick at 0:0 sets the flag, starts RouletteNotificService and stops the service
        // itself.
        assertTrue(prefs().getBoolean("isReadyRouletteGiftCardGenerator", false));
        assertTrue(startedServices().contains(RouletteNotificService.class));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
