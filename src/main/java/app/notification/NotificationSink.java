package app.notification;

/**
 * Where a player's notification goes; NotificationManager2 posts it to the system.
 */
public interface NotificationSink {

    void cancel(int id);
}
