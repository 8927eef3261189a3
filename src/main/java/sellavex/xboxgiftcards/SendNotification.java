/*
 * Builds and posts a notification that opens ProcessActivity when tapped. It takes the application
 * context from ClientProperties rather than from the caller. Each call uses the fixed id 101, so
 * it replaces the notification posted by the previous call.
 */
package sellavex.xboxgiftcards;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;

import com.unity3d.ads.properties.ClientProperties;

public class SendNotification {

    private static final int NOTIFY_ID = 101;

    /**
     * A method, not a constructor, despite sharing the class name: it has a void return type, so
     * callers must create an instance and then call it.
     */
    public void SendNotification() {

        Context context = ClientProperties.getApplicationContext();

        Intent notificationIntent = new Intent(context, ProcessActivity.class);
        // FLAG_CANCEL_CURRENT cancels any matching pending intent and creates a fresh one, so an
        // older notification's tap target stops working.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                0, notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        Resources res = context.getResources();
        Notification.Builder builder = new Notification.Builder(context);

        builder.setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.ic_launcher))
                .setTicker("Get Free Coins!")
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle("Amazon Coupons")
                .setContentText("Return And Get Free Coins");
        Notification notification = builder.build();

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 101 means each call overwrites the previous notification from this class.
        notificationManager.notify(NOTIFY_ID, notification);
    }
}
