/*
 * Implements both MapFunction and ConsumerFunction, with kind choosing the branch in each method.
 * The same kind number therefore means unrelated work in apply and in accept. apply pairs values,
 * delegates to c_2.b, or turns an Option into a stream. accept feeds a Triple into
 * QueryEngine.update or stores a segment list.
 */
package app.welredor.sync;

import arrow.core.Either;
import arrow.core.Option;

import com.welredor.android.engine.model.LookalikeData;
import com.welredor.android.internal.Sdk$currentWelredorInformationSyntax$1;
import com.welredor.android.rhinoengine.RhinoEventSyncEngine;

import app.events.EventRepository;

import functions.ConsumerFunction;
import functions.MapFunction;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Triple;

import optional.Absent;
import optional.Present;

import reactive.Observable2;

public final class EngineCallbackHandler implements MapFunction, ConsumerFunction {
    public final int kind;
    public final Object captured;

    public EngineCallbackHandler(Object captured, int kind) {
        this.kind = kind;
        this.captured = captured;
    }

    @Override
    public Object apply(Object input) {
        Object result;
        switch (kind) {
            case 0:
                result = new Pair<>((Map) captured, (EventRepository.UserEvents) input);
                break;
            case 1:
                result = com.welredor.android.identify.c_2.b((Either) input, (List) captured);
                break;
            default:
                RhinoEventSyncEngine rhinoEventSyncEngine = (RhinoEventSyncEngine) captured;
                Option option = (Option) input;
                // Absent yields an empty stream. Present maps the engine's i stream through a
                // PlayerEventAdapter built from the wrapped string, and distinctUntilChanged drops
                // consecutive equal values. Any other Option subtype throws
                // NoWhenBranchMatchedException.
                if (!(option instanceof Absent)) {
                    if (!(option instanceof Present)) {
                        throw new NoWhenBranchMatchedException();
                    }
                    result = rhinoEventSyncEngine.i.map(new PlayerEventAdapter((String) ((Present) option).value, 1)).distinctUntilChanged();
                    break;
                } else {
                    result = Observable2.empty();
                    break;
                }
        }
        return result;
    }

    @Override
    public void accept(Object input) {
        switch (kind) {
            case 0:
                QueryEngine queryEngine = (QueryEngine) captured;
                // The Triple must hold the map, the LookalikeData and a Pair of a string and a
                // set, in that order. update takes the string first and the set last.
                Triple triple = (Triple) input;
                Map map = (Map) triple.component1();
                LookalikeData lookalikeData = (LookalikeData) triple.component2();
                Pair pair = (Pair) triple.component3();
                queryEngine.update((String) pair.getFirst(), map, lookalikeData, (Set) pair.getSecond());
                return;
            default:
                Sdk$currentWelredorInformationSyntax$1 syntax = (Sdk$currentWelredorInformationSyntax$1) captured;
                List segments = (List) input;
                // The list is stored in a before b.a is called with that same list.
                syntax.a = segments;
                syntax.b.a(segments);
                return;
        }
    }
}
