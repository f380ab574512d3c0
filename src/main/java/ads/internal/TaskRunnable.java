/*
 * Runs one of five unrelated jobs chosen by the kind given at construction, each casting target to
 * the type it expects. Kinds 0 to 3 pick specific jobs and any other value falls to the last one,
 * so each construction site must pair the kind with a matching target type.
 */
package ads.internal;

import android.os.Handler;

import com.google.android.gms.internal.ads.ba0;
import com.google.android.gms.internal.ads.i60;
import com.google.android.gms.internal.ads.j60;
import com.google.android.gms.internal.ads.lo_2;
import com.google.android.gms.internal.ads.o60;
import com.google.android.gms.internal.ads.r60;
import com.google.android.gms.internal.ads.u40;
import com.google.android.gms.internal.ads.w90;
import com.google.android.gms.internal.ads.ze0;

import java.util.LinkedHashMap;

import cast.ServiceStopTask;
import sdk.Sdk;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunnable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    private void run_loader() {
        Loader loader = (Loader) target;
        // State is set to 4 before load is called, so load already sees the new state.
        loader.state = 4;
        loader.load();
    }

    private void run_bgplayer() {
        j60 listener = ((i60) target).p;
        if (listener != null) {
            r60 player = (r60) listener;
            ServiceStopTask task = player.e;
            task.cancelled = false;
            Handler h = AdsUtil.handler;
            // Removing any pending copy first leaves at most one stop task queued, with its 250 ms
            // delay restarted from now.
            h.removeCallbacks(task);
            h.postDelayed(task, 250L);
            h.post(new o60(player, 0));
        }
    }

    private void run_brandfetch() {
        String s = (String) target;
        int i = com.google.android.gms.internal.ads.ba0.f0;
        com.google.android.gms.internal.ads.u40 state = Sdk.instance.state;
        com.google.android.gms.internal.ads.lo_2 reporter;
        // The reporter is read under state.a's lock but used after the lock is released.
        synchronized (state.a) {
            reporter = state.g;
        }
        // A value already contained in reporter.g is not reported again; otherwise a map of the
        // version and the value is built and passed on through the reporter.
        if (!reporter.g.contains(s)) {
            LinkedHashMap linkedHashMap = new LinkedHashMap();
            linkedHashMap.put("sdkVersion", reporter.f);
            linkedHashMap.put("ue", s);
            reporter.b(reporter.a(reporter.b, linkedHashMap), null);
        }
    }

    private void run_thread3() {
        ze0 task = (ze0) target;
        task.b.execute(new w90(task, 1));
    }

    private void run_thread4() {
        com.google.android.gms.internal.cast.z_2 castTask = (com.google.android.gms.internal.cast.z_2) target;
        System.nanoTime();
        castTask.a();
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                run_loader();
                break;
            case 1:
                run_bgplayer();
                break;
            case 2:
                run_brandfetch();
                break;
            case 3:
                run_thread3();
                break;
            default:
                run_thread4();
                break;
        }
    }
}
