package app.identify;

import java.util.List;

import kotlin.collections.EmptyList;

import app.welredor.sync.EngineCallbackHandler;

import reactive.Single;

import functions.Function;

/**
 * Function that turns a list into a Single. An empty list short-circuits to a Single of Kotlin's
 * EmptyList without touching identifyManager. Otherwise, the result of identifyManager.c is
 * combined with an EngineCallbackHandler that holds the same list.
 */
public final class AliasInsertSingle implements Function {
    public final com.welredor.android.identify.c_2 identifyManager;

    public AliasInsertSingle(com.welredor.android.identify.c_2 identifyManager) {
        this.identifyManager = identifyManager;
    }

    @Override
    public final Object apply(Object value) {
        com.welredor.android.identify.c_2 identifyManager = this.identifyManager;
        List list = (List) value;
        if (list.isEmpty()) {
            return Single.just(EmptyList.INSTANCE);
        }
        return new io.reactivex.internal.operators.single.a_2<>(identifyManager.c(identifyManager.c.c(), list), new EngineCallbackHandler(list, 1));
    }
}
