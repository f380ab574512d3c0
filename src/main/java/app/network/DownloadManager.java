/*
 * Runs each download as an AsyncTask that streams the URL's body into a file named after its last
 * path segment, and hands every progress step and the final result to the Observable's observers
 * through report, on the main thread.
 */
package app.network;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * Downloads files into the app's files folder, one task per URL; observers get the bytes loaded so
 * far (Integer), then the saved file's path (String), or the Exception that stopped it.
 */
public class DownloadManager extends Observable {

    public final Context context;

    /**
     * Running tasks keyed by URL; synchronized because each task removes itself from a background
     * thread. A second download of the same URL replaces the entry.
     */
    public final Map<String, DownloadTask> tasks = Collections.synchronizedMap(new HashMap<>());

    public DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void download(String url) {
        DownloadTask task = new DownloadTask();
        tasks.put(url, task);
        task.execute(url);
    }

    /**
     * setChanged must come first: Observable.notifyObservers does nothing while the changed flag
     * is clear.
     */
    public void report(Object result) {
        setChanged();
        notifyObservers(result);
    }

    public class DownloadTask extends AsyncTask<String, Integer, Object> {

        @Override
        protected Object doInBackground(String... urls) {
            String url = urls[0];
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // The name is the text after the last '/', e.g. a URL ending in /media/clip.mp3 is
                // saved as clip.mp3 in getFilesDir.
                File file = new File(context.getFilesDir(), url.substring(url.lastIndexOf('/') + 1));
                try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[16384];
                    int total = 0;
                    for (int n; (n = in.read(buffer)) > 0 && !isCancelled(); ) {
                        out.write(buffer, 0, n);
                        total += n;
                        publishProgress(total);
                    }
                } finally {
                    connection.disconnect();
                }
                return file.getAbsolutePath();
            } catch (Exception e) {
                // Failures are returned rather than thrown, so onPostExecute reports the Exception
                // to observers like any other result.
                return e;
            } finally {
                tasks.remove(url);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            report(values[0]);
        }

        @Override
        protected void onPostExecute(Object result) {
            report(result);
        }
    }
}
