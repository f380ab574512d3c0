/*
 * Given a script string, branch 0 gathers what runs alongside it into one combined Single: the
 * current user's events paired with the user/session value, third-party data, lookalike data, a
 * connected flag and one configuration field, each cut to its first value. ScriptZipper receives
 * those five results together with the script. The default branch handles one third-party usage
 * entity, and SingleStepFunction's default branch applies it to each entity of a list through
 * flatMapCompletable.
 */
package app.welredor.sync;

import com.welredor.android.thirdparty.db.model.ThirdPartyDataUsageEntity;

import io.reactivex.internal.operators.single.SingleFlatMap;

import java.util.List;
import java.util.Map;

public final class ScriptFunction implements zi.o_2 {
    public final int classId;
    public final Object receiver;

    public ScriptFunction(Object obj, int i) {
        this.classId = i;
        this.receiver = obj;
    }

    @Override // zi.o_2
    public final Object apply(Object obj) {
        switch (this.classId) {
            case 0:
                StateSyncManager manager = (StateSyncManager) this.receiver;
                String script = (String) obj;
                qk.e_2.e("this$0", manager);
                qk.e_2.e("script", script);
                xi.x_2 firstOrError = manager.sessionIdProvider.a().firstOrError();
                UserEventsFunction userEventsFunction = new UserEventsFunction(manager, 0);
                SingleFlatMap singleMap = new SingleFlatMap(firstOrError, userEventsFunction);
                xi.x_2<Map<String, List<String>>> firstOrError2 = manager.thirdPartyDataProcessor.b().firstOrError();
                qk.e_2.d("thirdPartyDataProcessor.\u2026servable().firstOrError()", firstOrError2);
                xi.x_2 firstOrError3 = manager.lookalikeProvider.a().firstOrError();
                qk.e_2.d("lookalikeProvider.lookalikeData().firstOrError()", firstOrError3);
                // StatusMapperFunction(0) maps the connectivity status to true for anything but
                // NOT_CONNECTED before the first value is taken.
                xi.x_2 firstOrError4 = manager.networkConnectivityProvider.a().map(new StatusMapperFunction(0)).firstOrError();
                qk.e_2.d("networkConnectivityProvi\u2026          .firstOrError()", firstOrError4);
                // ConfigMapper reduces each SdkConfiguration to its g field before firstOrError.
                xi.x_2 firstOrError5 = manager.configProvider.a().map(new ConfigMapper()).firstOrError();
                qk.e_2.d("configProvider.configura\u2026izeLimit }.firstOrError()", firstOrError5);
                // The user-events Single goes first, and the five sources reach ScriptZipper in
                // this order.
                return xi.x_2.p(singleMap, firstOrError2, firstOrError3, firstOrError4, firstOrError5, new ScriptZipper<>(script));
            default:
                return com.welredor.android.thirdparty.b_2.a((com.welredor.android.thirdparty.b_2) this.receiver,
                        (ThirdPartyDataUsageEntity) obj);
        }
    }
}
