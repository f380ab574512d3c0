/*
 * Error receiver for a publish attempt. When the failure is an HttpException whose status code
 * passes p0.o, it hands the context and its chunk to the same a_2.b transaction that
 * MetricsChunkInsertAction uses. Any other error is dropped without storing anything or
 * rethrowing.
 */
package app.metrics;

import callbacks.Receiver;

import com.google.android.gms.internal.cast.p0;
import com.welredor.android.metrics.db.model.MetricContextEntity;

import java.util.List;

import retrofit2.HttpException;

public final class MetricsRetryErrorHandler implements Receiver {
    public final MetricContextEntity context;
    public final List chunkedMetrics;
    public final MetricsComponents owner;

    public MetricsRetryErrorHandler(MetricsComponents metricsComponents, MetricContextEntity metricContextEntity, List list) {
        this.owner = metricsComponents;
        this.context = metricContextEntity;
        this.chunkedMetrics = list;
    }

    @Override // callbacks.Receiver
    public final void accept(Object obj) {
        MetricsComponents metricsComponents = this.owner;
        MetricContextEntity metricContextEntity = this.context;
        List list = this.chunkedMetrics;
        Throwable th2 = (Throwable) obj;
        // The instanceof test comes first, so code() is read only from an HttpException.
        if ((th2 instanceof HttpException) && p0.o(((HttpException) th2).code())) {
            com.welredor.android.metrics.db.a_2 dao = (com.welredor.android.metrics.db.a_2) metricsComponents.dao;
            dao.a.beginTransaction();
            try {
                com.welredor.android.metrics.db.a_2.b(dao, metricContextEntity, list);
                dao.a.setTransactionSuccessful();
            } finally {
                dao.a.endTransaction();
            }
        }
    }
}
