package feeds;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Observable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

import http.RequestParams;

/**
 * Base of the app's feeds: fetches its URL over HTTP (GET, or POST when post data is set) on a
 * background thread, hands the body to parseData, and repeats every updateInterval seconds
 * (-1: load once). JSON feeds override parseData(InputStream); XML feeds override
 * parseData(InputSource) and may use the DOM builder. Subclasses notify their observers from
 * parseData. A load that fails counts as a load error; after more than maxLoadErrors errors in a
 * row the observers get the Exception and the feed stops, otherwise the load is retried.
 * With the cache on, the last good body is kept on disk and parsed when a load fails.
 */
public class DataFeed extends Observable {

    private static final String TAG = "DataFeed";
    private static final int TIMEOUT_MS = 15000;
    private static final int RETRY_DELAY_SECS = 5;
    private static final ScheduledExecutorService executor = Executors.newScheduledThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "DataFeed");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static boolean debugLogging;

    protected DocumentBuilder builder;

    private String url;
    private String postData;
    private int updateInterval = -1;
    private int maxLoadErrors;
    private int loadErrors;
    private boolean backgroundUpdate;
    private File cacheDir;
    private ScheduledFuture<?> pending;
    private int generation;

    public DataFeed() {
        try {
            builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        } catch (Exception e) {
            Log.e(TAG, "No XML parser", e);
        }
    }

    public static void setDebugLogging(boolean enabled) {
        debugLogging = enabled;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Seconds between loads; -1 (or 0) loads once. */
    public void setUpdateInterval(int seconds) {
        this.updateInterval = seconds;
    }

    public void setMaxLoadErrors(int maxLoadErrors) {
        this.maxLoadErrors = maxLoadErrors;
    }

    public int getLoadErrors() {
        return loadErrors;
    }

    public void setBackgroundUpdate(boolean backgroundUpdate) {
        this.backgroundUpdate = backgroundUpdate;
    }

    /** Keeps the last good response in the app's cache folder, parsed when a load fails. */
    public void setCache(Context context, boolean enabled) {
        cacheDir = enabled && context != null ? new File(context.getCacheDir(), "feeds") : null;
    }

    /** Form fields; with them set the feed POSTs them form-encoded. */
    public void setPostData(RequestParams params) {
        this.postData = params == null ? null : params.encode();
    }

    public void clearPostData() {
        this.postData = null;
    }

    public synchronized void startFeed() {
        stopFeed();
        loadErrors = 0;
        final int gen = generation;
        pending = executor.schedule(new Runnable() {
            @Override
            public void run() {
                load(gen);
            }
        }, 0, TimeUnit.MILLISECONDS);
    }

    public synchronized void stopFeed() {
        generation++;
        if (pending != null) {
            pending.cancel(false);
            pending = null;
        }
    }

    public synchronized boolean isRunning() {
        return pending != null;
    }

    private synchronized boolean isCurrent(int gen) {
        return gen == generation;
    }

    private synchronized void schedule(final int gen, int seconds) {
        if (gen != generation) return;
        pending = executor.schedule(new Runnable() {
            @Override
            public void run() {
                load(gen);
            }
        }, seconds, TimeUnit.SECONDS);
    }

    private synchronized void finish(int gen) {
        if (gen == generation) pending = null;
    }

    private void load(int gen) {
        if (!isCurrent(gen)) return;
        String feedUrl = url;
        byte[] body;
        try {
            body = fetch(feedUrl, postData);
        } catch (Exception e) {
            loadErrors++;
            if (debugLogging) Log.d(TAG, "Load error " + loadErrors + " for " + feedUrl + ": " + e);
            byte[] cached = readCache(feedUrl);
            if (cached != null && isCurrent(gen)) {
                parseData(new ByteArrayInputStream(cached));
            } else if (loadErrors > maxLoadErrors) {
                if (!isCurrent(gen)) return;
                finish(gen);
                setChanged();
                notifyObservers(e);
                return;
            } else {
                schedule(gen, RETRY_DELAY_SECS);
                return;
            }
            next(gen);
            return;
        }
        if (!isCurrent(gen)) return;
        loadErrors = 0;
        writeCache(feedUrl, body);
        parseData(new ByteArrayInputStream(body));
        next(gen);
    }

    private void next(int gen) {
        if (updateInterval > 0) schedule(gen, updateInterval);
        else finish(gen);
    }

    /** Fetches the URL; any status other than 2xx is an IOException. */
    protected byte[] fetch(String feedUrl, String post) throws IOException {
        if (debugLogging) Log.d(TAG, (post != null ? "POST " : "GET ") + feedUrl);
        HttpURLConnection connection = (HttpURLConnection) new URL(feedUrl).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (post != null) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(post.getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " for " + feedUrl);
            }
            readHeaders(connection);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) bytes.write(buffer, 0, n);
            in.close();
            return bytes.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    /** A good answer's headers, before its body; feeds that read a header override this. */
    protected void readHeaders(HttpURLConnection connection) {
    }

    private File cacheFile(String feedUrl) {
        if (cacheDir == null || feedUrl == null) return null;
        return new File(cacheDir, Integer.toHexString(feedUrl.hashCode()));
    }

    private byte[] readCache(String feedUrl) {
        File file = cacheFile(feedUrl);
        try {
            return file != null && file.exists() ? Files.readAllBytes(file.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private void writeCache(String feedUrl, byte[] body) {
        File file = cacheFile(feedUrl);
        if (file == null) return;
        try {
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(body);
            }
        } catch (IOException e) {
            Log.w(TAG, "Cache not written: " + e);
        }
    }

    /** Default for XML feeds: hands the body on as an InputSource. */
    public void parseData(InputStream inputStream) {
        parseData(new InputSource(inputStream));
    }

    /** XML feeds override this; the base only tells its observers that data came. */
    public void parseData(InputSource input) {
        setChanged();
        notifyObservers();
    }
}
