package app.playbar;

import android.content.DialogInterface;

/** "Cancel" in the location dialog: the parked station plays without location. */
public final class LocationPermissionDenyListener implements DialogInterface.OnClickListener {
    public final MainPlayerActivity activity;

    public LocationPermissionDenyListener(MainPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.playPendingStation();
    }
}
