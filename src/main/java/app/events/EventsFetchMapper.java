/*
 * For each incoming list of stored events, fetches the user's events and chains them with an
 * engine h_2 mapper in mode 1 that also holds that list.
 */
package app.events;

import java.util.List;

public final class EventsFetchMapper implements zi.o_2 {
	public final EventRepository owner;
	public final String userId;
	public final boolean refresh;

	@Override
	public final Object apply(Object input) {
		EventRepository repository = this.owner;
		String currentUserId = this.userId;
		boolean refreshValue = this.refresh;
		List list = (List) input;
		qk.e_2.e("this$0", repository);
		qk.e_2.e("$userId", currentUserId);
		qk.e_2.e("daoEvents", list);
		// A fresh fetch runs on every apply, while the list comes from the input; the user id and
		// refresh flag stay fixed from construction.
		ij.j_2 userEvents = repository.fetchUserEvents(currentUserId, refreshValue);
		com.welredor.android.engine.h_2 eventsMapper = new com.welredor.android.engine.h_2(list, 1);
		return new io.reactivex.internal.operators.single.a_2<>(userEvents, eventsMapper);
	}

	public EventsFetchMapper(EventRepository repository, String currentUserId, boolean refreshValue) {
		this.owner = repository;
		this.userId = currentUserId;
		this.refresh = refreshValue;
	}
}
