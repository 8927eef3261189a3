/*
 * Drives the timer and roulette notification services through create and one start command, sets
 * up the task screen, calls SendNotification directly, then checks the body text each left on the
 * notification manager under IDs 1, 2 and 101.
 */
package sellavex.xboxgiftcards;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NotificationTest extends AppTestBase {

    @Test
    public void timerRouletteAndSendNotificationPostTheirs() {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // startCommand(0, 1) passes no flags and start ID 1, one ordinary delivery of
        // onStartCommand.
        Robolectric.buildService(TimerService.class).create().startCommand(0, 1);
        Robolectric.buildService(RouletteNotificService.class).create().startCommand(0, 1);
        Robolectric.buildActivity(TaskActivity.class).setup();
        new SendNotification().SendNotification();

        assertEquals("Return and get FREE COINS", text(shadowOf(manager).getNotification(1)));
        assertEquals("Wheel of Fortune is READY", text(shadowOf(manager).getNotification(2)));
        assertEquals("Return And Get Free Coins", text(shadowOf(manager).getNotification(101)));
    }

    /**
     * Reads the EXTRA_TEXT body, not the title; an ID with nothing posted yields null and a
     * NullPointerException here.
     */
    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }
}
