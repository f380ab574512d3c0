/*
 * Drives a repeating call on an r60 target from the main-thread handler. Each run calls the
 * target's j, removes any pending post of itself, and posts itself again 250 ms later. The shown
 * constructor sets mode 1, which selects that repeating branch. Calling cancel sets the flag and
 * calls j once more, so the next scheduled run does nothing and the loop ends.
 */
package cast;

import android.os.Handler;

import checks.ThreadChecks;
import com.google.android.gms.cast.CastRemoteDisplayLocalService;
import com.google.android.gms.internal.ads.r60;
import remotedisplay.StopRemoteDisplayCall;
import tasks.TaskCall;
import util.MainHandler;

/** Either stops the remote display service or refreshes the target every 250 ms until cancelled. */
public final class ServiceStopTask implements Runnable {
    public final int mode;
    /**
     * Checked only when run starts. A run that is already queued still executes, but returns
     * without posting again.
     */
    public boolean cancelled;
    public final Object target;

    public ServiceStopTask(r60 target) {
        this.mode = 1;
        this.cancelled = false;
        this.target = target;
    }

    public final void cancel() {
        cancelled = true;
        ((r60) target).j();
    }

    @Override
    public final void run() {
        int mode = this.mode;
        switch (mode) {
            case 0: {
                CastRemoteDisplayLocalService remoteDisplayLocalService = (CastRemoteDisplayLocalService) target;
                remoteDisplayLocalService.a("Stopping Service");
                ThreadChecks.checkMainThread("stopServiceInstanceInternal must be called on the main thread");
                remoteDisplayLocalService.a("stopRemoteDisplaySession");
                remoteDisplayLocalService.a("stopRemoteDisplay");
                com.google.android.gms.common.api.b_2 api = remoteDisplayLocalService.b;
                api.getClass();
                TaskCall.Builder builder = new TaskCall.Builder<>();
                builder.callId = 8402;
                builder.runner = new StopRemoteDisplayCall(api);
                api.e(1, builder.build()).c(new ServiceStopListener(remoteDisplayLocalService));
                throw null;
            }
            default:
                if (!this.cancelled) {
                    ((r60) target).j();
                    Handler handler = MainHandler.handler;
                    // Removing first keeps at most one pending post of this runnable. If run is
                    // called twice in a row, one post remains, not two.
                    handler.removeCallbacks(this);
                    handler.postDelayed(this, 250L);
                }
                return;
        }
    }
}
