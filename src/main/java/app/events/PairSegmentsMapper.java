/*
 * Turns each pair into a two-step chain bound to the repository: the pair first passes through an
 * event f_2 step, and that step's result then feeds an event c_2 step.
 */
package app.events;

import kotlin.Pair;

public final class PairSegmentsMapper implements zi.o_2 {
	public final EventRepository owner;
	public final String userId;

	@Override
	public final Object apply(Object input) {
		EventRepository repository = this.owner;
		String currentUserId = this.userId;
		Pair pair = (Pair) input;
		qk.e_2.e("this$0", repository);
		qk.e_2.e("$userId", currentUserId);
		qk.e_2.e("pair", pair);
		ij.i_2 pairSingle = xi.x_2.f(pair);
		com.welredor.android.event.f_2 firstMapper = new com.welredor.android.event.f_2(repository);
		io.reactivex.internal.operators.single.a_2 firstStep = new io.reactivex.internal.operators.single.a_2<>(pairSingle, firstMapper);
		// The second step also gets the user id and the original pair, so it can still use the
		// input after the first step has replaced it.
		com.welredor.android.event.c_2 secondMapper = new com.welredor.android.event.c_2(repository, currentUserId, pair);
		return new io.reactivex.internal.operators.single.a_2<>(firstStep, secondMapper);
	}

	public PairSegmentsMapper(EventRepository repository, String currentUserId) {
		this.owner = repository;
		this.userId = currentUserId;
	}
}
