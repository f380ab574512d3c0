/*
 * Writes one chunk of metrics for a context through the a_2.b call inside a database transaction,
 * as a task for whoever schedules it.
 */
package app.metrics;

import callbacks.Task;

import com.welredor.android.metrics.db.model.MetricContextEntity;

import java.util.List;

public final class MetricsChunkInsertAction implements Task {
    public final MetricContextEntity context;
    public final List chunkedMetrics;
    public final MetricsComponents owner;

    public MetricsChunkInsertAction(MetricsComponents metricsComponents, MetricContextEntity metricContextEntity, List list) {
        this.owner = metricsComponents;
        this.context = metricContextEntity;
        this.chunkedMetrics = list;
    }

    @Override // callbacks.Task
    public final void run() {
        MetricsComponents metricsComponents = this.owner;
        MetricContextEntity metricContextEntity = this.context;
        List list = this.chunkedMetrics;
        com.welredor.android.metrics.db.a_2 dao = (com.welredor.android.metrics.db.a_2) metricsComponents.dao;
        dao.a.beginTransaction();
        try {
            com.welredor.android.metrics.db.a_2.b(dao, metricContextEntity, list);
            // Reached only if a_2.b returns normally; the finally still ends the transaction, so
            // an exception from b leaves it unmarked and passes on to the caller.
            dao.a.setTransactionSuccessful();
        } finally {
            dao.a.endTransaction();
        }
    }
}
