/*
 * Two-mode mapper chosen by kind, with the captured argument being a ClientInfo or a
 * ThirdPartyUsage. Kind 0 puts the client info into the incoming map and returns that map. Any
 * other kind unpacks a triple of user id, usage map and configuration, then measures the map as
 * JSON. It then builds a Completable that sends the usage, or fails when the usage is too large,
 * reports it, and resumes errors through ResumeFunction.
 */
package app.events;

import app.checks.NullChecks;
import app.handlers.ResumeFunction;
import app.rx.SingleValue;
import app.rx.completable.CompletableWrapper;
import app.rx.functions.Mapper;
import app.rx.schedulers.SchedulerPool;
import app.rx.single.CombinedCompletable;
import app.rx.single.MapSingle;
import app.rx.single.SingleWrapper;
import app.serialization.PropertiesJsonConverter;
import app.tuples.ValueTriple;
import app.usage.UsageRequest;
import com.welredor.android.config.api.model.SdkConfiguration;
import com.welredor.android.event.api.model.ClientInfo;
import com.welredor.android.thirdparty.ThirdPartyUsage;
import com.welredor.android.thirdparty.UsageReporter;
import com.welredor.android.thirdparty.UsageTooLargeThrowable;
import io.reactivex.internal.operators.completable.CompletableResumeNext;
import java.util.Map;
import sdk.config.SwitchConsumer;

public final class ContextOrUsageMapper implements Mapper {
    public final int kind;
    public final Object argument;

    public ContextOrUsageMapper(Object object, int i) {
        this.kind = i;
        this.argument = object;
    }

    @Override // app.rx.functions.Mapper
    public final Object apply(Object param) {
        switch (this.kind) {
            case 0: {
                ClientInfo clientInfo = (ClientInfo) this.argument;
                Map map = (Map) param;
                NullChecks.checkNotNullParameter("$context", clientInfo);
                NullChecks.checkNotNullParameter("it", map);
                // This changes and returns the caller's own map, so an existing "client" entry is
                // replaced.
                map.put("client", clientInfo);
                return map;
            }
            default: {
                ThirdPartyUsage thirdPartyUsage = (ThirdPartyUsage)this.argument;
                ValueTriple triple = (ValueTriple)param;
                NullChecks.checkNotNullParameter("this$0", thirdPartyUsage);
                NullChecks.checkNotNullParameter("$dstr$userId$tpdUsage$config", triple);
                String str = (String)triple.first;
                Map map = (Map)triple.second;
                SdkConfiguration sdkConfiguration = (SdkConfiguration)triple.third;
                // Usage payloads above 51200 characters are rejected instead of sent.
                int usageLength = PropertiesJsonConverter.toJson(map).length();
                SingleValue single;
                if (usageLength <= 51200) {
                    single = new SingleWrapper(new UsageRequest(thirdPartyUsage, sdkConfiguration, str, map));
                } else {
                    // The size error enters the chain as a failed SingleValue rather than a thrown
                    // exception, so it flows through the same MapSingle and CompletableResumeNext
                    // as a failed send.
                    single = SingleValue.error(new UsageTooLargeThrowable(usageLength, 51200));
                }
                // The request Single is subscribed on SchedulerPool.IO and mapped through a
                // SwitchConsumer over the usage map. It is then combined with a UsageReporter for
                // the same map, and CompletableResumeNext passes any error to ResumeFunction(2).
                return new CompletableResumeNext(new CompletableWrapper(new CombinedCompletable(new MapSingle(single.subscribeOn(SchedulerPool.IO), new SwitchConsumer(thirdPartyUsage, 1, map)), new UsageReporter(thirdPartyUsage, map))), new ResumeFunction(2));
            }
        }
    }
}
