package app.playbar;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

/** "Allow" in the location dialog asks the system; onRequestPermissionsResult (1241) then plays the parked station. */
public final class LocationPermissionAllowListener implements DialogInterface.OnClickListener {
    public final MainPlayerActivity activity;

    public LocationPermissionAllowListener(MainPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1241);
    }
}
