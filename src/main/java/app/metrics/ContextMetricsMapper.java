/*
 * A mapper whose behaviour is chosen by selector. Selector 0 turns a metric context into a
 * completable that loads and publishes the context's metrics. Any other value turns the received
 * map into a stream driven by the AliasHandler's trigger.
 */
package app.metrics;

import app.welredor.sync.PairTripleFunction;

import callbacks.Mapper;

import com.welredor.android.config.api.model.SdkConfiguration;
import com.welredor.android.metrics.db.model.MetricContextEntity;

import identity.AliasHandler;

import java.util.Map;

import sql.QueryStreams;
import sql.SqlQuery;

import storage.MetricsQueryCallable;

public final class ContextMetricsMapper implements Mapper {
    public final Object extra;
    public final Object owner;
    public final int selector;

    public ContextMetricsMapper(Object obj, int i10, Object obj2) {
        this.selector = i10;
        this.owner = obj;
        this.extra = obj2;
    }

    @Override // callbacks.Mapper
    public final Object apply(Object obj) {
        switch (this.selector) {
            case 0:
                MetricsComponents metricsComponents = (MetricsComponents) this.owner;
                SdkConfiguration sdkConfiguration = (SdkConfiguration) this.extra;
                MetricContextEntity metricContextEntity = (MetricContextEntity) obj;
                com.welredor.android.metrics.db.a_2 dao = (com.welredor.android.metrics.db.a_2) metricsComponents.dao;
                // Selects every metrics row whose contextId equals the entity's a field, bound to
                // the single placeholder. The rows then go to PublishMetricsMapper with the
                // configuration and the context.
                SqlQuery query = SqlQuery.acquire(1, "\n        SELECT * from metrics\n        WHERE contextId = ?\n    ");
                query.bindLong(1, metricContextEntity.a);
                return QueryStreams.createSingle(dao.a, true, new String[]{"metrics"}, new MetricsQueryCallable(dao, query))
                        .flatMapToCompletable(new PublishMetricsMapper(sdkConfiguration, metricsComponents, metricContextEntity));
            default:
                AliasHandler aliasHandler = (AliasHandler) this.owner;
                Map map = (Map) this.extra;
                // skip(1L) passes over the trigger's first emission; each later one is mapped
                // through PairTripleFunction with the handler and the map.
                return aliasHandler.trigger.observe().skip(1L).switchMapSingle(new PairTripleFunction(aliasHandler, map));
        }
    }
}
