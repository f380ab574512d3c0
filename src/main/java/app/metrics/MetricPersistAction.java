/*
 * Persists one metric through the tracker's a_2 store when the configured limits allow it. Any
 * failure, including one in the checks, is reported through the tracker's i rather than thrown.
 */
package app.metrics;

import callbacks.Task;

import com.welredor.android.config.api.model.SdkConfiguration;
import com.welredor.android.metrics.MetricTrackerImpl;

import java.util.Date;
import java.util.Map;

public final class MetricPersistAction implements Task {
    public final SdkConfiguration configuration;
    public final MetricTrackerImpl tracker;
    public final int sessionNumber;
    public final int contextNumber;
    public final Metric metric;
    public final int value;

    public MetricPersistAction(int i10, SdkConfiguration sdkConfiguration, MetricTrackerImpl metricTrackerImpl, int i11, int i12, Metric metric) {
        this.value = i10;
        this.configuration = sdkConfiguration;
        this.tracker = metricTrackerImpl;
        this.sessionNumber = i11;
        this.contextNumber = i12;
        this.metric = metric;
    }

    @Override // callbacks.Task
    public final void run() {
        int i10 = this.value;
        SdkConfiguration sdkConfiguration = this.configuration;
        MetricTrackerImpl metricTrackerImpl = this.tracker;
        int i11 = this.sessionNumber;
        int i12 = this.contextNumber;
        Metric metric = this.metric;
        try {
            boolean z7 = true;
            // Gate on value: up to q it passes, and above r it fails. In between, it passes only
            // if the tracker's e value is at most v. With q=10, r=20 and v=100, value 5 passes and
            // 25 fails. Value 15 passes when e holds 40, but not when e is empty, since null
            // becomes Integer.MAX_VALUE.
            if (i10 > sdkConfiguration.q) {
                if (i10 <= sdkConfiguration.r) {
                    Integer current = metricTrackerImpl.e.get();
                    // a missing value counts as unlimited
                    z7 = (current == null ? Integer.MAX_VALUE : current.intValue()) <= sdkConfiguration.v;
                } else {
                    z7 = false;
                }
            }
            // Even a passing metric is written only while the count from g is below o.
            if (z7 && metricTrackerImpl.g.countMetrics() < sdkConfiguration.o) {
                String id = metricTrackerImpl.h.id();
                String name = metric.name;
                double metricValue = metric.value;
                Map<String, Object> dimensions = metric.labels;
                Date date = metricTrackerImpl.l.invoke();
                com.welredor.android.metrics.db.a_2 dao = (com.welredor.android.metrics.db.a_2) metricTrackerImpl.g;
                // Writes the session and context numbers, the id from h, the metric's name, value
                // and labels, and the date from l in one transaction. The transaction is marked
                // successful only if a_2.c returns normally.
                dao.a.beginTransaction();
                try {
                    com.welredor.android.metrics.db.a_2.c(dao, i11, i12, id, name, metricValue, dimensions, date);
                    dao.a.setTransactionSuccessful();
                } finally {
                    dao.a.endTransaction();
                }
            }
        } catch (Throwable th2) {
            metricTrackerImpl.i.report("Cannot persist metric", th2);
        }
    }
}
