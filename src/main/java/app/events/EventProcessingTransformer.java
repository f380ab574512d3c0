/*
 * Builds the stage that takes batches of stored events and emits them restamped with the current
 * user id, session id and segments. The four constructor values are held only for this stage. Each
 * batch is filtered, logged, joined with the session id stream, enriched through SegmentsEnricher,
 * handed to the engine tracker, then rewritten by EventEntityMapper mode 0.
 */
package app.events;

import com.google.android.gms.internal.cast.y0_2;

public final class EventProcessingTransformer implements xi.u {
	public final EventPipeline owner;
	public final app.welredor.sync.EngineEventTracker engineEventTracker;
	public final app.welredor.sync.EngineScheduler engineScheduler;
	public final app.welredor.sync.QuerySegmentsProvider querySegmentsProvider;

	@Override
	public final xi.o_2 a(xi.o_2 upstream) {
		EventPipeline pipeline = this.owner;
		app.welredor.sync.EngineEventTracker tracker;
		tracker = this.engineEventTracker;
		app.welredor.sync.EngineScheduler scheduler;
		scheduler = this.engineScheduler;
		app.welredor.sync.QuerySegmentsProvider segmentsProvider;
		segmentsProvider = this.querySegmentsProvider;
		qk.e_2.e("this$0", pipeline);
		qk.e_2.e("$engineEventTracker", tracker);
		qk.e_2.e("$engineScheduler", scheduler);
		qk.e_2.e("$querySegmentsProvider", segmentsProvider);
		qk.e_2.e("upstream", upstream);
		upstream = upstream.filter(y0_2.c);
		qk.e_2.d("this.filter(Collection<EventEntity>::isNotEmpty)", upstream);
		app.logging.Logger logger = pipeline.metricTracker;
		qk.e_2.e("logger", logger);
		upstream = upstream.doOnNext(new com.welredor.android.common.c_2(logger));
		qk.e_2.d("this.filter(Collection<E\u2026pting to process events\")", upstream);
		// Order matters here. The tracker callback runs on the engine scheduler, and the stream
		// then moves to sj.a_2.c before mapping. EventEntityMapper(0) reads events, user id,
		// session id and segments from the tuple's a to d slots, so the enrichment step must
		// produce that shape.
		upstream = a5.d_2.c(upstream, pipeline.sessionIdProvider.sessionIdObservable()).flatMapSingle(new SegmentsEnricher(segmentsProvider)).observeOn(scheduler.scheduler()).doOnNext(new com.welredor.android.event.i_2(pipeline, tracker)).observeOn(sj.a_2.c).map(new EventEntityMapper(0));
		qk.e_2.d("this.filter(Collection<E\u2026          }\n            }", upstream);
		return upstream;
	}

	public EventProcessingTransformer(EventPipeline pipeline, app.welredor.sync.EngineEventTracker tracker, app.welredor.sync.EngineScheduler scheduler, app.welredor.sync.QuerySegmentsProvider segmentsProvider) {
		this.owner = pipeline;
		this.engineEventTracker = tracker;
		this.engineScheduler = scheduler;
		this.querySegmentsProvider = segmentsProvider;
	}
}
