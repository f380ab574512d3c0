/*
 * Serves as both a consumer and a mapping function, with kind and an owner object choosing the
 * work. accept records engagement ticks for a ServerEngagementTracker, or stores query states and
 * reports their size. apply reports a stored error through the error API, or builds a session
 * stream from configuration updates. Its other apply branch, driven by a flag, publishes stored
 * third-party usage rows or completes at once.
 */
package app.pipeline;

import com.google.android.gms.internal.ads.x7_2;
import com.welredor.android.EventProperties;
import com.welredor.android.EventType;
import com.welredor.android.errorreporting.api.ErrorApi;
import com.welredor.android.errorreporting.api.model.ReportErrorBody;
import com.welredor.android.errorreporting.db.model.ErrorEntity;
import com.welredor.android.event.SessionIdProviderImpl;

import ej.f_2;
import ej.h_2;
import ej.i_2;

import errors.ErrorPublisher;
import errors.ErrorReportFinalizer;
import errors.ErrorReportHandler;

import app.events.ConfigTimerMapper;
import app.events.SessionTimeoutTriple;

import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.flowable.FlowableFlatMapMaybe;
import io.reactivex.internal.operators.flowable.FlowableOnErrorNext;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;

import app.metrics.Metric;
import app.metrics.MetricsTracker;

import app.rx.FirstOrErrorMapper;
import app.rx.MultiStepHandler;

import storage.UsageQueryTask;

import sync.QueryStateSyncManager;
import app.welredor.sync.SingleStepFunction;

import zi.g_2;

