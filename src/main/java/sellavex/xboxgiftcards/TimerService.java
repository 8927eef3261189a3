/*
 * Posts a notification inviting the user back each time the service is started, then stops itself.
 * onStartCommand looks up the notification manager and calls SendNotification. That method builds
 * the notification with a tap action that opens ProcessActivity, posts it under id 1 and calls
 * stopSelf, so the service lasts only for one start. Binding is not offered.
 */
package sellavex.xboxgiftcards;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

public class TimerService extends Service {


    NotificationManager nm;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {

        // A null binder means the service can only be started, never bound.
        return null;

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        nm = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        SendNotification();

        return super.onStartCommand(intent, flags, startId);
    }

    public void SendNotification() {
        // Id 1 differs from RouletteNotificService's id 2, so the two notifications can be shown
        // together; reposting id 1 replaces the old one.
        int mNotificationId = 1;

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher2)
                .setContentTitle("Amazon Coupons")
                .setContentText("Return and get FREE COINS")
                .setOngoing(false)
                .setAutoCancel(true);

        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(this, ProcessActivity.class);

        // FLAG_UPDATE_CURRENT with request code 0 keeps a single pending intent for
        // ProcessActivity and refreshes it on each post.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        this,
                        0,
                        resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Builds the notification and issues it.
        mNotifyMgr.notify(mNotificationId, mBuilder.build());

        // Stopping here ends the service once the notification is posted; the notification itself
        // stays until the user taps or clears it.
        stopSelf();
    }
}
