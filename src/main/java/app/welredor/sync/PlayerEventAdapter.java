/*
 * Serves both as a listener-set iteration callback and as a Function, with the constructor's type
 * choosing the behaviour in each role. As a callback it hands a flag set to each
 * Player.EventListener as Player.Events, with the target as the player. As a Function, mode 0
 * builds an engine update stream from several merged sources, and any other mode pairs a captured
 * user id with an incoming map.
 */
package app.welredor.sync;

import cast.CastPlayer;
import com.bratebex.listen.model.StringUtils;
import functions.Function;
import io.reactivex.internal.operators.single.SingleUsing;
import player.Player;
import reactive.Observable2;
import reflect.Intrinsics;
import util.FlagSet;
import util.ListenerSet;

import java.util.List;
import java.util.Map;

import kotlin.Pair;

public final class PlayerEventAdapter implements Function, ListenerSet.IterationFinishedEvent, com.google.android.exoplayer2.source.m_2.a_2 {
    public final int type;
    public final Object target;

    public PlayerEventAdapter(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void a(Object obj, FlagSet flags) {
        // Mode 0 treats the target as a Player and any other mode as a CastPlayer; both wrap the
        // same flags in a new Player.Events for each listener.
        switch (this.type) {
            case 0: {
                Player player = (Player) this.target;
                ((Player.EventListener) obj).onEvents(player, new Player.Events(flags));
                return;
            }
            default: {
                CastPlayer player = (CastPlayer) this.target;
                Player.EventListener listener = (Player.EventListener) obj;
                listener.onEvents(player, new Player.Events(flags));
                return;
            }
        }
    }

    @Override
    public Object apply(Object obj) {
        switch (this.type) {
            case 0: {
                StateSyncEngine engine = (StateSyncEngine) this.target;
                List aliases = (List) obj;
                Intrinsics.e("this$0", engine);
                Intrinsics.e("aliases", aliases);
                EngineResourceSupplier supplier = new EngineResourceSupplier(engine, 0);
                ResourceSingleMapper singleMapper = new ResourceSingleMapper(0);
                StringUtils disposer = new StringUtils();
                // SingleUsing obtains a resource from EngineResourceSupplier, builds a Single from
                // it with ResourceSingleMapper and releases it with the disposer. The four sources
                // are merged, the merged stream passes through EngineTupleTransformer, and
                // MultiModeMapper in mode 0 then turns each resulting tuple into a Completable
                // through flatMapCompletable.
                return Observable2.merge(new SingleUsing(supplier, singleMapper, disposer).n(),
                                engine.thirdPartyDataProvider.thirdPartyData().j(),
                                engine.lookalikeProvider.lookalikeData(aliases).j(),
                                engine.segmentProvider.segments().j())
                        .doOnNext(new com.welredor.android.engine.e_2(engine, 0)).compose(new EngineTupleTransformer(engine))
                        .doOnNext(new com.welredor.android.engine.f_2(engine)).flatMapCompletable(new MultiModeMapper(engine, 0));
            }
            default: {
                String userId = (String) this.target;
                Map map = (Map) obj;
                Intrinsics.e("$userId", userId);
                Intrinsics.e("it", map);
                // The same captured user id is paired with every map received.
                return new Pair<>(userId, map);
            }
        }
    }
}
