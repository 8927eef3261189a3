/*
 * Each test runs under Robolectric with the app's own Application object. The helpers read and
 * write the coin balance under the same preferences file and key the app uses, resolve started
 * activities and services to classes, and drive the main looper. waitFor mixes real sleeps with
 * looper idling so that both background threads and work posted to the main thread make progress.
 * After each test the filled flags on the ad classes and both services' timer flags are reset,
 * since they are static and would otherwise survive into the next test.
 */
package sellavex.xboxgiftcards;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.unity3d.ads.UnityAds;
import com.vungle.publisher.VunglePub;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the app as Robolectric starts it, its preferences, and the ad stand-ins reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected App app() {
        // The cast fails unless the manifest's Application is this package's App class.
        return (App) RuntimeEnvironment.getApplication();
    }

    protected SharedPreferences prefs() {
        return app().getSharedPreferences("GiftCardGenerator", Context.MODE_PRIVATE);
    }

    protected int balance() {
        // A balance never written reads as 0.
        return prefs().getInt("coinsAmountGiftCardGenerator", 0);
    }

    protected void setBalance(int coins) {
        // commit writes synchronously, so the next balance call sees the new value.
        prefs().edit().putInt("coinsAmountGiftCardGenerator", coins).commit();
    }

    protected Class<?> nextStartedActivity(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Null when no activity was started since the last read.
        return intent == null ? null : classOf(intent);
    }

    protected static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // An unknown class name fails the test as an assertion instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void idle(long millis) {
        // idleFor advances the clock and runs tasks that fall due on the way; the second idle runs
        // anything those tasks posted for now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to ten seconds for work on background threads to meet the condition. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checked once up front, so a condition already met costs no sleep.
        boolean met = condition.getAsBoolean();
        // 200 tries of 50 ms each give the ten-second limit.
        for (int i = 0; i < 200 && !met; i++) {
            Thread.sleep(50);
            idle(0);
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    /** The services started since the last call, by class. */
    protected List<Class<?>> startedServices() {
        List<Class<?>> services = new ArrayList<>();
        // Drains every queued start; intents without a component are skipped since classOf needs a
        // class name.
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
            if (intent.getComponent() != null) services.add(classOf(intent));
        }
        return services;
    }

    @After
    public void resetStandIns() {
        AdRequest.filled = false;
        UnityAds.filled = false;
        VunglePub.filled = false;
        ClaimService.Companion.setTimerRunning(false);
        // The service timer flags live in companion objects, so a running flag left by one test
        // would change how the next one starts its services.
        RouletteService.Companion.setTimerRunning(false);
    }
}
