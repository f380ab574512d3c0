/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package notify;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norrilor.serendipity.internal.cvcql.action.ContainerAction;
import com.norrilor.serendipity.internal.cvcql.parser.CvcqlPayload;

import prefs.PreferenceStore;

/**
 * Shows an action's notification on the app's Serendipity channel (the app's string
 * "serendipity_channel_id"); a tap opens the payload's uri.
 */
public final class NotificationSender {
    public final Context context;
    public final PreferenceStore preferences;

    public NotificationSender(Context context, PreferenceStore preferences) {
        this.context = context;
        this.preferences = preferences;
    }

    public void send(ContainerAction action) {
        CvcqlPayload payload = action.getProfileAction().getCvcqlNotification().getPayload();
        int channel = context.getResources().getIdentifier("serendipity_channel_id", "string", context.getPackageName());
        Notification.Builder builder = new Notification.Builder(context, channel == 0 ? "serendipity" : context.getString(channel))
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(payload.getTitle())
                .setContentText(payload.getMessage())
                .setAutoCancel(true);
        if (payload.getUri() != null) {
            Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(payload.getUri())).setPackage(context.getPackageName());
            builder.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.notify(String.valueOf(action.getProfileAction().getActionId()).hashCode(), builder.build());
    }
}
