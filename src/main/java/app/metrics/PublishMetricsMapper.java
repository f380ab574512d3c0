/*
 * Turns the metric rows loaded for one context into a completable that publishes them. The list
 * and the configuration's n go to c_2.X, and Streams.fromList turns the result into a stream.
 * x7_2.e attaches the components' logger with the message "Attempting to publish metrics". The
 * stream is then flattened through b_2, built with selector 0 and the same context.
 */
package app.metrics;

import callbacks.Mapper;

import com.google.android.gms.internal.ads.x7_2;
import com.welredor.android.config.api.model.SdkConfiguration;
import com.welredor.android.metrics.db.model.MetricContextEntity;

import java.util.List;

import streams.Streams;

public final class PublishMetricsMapper implements Mapper {
    public final MetricContextEntity context;
    public final SdkConfiguration configuration;
    public final MetricsComponents owner;

    public PublishMetricsMapper(SdkConfiguration sdkConfiguration, MetricsComponents metricsComponents, MetricContextEntity metricContextEntity) {
        this.configuration = sdkConfiguration;
        this.owner = metricsComponents;
        this.context = metricContextEntity;
    }

    @Override // callbacks.Mapper
    public final Object apply(Object obj) {
        SdkConfiguration sdkConfiguration = this.configuration;
        MetricsComponents metricsComponents = this.owner;
        MetricContextEntity metricContextEntity = this.context;
        List metrics = (List) obj;
        return x7_2.e(Streams.fromList(kotlin.collections.c_2.X(metrics, sdkConfiguration.n)), metricsComponents.logger, "Attempting to publish metrics")
                .flatMapToCompletable(new com.welredor.android.metrics.b_2(metricsComponents, 0, metricContextEntity));
    }
}
