/*
 * Given a user-and-session value and a user-changed flag, gathers what the engine needs: the
 * user's events plus the first third-party, lookalike, connectivity and configuration values.
 * These five are combined with SessionStateZipper, deduplicated, and handed to an event g_2
 * callback on the engine scheduler.
 */
package app.events;

import java.util.List;
import java.util.Map;

import kotlin.Pair;

public final class SegmentsFetcher implements zi.o_2 {
	public final EventRepository owner;
	public final app.welredor.sync.EngineScheduler engineScheduler;
	public final app.welredor.sync.Engine engine;

	@Override
	public final Object apply(Object input) {
		EventRepository repository = this.owner;
		app.welredor.sync.EngineScheduler scheduler = this.engineScheduler;
		app.welredor.sync.Engine currentEngine = this.engine;
		Pair pair;
		pair = (Pair) input;
		qk.e_2.e("this$0", repository);
		qk.e_2.e("$engineScheduler", scheduler);
		qk.e_2.e("$engine", currentEngine);
		qk.e_2.e("$dstr$userIdAndSessionId$userHasChanged", pair);
		UserIdAndSessionId userIdAndSessionId = (UserIdAndSessionId) pair.component1();
		boolean userHasChanged = (Boolean) pair.component2();
		// A changed user selects eventsAfterUserChange, otherwise eventsForCurrentUser; both get
		// the user id from the pair and a true flag.
		xi.x_2 events = userHasChanged ? repository.eventsAfterUserChange(userIdAndSessionId.userId, true) : repository.eventsForCurrentUser(userIdAndSessionId.userId, true);
		// Each side source is cut to its first value with firstOrError, so only its current value
		// is used here.
		xi.x_2<Map<String, List<String>>> thirdPartyData = repository.thirdPartyDataProcessor.thirdPartyDataObservable().firstOrError();
		qk.e_2.d("thirdPartyDataProcessor.\u2026servable().firstOrError()", thirdPartyData);
		xi.x_2 lookalikeData = repository.lookalikeProvider.lookalikeData().firstOrError();
		qk.e_2.d("lookalikeProvider.lookalikeData().firstOrError()", lookalikeData);
		xi.x_2 connectivity = repository.networkConnectivityProvider.networkConnectivity().firstOrError();
		// Connectivity and configuration are mapped before combining, with ConnectivityMapper mode
		// 2 and ConfigurationMapper mode 1.
		app.pipeline.ConnectivityMapper connectivityMapper = new app.pipeline.ConnectivityMapper(2);
		connectivity.getClass();
		io.reactivex.internal.operators.single.a_2 mappedConnectivity = new io.reactivex.internal.operators.single.a_2<>(connectivity, connectivityMapper);
		xi.x_2 configuration = repository.configProvider.configuration().firstOrError();
		app.pipeline.ConfigurationMapper configurationMapper = new app.pipeline.ConfigurationMapper(1);
		configuration.getClass();
		io.reactivex.internal.operators.single.a_2 mappedConfiguration = new io.reactivex.internal.operators.single.a_2<>(configuration, configurationMapper);
		SessionStateZipper zipper = new SessionStateZipper<>(userIdAndSessionId, userHasChanged);
		// distinctUntilChanged drops a combined value equal to the one before it, so the g_2
		// callback runs only on changes.
		return xi.x_2.p(events, thirdPartyData, lookalikeData, mappedConnectivity, mappedConfiguration, zipper).n().distinctUntilChanged().observeOn(scheduler.scheduler()).doOnNext(new com.welredor.android.event.g_2(repository, currentEngine));
	}

	/**
	 * Both engine parameters are ScheduledEngine but are stored as EngineScheduler and Engine, so
	 * one such object can fill either role.
	 */
	public SegmentsFetcher(EventRepository repository, app.welredor.sync.ScheduledEngine scheduler, app.welredor.sync.ScheduledEngine currentEngine) {
		this.owner = repository;
		this.engineScheduler = scheduler;
		this.engine = currentEngine;
	}
}
