/*
 * A Consumer that forwards each received Pair, unchanged, into a target's stream through onNext.
 * The constructor's type picks the target: mode 0 casts it to the engine object, and any other
 * mode to ThirdPartyDataEventProcessorImpl. It keeps no state of its own, so pairs reach the
 * target in the order they are accepted.
 */
package app.welredor.sync;

import com.welredor.android.thirdparty.ThirdPartyDataEventProcessorImpl;
import functions.Consumer;
import kotlin.Pair;
import reflect.Intrinsics;

public final class PairForwarder implements Consumer {
    public final int type;
    public final Object target;

    public PairForwarder(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.type) {
            case 0: {
                com.welredor.android.engine.q_2 engine = (com.welredor.android.engine.q_2) this.target;
                Pair pair = (Pair) obj;
                Intrinsics.e("this$0", engine);
                engine.b.onNext(pair);
                return;
            }
            default: {
                ThirdPartyDataEventProcessorImpl processor = (ThirdPartyDataEventProcessorImpl) this.target;
                Pair pair = (Pair) obj;
                Intrinsics.e("this$0", processor);
                processor.g.onNext(pair);
                return;
            }
        }
    }
}
