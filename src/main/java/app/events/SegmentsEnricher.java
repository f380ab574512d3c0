/*
 * Attaches segments to a batch of events. From a pair of events and UserIdAndSessionId, it queries
 * segments, waits for those belonging to the same user, and combines them with the batch through
 * ListCombiner.
 */
package app.events;

import java.util.List;

import kotlin.Pair;

public final class SegmentsEnricher implements zi.o_2 {
	public final app.welredor.sync.QuerySegmentsProvider querySegmentsProvider;

	@Override
	public final Object apply(Object input) {
		UserIdAndSessionId userIdAndSession;
		app.welredor.sync.QuerySegmentsProvider provider = this.querySegmentsProvider;
		Pair pair = (Pair) input;
		qk.e_2.e("$querySegmentsProvider", provider);
		qk.e_2.e("$dstr$events$userIdAndSession", pair);
		List list = (List) pair.component1();
		userIdAndSession = (UserIdAndSessionId) pair.component2();
		// firstOrError takes only the first matching item; if the query stream ends without one
		// for this user, the result fails instead of emitting.
		xi.x_2 segments = provider.querySegments().filter(new UserIdMatchFilter(userIdAndSession)).firstOrError();
		ListCombiner combiner = new ListCombiner(list, 0, userIdAndSession);
		segments.getClass();
		return new io.reactivex.internal.operators.single.a_2<>(segments, combiner);
	}

	public SegmentsEnricher(app.welredor.sync.QuerySegmentsProvider provider) {
		this.querySegmentsProvider = provider;
	}
}
