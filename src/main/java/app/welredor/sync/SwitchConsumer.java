/*
 * Consumer that forwards each received value to a subject held by the captured receiver: a result
 * pair into StateSyncManager.resultsSubject for classId 0, and a user/session value into
 * SessionIdProviderImpl.h for any other classId.
 */
package app.welredor.sync;

import com.welredor.android.event.SessionIdProviderImpl;

import kotlin.Pair;

public final class SwitchConsumer implements zi.g_2 {
    public final int classId;
    public final Object receiver;

    public SwitchConsumer(Object obj, int i) {
        this.classId = i;
        this.receiver = obj;
    }

    @Override // zi.g_2
    public final void accept(Object obj) {
        switch (this.classId) {
            case 0:
                StateSyncManager manager = (StateSyncManager) this.receiver;
                Pair pair = (Pair) obj;
                qk.e_2.e("this$0", manager);
                // Only the receiver is null-checked; the value goes to onNext as it is.
                manager.resultsSubject.onNext(pair);
                return;
            default:
                SessionIdProviderImpl provider = (SessionIdProviderImpl) this.receiver;
                qg.p0 it = (qg.p0) obj;
                qk.e_2.e("this$0", provider);
                provider.h.onNext(it);
                return;
        }
    }
}
