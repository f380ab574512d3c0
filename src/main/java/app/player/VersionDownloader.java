/*
 * Starts downloading an update package and shows a cancellable spinner dialog on the given
 * PlayerActivity while it runs. The URL and release notes come from the DownloadUrl and Notes keys
 * of the update JSON, and the dialog is stored in the activity's downloadDialog, where update
 * changes its message or dismisses it.
 */
package app.player;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import app.network.DownloadManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class VersionDownloader implements Runnable {

    public final PlayerActivity activity;

    public final JSONObject updateInfo;

    public VersionDownloader(final PlayerActivity activity, final JSONObject updateInfo) {
        this.activity = activity;
        this.updateInfo = updateInfo;
    }

    /**
     * Builds and shows a dialog, so it has to run on the UI thread. A missing DownloadUrl key
     * throws before anything starts, and the error is logged.
     */
    @Override
    public final void run() {
        try {
            final String downloadUrl = this.updateInfo.getString("DownloadUrl");
            this.activity.downloadManager.download(downloadUrl);

            this.activity.downloadDialog = new ProgressDialog(this.activity.activity);
            this.activity.downloadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.activity.downloadDialog.setIndeterminate(true);
            this.activity.downloadDialog.setTitle("Downloading new version...");
            this.activity.downloadDialog.setMessage("Connecting...");
            this.activity.downloadDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Finds the running task under the same URL key, cancels it with
                            // interruption when present, then shuts the whole application down.
                            DownloadManager downloadManager = activity.downloadManager;
                            AsyncTask task = (DownloadManager.DownloadTask) downloadManager.tasks.get(downloadUrl);
                            if (task != null) {
                                task.cancel(true);
                            }
                            dialog.dismiss();
                            activity.app.shutdown();
                        }
                    });
            this.activity.downloadDialog.show();

            // getString throws when Notes is absent; that is caught below, so the toast only
            // appears when the key exists, after the download and dialog have already started.
            final String notes = this.updateInfo.getString("Notes");
            if (notes != null) Toast.makeText(this.activity.activity, "Update info: \n" + notes, Toast.LENGTH_LONG).show();
        } catch (final JSONException e) {
            Log.e("VersionDownloader", "Invalid update info", e);
        }
    }
}
