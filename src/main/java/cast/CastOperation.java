/*
 * Base class for session operations that run against a CastClient while holding the session lock
 * and lending their client to the session's ApiRequestSender. The client is held only weakly. If
 * it is gone when execute runs, a StatusResult with status code 2100 is passed to a instead of
 * running doExecute. Subclasses implement doExecute and can get a StatusResultCallbacks, created
 * once, that maps channel responses onto this operation.
 */
package cast;

import android.os.RemoteException;

import castinternal.CastApiCall;
import castinternal.CastClient;
import castinternal.RequestCallbacks;
import com.google.android.gms.cast.internal.zzan;
import com.google.android.gms.common.api.Status;
import results.ApiResult;

import java.lang.ref.WeakReference;

public abstract class CastOperation extends CastApiCall {
    public StatusResultCallbacks resultCallbacks;
    public final CastSession session;
    /**
     * Held weakly, so this operation does not keep the client reachable, and execute must handle
     * get returning null.
     */
    public final WeakReference client;

    public abstract void doExecute(CastClient castRequest) throws zzan;

    public CastOperation(CastSession session, com.google.android.gms.common.api.c_2 client) {
        super(client, 0);
        this.session = session;
        this.client = new WeakReference<>(client);
    }

    @Override
    public final void execute(com.google.android.gms.common.api.a_2.e_2 request) throws RemoteException {
        CastClient request2 = (CastClient) request;
        // Because every operation takes this same lock, only one of them can have its client set
        // on apiCallbacks at a time.
        synchronized (session.lock) {
            com.google.android.gms.common.api.c_2 client = (com.google.android.gms.common.api.c_2) this.client.get();
            if (client == null) {
                Status status = new Status(2100, null);
                a(new StatusResult(status));
            } else {
                // The client is only available to the sender while the request runs.
                session.apiCallbacks.client = client;
                try {
                    doExecute(request2);
                } catch (IllegalArgumentException illegalArgumentException) {
                    session.apiCallbacks.client = null;
                    throw illegalArgumentException;
                } catch (Throwable e) {
                    Status status;
                    status = new Status(2100, null);
                    a(new StatusResult(status));
                }
                // Reached after success or after a swallowed failure. It puts the sender back into
                // its no-client state, so later sends outside an operation throw
                // IllegalStateException.
                session.apiCallbacks.client = null;
            }
        }
    }

    @Override
    public final ApiResult createFailedResult(Status status) {
        return new StatusResult(status);
    }

    /**
     * Created on the first call and reused, so later calls return the same instance.
     */
    public final RequestCallbacks getResultCallbacks() {
        if (this.resultCallbacks == null) {
            this.resultCallbacks = new StatusResultCallbacks(this);
        }
        return this.resultCallbacks;
    }
}
