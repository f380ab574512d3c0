/*
 * Holds an object and a type code and makes the call that code selects only when run is invoked: 0
 * resets a StationSkipManager, 1 calls z on an n_2, and any other code passes the target to f_2.b.
 */
package com.bratebex.listen.model;

import com.google.android.exoplayer2.source.n_2;
import com.google.android.exoplayer2.source.rtsp.f_2;

import java.util.Map;

public final class DispatchRunnable implements Runnable {
    public final int type;
    public final Object target;

    public DispatchRunnable(Object obj, int i10) {
        this.type = i10;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                StationSkipManager.reset((StationSkipManager) this.target);
                return;
            case 1: {
                n_2 source = (n_2) this.target;
                Map<String, String> defaultHeaders = n_2.p0;
                source.z();
                return;
            }
            // Every type other than 0 or 1 lands here, so the target must then be an f_2 or the
            // cast throws ClassCastException when the runnable runs.
            default:
                f_2.b((f_2) this.target);
                return;
        }
    }
}
