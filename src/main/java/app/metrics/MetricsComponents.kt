/*
 * Bundles the metric API (which may be null), the DAO, retry transformers, logger, config
 * provider, platform provider and an enabled flag into one value.
 */
package app.metrics

import ah.MetricDao
import network.RetryTransformers
import com.welredor.android.metrics.api.MetricApi
import sdk.config.ConfigProvider
import mg.PlatformProvider
import xg.Logger

class MetricsComponents(
    val metricApi: MetricApi?,
    val dao: MetricDao,
    val networkErrorHandler: RetryTransformers,
    val logger: Logger,
    val configProvider: ConfigProvider,
    val enabled: Boolean,
    val platformProvider: PlatformProvider
)
