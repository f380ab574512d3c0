/*
 * One mapper whose branch is chosen by classId: 0 hands a RhinoStateSyncEngine to xi.x_2.f, and
 * any other value treats the input as a Throwable and yields an empty string.
 */
package app.welredor.sync;

import com.welredor.android.errorreporting.ErrorReporterImpl;
import com.welredor.android.rhinoengine.RhinoStateSyncEngine;

import kotlin.text.Regex;

public final class EngineOrEmptyFunction implements zi.o_2 {
    public final int classId;

    public EngineOrEmptyFunction(int i) {
        this.classId = i;
    }

    @Override // zi.o_2
    public final Object apply(Object obj) {
        switch (this.classId) {
            case 0:
                RhinoStateSyncEngine it = (RhinoStateSyncEngine) obj;
                qk.e_2.e("it", it);
                return xi.x_2.f(it);
            // Every classId other than 0 ends here, so the error is reduced to "" after its null
            // check.
            default:
                Throwable it2 = (Throwable) obj;
                Regex regex = ErrorReporterImpl.m;
                qk.e_2.e("it", it2);
                return "";
        }
    }
}
