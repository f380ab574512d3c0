/*
 * Maps pipeline values in one of three ways, chosen by kind. Kind 0 builds a Triple of the
 * captured Either, the input list and an empty list. Kind 1 turns a Boolean into a Completable
 * that either does nothing or publishes stored error rows through the captured ErrorPublisher. Any
 * other kind pairs the captured string with the input map.
 */
package app.welredor.sync;

import arrow.core.Either;

import com.google.android.gms.internal.ads.x7_2;

import com.bratebex.listen.model.DispatchingCallback;

import app.pipeline.SwitchMapper;

import completables.EmptyCompletable;

import errordb.ErrorDaoImpl;
import errordb.ErrorQueryCallable;

import errors.ErrorBatchHandler;
import errors.ErrorPublisher;
import errors.ErrorResultMapper;

import flowables.FlowableToCompletable;
import flowables.FlowableWithCallbacks;

import functions.MapFunction;

import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.flowable.FlowableOnErrorNext;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.EmptyList;

import reactive.Completable2;

import sqlquery.RxQueries;
import sqlquery.SqlQuery;

public final class DispatchMapper implements MapFunction {
    public final int kind;
    public final Object captured;

    public DispatchMapper(Object captured, int kind) {
        this.kind = kind;
        this.captured = captured;
    }

    @Override
    public final Object apply(Object input) {
        Completable2 result;
        switch (kind) {
            case 0:
                return new Triple<>((Either) captured, (List) input, EmptyList.INSTANCE);
            case 1:
                ErrorPublisher publisher = (ErrorPublisher) captured;
                Boolean shouldPublish = (Boolean) input;
                // There are three outcomes. FALSE gives the empty completable and TRUE builds the
                // publish chain. Null matches neither Objects.equals test, so it reaches the
                // NoWhenBranchMatchedException.
                if (Objects.equals(shouldPublish, Boolean.FALSE)) {
                    result = EmptyCompletable.INSTANCE;
                } else if (Objects.equals(shouldPublish, Boolean.TRUE)) {
                    ErrorDaoImpl dao = (ErrorDaoImpl) publisher.dao;
                    // The query selects rows whose published column is 0, and RxQueries wraps it
                    // in a flowable over the "errors" table. ErrorBatchHandler(publisher) is
                    // attached through FlowableWithCallbacks, FlowableOnErrorNext with
                    // SwitchMapper(1) handles a failing stream, and ErrorResultMapper converts the
                    // result to a Completable. x7_2.e then receives the logger and the message,
                    // and DispatchingCallback is attached last.
                    SqlQuery query = SqlQuery.acquire(0, "\n        SELECT * FROM errors\n        WHERE published = 0\n        ");
                    result = x7_2.e(
                            new FlowableToCompletable<>(
                                    new FlowableOnErrorNext<>(
                                            new FlowableWithCallbacks<>(
                                                    RxQueries.createFlowable(dao.database, true, new String[]{"errors"}, new ErrorQueryCallable(dao, query)),
                                                    Functions.d,
                                                    new ErrorBatchHandler(publisher)),
                                            new SwitchMapper(1)),
                                    new ErrorResultMapper()),
                            publisher.logger,
                            "Attempting to publish errors")
                            .withCallback(new DispatchingCallback(publisher, 0));
                } else {
                    throw new NoWhenBranchMatchedException();
                }
                return result;
            default:
                return new Pair<>((String) captured, (Map) input);
        }
    }
}
