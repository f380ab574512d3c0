/*
 * Defers fetching a user's events until call runs, then chains the fetched result with
 * SwitchFunction mode 2 bound to the same repository.
 */
package app.events;

import java.util.concurrent.Callable;

public final class EventsFetchCallable implements Callable {
	public final EventRepository owner;
	public final String userId;
	public final boolean refresh;

	@Override
	public final Object call() {
		EventRepository repository = this.owner;
		String currentUserId = this.userId;
		boolean refreshValue = this.refresh;
		qk.e_2.e("this$0", repository);
		qk.e_2.e("$userId", currentUserId);
		// The user id and refresh flag are fixed at construction and passed through unchanged, so
		// each call repeats the same fetch.
		ij.j_2 userEvents = repository.fetchUserEvents(currentUserId, refreshValue);
		app.welredor.sync.SwitchFunction switchFunction = new app.welredor.sync.SwitchFunction(repository, 2);
		return new io.reactivex.internal.operators.single.a_2<>(userEvents, switchFunction);
	}

	public EventsFetchCallable(EventRepository repository, String currentUserId, boolean refreshValue) {
		this.owner = repository;
		this.userId = currentUserId;
		this.refresh = refreshValue;
	}
}
