package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bauermedia.radioborders.R;
import com.bratebex.listen.model.PageItem;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.OnDemandService;
import com.renvolia.framework.player.StreamingService;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as Android does: the manifest's launcher activity under the manifest's Application,
 * then every activity that the app starts in turn, letting the main looper settle in between.
 * Also starts and stops the API stand-in server of stubs/ on the port that the app's settings name.
 */
public final class AppStarter {
    private AppStarter() {}

    /** Starts stubs/api_server.py on the port of R.string.api_base_url; null when it does not come up. */
    public static Process startStubServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Uri base = Uri.parse(app.getString(R.string.api_base_url));
        if (listening(base.getHost(), base.getPort())) {
            return null;
        }
        Process server = new ProcessBuilder("python3", new File("stubs/api_server.py").getAbsolutePath(),
                String.valueOf(base.getPort())).inheritIO().start();
        for (int i = 0; i < 100 && !listening(base.getHost(), base.getPort()); i++) {
            Thread.sleep(50);
        }
        return new Process() {
            // Stopping waits until the server is gone, so that the next start does not find it still listening.
            @Override public void destroy() {
                server.destroy();
                try {
                    server.waitFor();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            @Override public java.io.OutputStream getOutputStream() { return server.getOutputStream(); }
            @Override public java.io.InputStream getInputStream() { return server.getInputStream(); }
            @Override public java.io.InputStream getErrorStream() { return server.getErrorStream(); }
            @Override public int waitFor() throws InterruptedException { return server.waitFor(); }
            @Override public int exitValue() { return server.exitValue(); }
        };
    }

    private static boolean listening(String host, int port) {
        try (Socket socket = new Socket(host, port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Binds OnDemandService as Android would (see bindService). */
    public static void bindOnDemandService() {
        bindService(((MainApplication) RuntimeEnvironment.getApplication()).onDemandConnection, OnDemandService.class);
    }

    /** Launches the launcher activity with the given data (may be null) and follows the app's starts. */
    public static Activity launch(Uri data, Duration settle) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        bindOnDemandService();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (data != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(data);
        }
        bindService(((MainApplication) app).streamingConnection, StreamingService.class);
        Activity current = build(intent);
        long quietSince = System.currentTimeMillis();
        long end = System.currentTimeMillis() + settle.toMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = build(next);
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 3000) {
                break;
            }
            Thread.sleep(20);
        }
        return current;
    }

    /**
     * Android's part of the app's bindService: creates the service, binds it and hands its binder to
     * the app's connection; later binds to it get the same binder.
     */
    public static <T extends Service> T bindService(ServiceConnection connection, Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, type);
        T service = Robolectric.buildService(type, intent).create().get();
        IBinder binder = service.onBind(intent);
        ComponentName name = new ComponentName(app, type);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, binder);
        connection.onServiceConnected(name, binder);
        return service;
    }

    /** Builds the activity that the app started last, as Android would; null when it started none. */
    public static Activity startNext() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : build(next);
    }

    private static Activity build(Intent intent) throws Exception {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The texts that the activity's screen shows, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Plays a live stream, named name, that a closed port refuses; answers the app's error report once its state monitor has one (null when none came). */
    public static Exception playRefusedStream(MainApplication app, String name) throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        List<Object> reports = new CopyOnWriteArrayList<>();
        app.stateMonitor.addObserver((monitor, report) -> reports.add(report));
        app.setLiveStream(name, "", "http://127.0.0.1:" + closedPort + "/stream/none.wav", null, true);
        app.playLive();
        for (int i = 0; i < 300 && reports.stream().noneMatch(r -> r instanceof Exception); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        return (Exception) reports.stream().filter(r -> r instanceof Exception).findFirst().orElse(null);
    }

    /** Lets the main looper and the app's threads run for the given number of 100 ms steps. */
    public static void settle(int steps) throws Exception {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    /** Clicks the shown view with that text (or the show tile of that title), or its nearest clickable parent. */
    public static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) throw new AssertionError(text + " in " + visibleTexts(activity));
        view.performClick();
    }

    /** The shown view under view with that text, or the clickable show tile of that title; null when none. */
    public static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) return view;
        Object tag = view.getTag();
        if (tag instanceof PageItem && ((PageItem) tag).show != null && text.equals(((PageItem) tag).show.title)
                && view.hasOnClickListeners()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
