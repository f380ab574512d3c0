package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * The player notification: one ongoing notification per player (id 12345678 for the live
 * stream), showing status, title, text and artwork, which a tap opens the app from. While it is
 * ongoing, the player's service runs in the foreground.
 */
public final class NotificationManager2 implements NotificationSink {

    public static final String CHANNEL_ID = "player";

    public static final int NOTIFICATION_ID = 12345678;

    public final Context context;

    public final Service service;

    public int id = NOTIFICATION_ID;

    public int icon;

    public String status;

    public boolean foreground;

    public NotificationManager2(Service service, int id) {
        this.service = service;
        this.context = service.getApplicationContext();
        this.id = id;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Player", NotificationManager.IMPORTANCE_LOW));
        }
    }

    /** Shows or refreshes the notification; ongoing keeps the service in the foreground. */
    public void update(int icon, Bitmap artwork, String status, String title, String text, boolean playing, boolean ongoing) {
        this.icon = icon;
        this.status = status;
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent contentIntent = launch == null ? null
                : PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_media_play)
                .setLargeIcon(artwork)
                .setContentTitle(title)
                .setContentText(text)
                .setSubText(status)
                .setContentIntent(contentIntent)
                .setOngoing(ongoing)
                .setOnlyAlertOnce(true)
                .build();
        if (ongoing && service != null) {
            service.startForeground(id, notification);
            foreground = true;
        } else {
            if (foreground && service != null) {
                service.stopForeground(false);
                foreground = false;
            }
            context.getSystemService(NotificationManager.class).notify(id, notification);
        }
    }

    /** Refreshes the notification with new artwork or texts, keeping the last status. */
    public void updateNotification(int id, Bitmap artwork, String title, String text, boolean playing, boolean ongoing) {
        this.id = id;
        update(icon, artwork, status, title, text, playing, ongoing);
    }

    @Override
    public void cancel(int id) {
        if (foreground && service != null) {
            service.stopForeground(true);
            foreground = false;
        }
        context.getSystemService(NotificationManager.class).cancel(id);
    }

    /** The cast player's notification settings (the default notification). */
    public static class Builder {
    }
}