public final class EngagementTracker2
implements g_2,
zi.o_2 {
    /**
     * Selects the branch in both accept and apply with different meanings. For example, kind 0
     * needs a ServerEngagementTracker owner for accept but an ErrorPublisher owner for apply, so
     * an instance only works for the method its owner matches.
     */
    public final int kind;
    public final Object owner;

    public EngagementTracker2(Object object, int n) {
        this.kind = n;
        this.owner = object;
    }

    @Override
    public void accept(Object object) {
        switch (this.kind) {
            case 0: {
                ServerEngagementTracker serverEngagementTracker = (ServerEngagementTracker)this.owner;
                Pair pair = (Pair)object;
                qk.e_2.e("this$0", serverEngagementTracker);
                // The pair holds the tick count and the interval; with count 3 and interval 10,
                // engaged_time becomes 30.
                long l = ((Number)pair.component1()).longValue();
                Long interval = (Long)pair.component2();
                EventTracker eventTracker = serverEngagementTracker.tracker;
                String string = serverEngagementTracker.userId;
                EventProperties.a_2 companion = EventProperties.Companion;
                qk.e_2.d("engagementEventInterval", interval);
                Long engagedTime = interval * l;
                Pair engagedTimePair = new Pair<>("engaged_time", engagedTime);
                companion.getClass();
                // Sent as EDGE_ONLY with the tracker's clientInfo and engagementKey, and the
                // properties carry only engaged_time.
                eventTracker.track(string, EventProperties.a_2.b(engagedTimePair), serverEngagementTracker.clientInfo, serverEngagementTracker.engagementKey, EventType.EDGE_ONLY);
                ServerEngagementTracker.EngagementState state = serverEngagementTracker.state;
                // Only a resumed state is replaced, with the tick count written through
                // copyState$default; a paused or any other state stays as it was.
                if (state instanceof ServerEngagementTracker.EngagementState.ActiveState.ResumedState) {
                    serverEngagementTracker.state = ServerEngagementTracker.copyState$default(serverEngagementTracker, (ServerEngagementTracker.EngagementState.ActiveState)state, l, 0.0f, 5);
                }
                return;
            }
            default: {
                QueryStateSyncManager syncManager = (QueryStateSyncManager)this.owner;
                Pair pair = (Pair)object;
                qk.e_2.e("this$0", syncManager);
                // The store is written before it is read back, so the metric measures the states
                // just saved.
                syncManager.queryStatesStore.save(pair);
                MetricsTracker metricsTracker = syncManager.metricTracker;
                Metric.Factory factory = Metric.factory;
                String string = syncManager.queryStatesStore.get();
                // The metric value is the character length of the stored string, or 0 when the
                // store returns null.
                int n = string == null ? 0 : string.length();
                factory.getClass();
                metricsTracker.track(new Metric("sdk_query_states_byte_total", n));
                return;
            }
        }
    }

    @Override
    public Object apply(Object object) {
        switch (this.kind) {
            case 0: {
                ErrorPublisher errorPublisher = (ErrorPublisher)this.owner;
                ErrorEntity errorEntity = (ErrorEntity)object;
                qk.e_2.e("this$0", errorPublisher);
                qk.e_2.e("it", errorEntity);
                ErrorApi errorApi = errorPublisher.errorApi;
                // The request body takes the entity's eight fields in this fixed order.
                xi.a_2 completable = errorApi.reportError(new ReportErrorBody(errorEntity.d, errorEntity.e, errorEntity.f, errorEntity.g, errorEntity.h, errorEntity.i, errorEntity.j, errorEntity.k));
                Boolean completionValue = Boolean.TRUE;
                completable.getClass();
                if (completionValue == null) {
                    throw new NullPointerException("completionValue is null");
                }
                // Turns the report's Completable into a source that yields TRUE once the report
                // completes, and combines it with the publisher's scheduler.
                xi.x_2 single = new ej.l_2<>(completable, completionValue).d(errorPublisher.schedulerProvider.scheduler());
                // Each report gets its own ErrorReportHandler and ErrorReportFinalizer, both bound
                // to the same publisher and entity.
                ej.j_2 handled = new f_2<>(single).f(new ErrorReportHandler(errorPublisher, errorEntity)).e(new ErrorReportFinalizer(errorPublisher, errorEntity));
                return new i_2(handled);
            }
            case 1: {
                SessionIdProviderImpl sessionIdProvider = (SessionIdProviderImpl)this.owner;
                Pair pair = (Pair)object;
                qk.e_2.e("this$0", sessionIdProvider);
                qk.e_2.e("$dstr$userId$timestamp", pair);
                // userId and timestamp are fixed per pair and carried into every
                // SessionTimeoutTriple built from this stream.
                String userId = (String)pair.component1();
                long timestamp = ((Number)pair.component2()).longValue();
                // distinctUntilChanged drops repeated ConfigTimerMapper outputs, so a new triple
                // appears only when that mapped value changes.
                return sessionIdProvider.d.a().map(new ConfigTimerMapper(0)).distinctUntilChanged().map(new SessionTimeoutTriple(userId, timestamp));
            }
            default: {
                com.welredor.android.thirdparty.b_2 processor = (com.welredor.android.thirdparty.b_2)this.owner;
                Boolean value = (Boolean)object;
                qk.e_2.e("this$0", processor);
                qk.e_2.e("it", value);
                xi.a_2 completable;
                // FALSE returns h_2.a without touching storage, and TRUE reads stored usages. Any
                // value that is neither of them throws NoWhenBranchMatchedException.
                if (qk.e_2.a(value, Boolean.FALSE)) {
                    completable = h_2.a;
                } else {
                    if (!qk.e_2.a(value, Boolean.TRUE)) {
                        throw new NoWhenBranchMatchedException();
                    }
                    com.welredor.android.thirdparty.db.a_2 dao = (com.welredor.android.thirdparty.db.a_2)processor.b;
                    dao.getClass();
                    // Selects every tpd_usage row, oldest time first, with no bound arguments.
                    p1.r query = p1.r.a(0, "\n        SELECT * from tpd_usage \n        ORDER BY time ASC\n        ");
                    // The query is tied to the tpd_usage table and runs through UsageQueryTask on
                    // the processor's dao.
                    FlowableFlatMapMaybe usages = p1.u.a(dao.a, true, new String[]{"tpd_usage"}, new UsageQueryTask(dao, query));
                    MultiStepHandler handler = new MultiStepHandler(processor, 1);
                    Functions.o_2 defaultCallback = Functions.d;
                    fj.c_2 observedUsages = new fj.c_2<>(usages, defaultCallback, handler);
                    FirstOrErrorMapper errorMapper = new FirstOrErrorMapper(1);
                    FlowableOnErrorNext next = new FlowableOnErrorNext<>(observedUsages, errorMapper);
                    // PlaybackFilterFunction kind 1 passes only non-empty lists, so an empty usage
                    // table leads to no publish step.
                    PlaybackFilterFunction nonEmptyFilter = new PlaybackFilterFunction(1);
                    // The filtered usages go through x7_2.e with processor.e and a log message,
                    // then each is handed to SingleStepFunction bound to the processor.
                    completable = x7_2.e(new fj.g_2<>(next, nonEmptyFilter), processor.e, "Attempting to publish usages").d(new SingleStepFunction(processor, 1));
                }
                return completable;
            }
        }
    }
}
