/*
 * Posts a single notification each time the service is started, then stops itself, so it lives
 * only for one start command. onStartCommand looks up the notification manager and calls
 * SendNotification. That method builds the message, attaches a tap action that opens
 * ProcessActivity, issues it under id 2 and calls stopSelf. Binding is not supported.
 */
package sellavex.xboxgiftcards;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

public class RouletteNotificService extends Service {


    NotificationManager nm;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Returning null means clients cannot bind; the service is used only through start
        // requests.
        return null;

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        nm = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        SendNotification();

        return super.onStartCommand(intent,flags,startId);
    }

    public void SendNotification() {

        // Id 2 keeps this notification apart from TimerService's id 1; posting again with the same
        // id replaces the earlier one instead of adding another.
        int mNotificationId = 2;

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_wheel2)
                .setContentTitle("Amazon Cooupons")
                .setContentText("Wheel of Fortune is READY")
                .setOngoing(false)
                .setAutoCancel(true);

        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(this, ProcessActivity.class);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and updates its
        // extras instead of creating a second one.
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

        // The service ends right after posting; the notification stays, since the system
        // notification manager now holds it.
        stopSelf();
    }
}
