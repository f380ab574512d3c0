/*
 * For each pair whose second part is the SDK configuration, builds a completable job over
 * unpublished events. It reads the events from the DAO, passes them through a mapper sharing the
 * set of event ids being sent, applies the configuration, and hands the result to a publisher
 * holding the same manager and set. That set is shared across these steps and across calls.
 */
package app.events;

import com.welredor.android.config.api.model.SdkConfiguration;

import io.reactivex.internal.operators.single.SingleCreate;
import io.reactivex.internal.operators.single.SingleFlatMapCompletable;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.Pair;

public final class UnpublishedEventsCleaner implements io.reactivex.functions.Function {
	public final com.welredor.android.event.k_2 owner;
	public final Set sendingEventIds;

	@Override
	public final Object apply(Object input) {
		com.welredor.android.event.k_2 manager = this.owner;
		Set sendingIds = this.sendingEventIds;
		Pair pair = (Pair) input;
		// Intrinsics.checkNotNullParameter throws on a null manager, id set or pair before any
		// work starts.
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(manager, "this$0");
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sendingIds, "$sendingEventIds");
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(pair, "$dstr$_u24__u24$config");
		// Only the configuration is used; the pair's first component is ignored.
		SdkConfiguration configuration = (SdkConfiguration) pair.component2();
		app.events2.EventDao dao = (app.events2.EventDao) manager.b;
		dao.getClass();
		// Unpublished events that already belong to a user, oldest first
		app.tasks.PlaybackController query = app.tasks.PlaybackController.acquire(0, "\n        SELECT * from events\n        WHERE welredorId = 'UNPUBLISHED'\n        AND userId is not NULL\n        ORDER BY time ASC\n        ");
		app.events2.EventsSnapshotCallable snapshotCallable = new app.events2.EventsSnapshotCallable(dao, query);
		Object sentinel = app.tasks.RxQuerySupport.INSTANCE;
		app.tasks.CallableSingleOnSubscribe queryCallable = new app.tasks.CallableSingleOnSubscribe(snapshotCallable);
		// SingleCreate defers the query, so the database is read only when the returned
		// completable is subscribed, not when apply runs.
		SingleCreate create = new SingleCreate(queryCallable);
		app.pipeline.SendingIdsMapper idsMapper = new app.pipeline.SendingIdsMapper(sendingIds, 2);
		io.reactivex.internal.operators.single.SingleMap filtered = new io.reactivex.internal.operators.single.SingleMap<>(create, idsMapper);
		ConfigEventsCallable configMapper = new ConfigEventsCallable(configuration, 1);
		io.reactivex.internal.operators.single.SingleMap configured = new io.reactivex.internal.operators.single.SingleMap<>(filtered, configMapper);
		app.welredor.publish.ConfigSetMapper publisher = new app.welredor.publish.ConfigSetMapper(manager, 1, sendingIds);
		// The completable ends when the publisher's completable for the mapped events does, and
		// fails if the query or any step fails.
		return new SingleFlatMapCompletable(configured, publisher);
	}

	public UnpublishedEventsCleaner(com.welredor.android.event.k_2 manager, LinkedHashSet linkedHashSet) {
		this.owner = manager;
		this.sendingEventIds = linkedHashSet;
	}
}
