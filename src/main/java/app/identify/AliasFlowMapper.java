/*
 * Builds a Flowable by passing an AliasFunction, made from the stored repository and the argument
 * 3, to the input flowable's c method; the mapper holds no other state.
 */
package app.identify;

import pipeline.AliasFunction;

import io.reactivex.internal.operators.flowable.FlowableFromIterable;

import reactive.Flowable;

public final class AliasFlowMapper {
    public final com.welredor.android.identify.a_2 identifyRepository;

    public AliasFlowMapper(com.welredor.android.identify.a_2 identifyRepository) {
        this.identifyRepository = identifyRepository;
    }

    public final Flowable mapAliases(FlowableFromIterable flowable) {
        com.welredor.android.identify.a_2 identifyRepository = this.identifyRepository;
        return flowable.c(new AliasFunction(identifyRepository, 3));
    }
}
