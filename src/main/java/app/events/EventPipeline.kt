/*
 * Connects an event source to a processing step and exposes a subject for batches. process reads
 * the batches from eventSource, passes them through an EventTransformer built from this pipeline
 * and the given context, config and handler, and gives each resulting batch to an EventsConsumer
 * created with 1. It then drops the items, so the caller only sees completion or an error.
 */
package app.events

import com.welredor.android.event.SessionIdProviderImpl
import com.welredor.android.event.db.model.EventEntity
import com.welredor.android.metrics.MetricTrackerImpl
import handlers.EventsConsumer
import io.reactivex.subjects.PublishSubject
import logging.Logger
import metrics.MetricTracker
import processing.ProcessingConfig
import processing.ProcessingContext
import processing.ProcessingHandler
import reactive.Completable
import reactive.Observable

class EventPipeline(
    sessionIdProvider: SessionIdProviderImpl,
    metricTracker: MetricTrackerImpl,
    eventSource: Observable<List<EventEntity>>,
    logger: Logger
) {
    val sessionIdProvider: SessionIdProvider = sessionIdProvider
    val metricTracker: MetricTracker = metricTracker
    val eventSource: Observable<List<EventEntity>> = eventSource
    val logger: Logger = logger
    val eventsSubject: PublishSubject<List<EventEntity>> = PublishSubject.create()
    /**
     * Both names refer to the same subject instance, so anything emitted through eventsSubject
     * reaches subscribers of events.
     */
    val events: PublishSubject<List<EventEntity>> = eventsSubject

    fun process(context: ProcessingContext, config: ProcessingConfig, handler: ProcessingHandler): Completable =
        eventSource
            .compose(EventTransformer(this, context, config, handler))
            .doOnNext(EventsConsumer(this, 1))
            .ignoreElements()
}
