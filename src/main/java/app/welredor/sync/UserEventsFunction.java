/*
 * Branch 0 turns a user/session value into a Single of that user's events, loaded by the value's a
 * field from the event repository and mapped twice, the second time with the original value
 * captured. ScriptFunction's branch 0 flat-maps the first session value through it. The default
 * branch uses its Boolean only for a null check and builds a Single that runs a query for events
 * with no user id, oldest first.
 */
package app.welredor.sync;

import io.reactivex.internal.operators.single.SingleCreate;

public final class UserEventsFunction implements zi.o_2 {
    public final int classId;
    public final Object receiver;

    public UserEventsFunction(Object obj, int i) {
        this.classId = i;
        this.receiver = obj;
    }

    @Override // zi.o_2
    public final Object apply(Object obj) {
        switch (this.classId) {
            case 0:
                StateSyncManager manager = (StateSyncManager) this.receiver;
                qg.p0 userIdAndSessionId = (qg.p0) obj;
                qk.e_2.e("this$0", manager);
                qk.e_2.e("userIdAndSessionId", userIdAndSessionId);
                // Only the a field selects the events; the whole value is kept for the later
                // pairing by cg.e0.
                SingleCreate userEvents = manager.eventRepository.b(userIdAndSessionId.a);
                EventsOrConfigMapper function = new EventsOrConfigMapper(0);
                io.reactivex.internal.operators.single.a_2 mapped = new io.reactivex.internal.operators.single.a_2(userEvents, function);
                cg.e0 pairMapper = new cg.e0(userIdAndSessionId, 1);
                return new io.reactivex.internal.operators.single.a_2(mapped, pairMapper);
            default:
                qg.c_2 buffer = (qg.c_2) this.receiver;
                Boolean it = (Boolean) obj;
                qk.e_2.e("this$0", buffer);
                qk.e_2.e("it", it);
                rg.d_2 dao = (rg.d_2) buffer.a;
                p1.r query = p1.r.a(0,
                        "\n        SELECT * FROM events\n        WHERE userId is NULL\n        ORDER BY time ASC\n        ");
                rg.f_2 callable = new rg.f_2(dao, query);
                Object marker = p1.u.a;
                p1.t_2 source = new p1.t_2(callable);
                return new SingleCreate(source);
        }
    }
}
