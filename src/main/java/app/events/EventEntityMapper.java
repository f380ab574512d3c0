package app.events;

import com.welredor.android.event.db.model.EventEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

public final class EventEntityMapper implements zi.o_2 {
	public final int type;

	public EventEntityMapper(int i) {
		this.type = i;
	}

	@Override
	public final Object apply(Object input) {
		switch (this.type) {
			case 0: {
				s2.e_2 tuple;
				tuple = (s2.e_2) input;
				qk.e_2.e("$dstr$events$userId$sessionId$segments", tuple);
				Iterable events = (List) tuple.a;
				String userId = (String) tuple.b;
				String sessionId = (String) tuple.c;
				List segments = (List) tuple.d;
				qk.e_2.d("events", events);
				ArrayList list = new ArrayList(hk.i_2.O(events, 10));
				// Copies each event with the current user, session and segments
				for (EventEntity entity : (Iterable<EventEntity>) events) {
					long id = entity.a;
					String name = entity.c;
					Date time = entity.d;
					String keptValue = entity.f;
					Map<String, Object> properties = entity.h;
					String welredorId = entity.i;
					qk.e_2.e("name", name);
					qk.e_2.e("time", time);
					qk.e_2.e("segments", segments);
					qk.e_2.e("properties", properties);
					qk.e_2.e("welredorId", welredorId);
					EventEntity updated;
					// Only id, name, time, the f field, properties and welredorId are kept. User
					// id, session id and segments are replaced with the tuple's values for every
					// event.
					updated = new EventEntity(id, userId, name, time, sessionId, keptValue, segments, properties, welredorId);
					list.add(updated);
				}
				return list;
			}
			default: {
				Pair pair = (Pair) input;
				// Type values other than 0 pass the pair unchanged to d_2.a.
				return com.welredor.android.thirdparty.d_2.a(pair);
			}
		}
	}
}
