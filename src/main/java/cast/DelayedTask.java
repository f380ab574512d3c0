/*
 * A Runnable whose mode picks one of two actions on an untyped target. In mode 0 the target is a
 * CastRemoteDisplayLocalService: the task passes a message containing the boolean field a to its
 * method a, and calls stopSelf when that field is false. In every other mode the target is a
 * ListenerHolder, and the task calls the listener's onEvent under the holder's lock if a listener
 * is set.
 */
package cast;

import com.google.android.gms.cast.CastRemoteDisplayLocalService;

import events.Listener;
import events.ListenerHolder;

public final class DelayedTask implements Runnable {
    public final int mode;
    public final Object target;

    public DelayedTask(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                // Stops the service if it was never started.
                CastRemoteDisplayLocalService service = (CastRemoteDisplayLocalService) this.target;
                boolean started = service.a;
                // The 59 only presizes the builder's buffer. Text longer than that still appends,
                // because the buffer grows.
                service.a(new StringBuilder(59).append("onCreate after delay. The local service been started: ")
                        .append(started).toString());
                CastRemoteDisplayLocalService remoteDisplayLocalService = (CastRemoteDisplayLocalService) this.target;
                if (!remoteDisplayLocalService.a) {
                    CastRemoteDisplayLocalService.d.log("[Instance: %s] %s", remoteDisplayLocalService,
                            "The local service has not been been started, stopping it");
                    ((CastRemoteDisplayLocalService) this.target).stopSelf();
                }
                return;
            }
            default:
                // Under the holder's lock, a listener that is replaced or cleared through the same
                // lock is either called in full or skipped. When it is null, nothing runs.
                synchronized (((ListenerHolder) this.target).lock) {
                    Listener listener = ((ListenerHolder) this.target).listener;
                    if (listener != null) {
                        listener.onEvent();
                    }
                    return;
                }
        }
    }
}
