/*
 * Exposes a MeasurementCore through the MeasurementService interface. Calls that change state wrap
 * their arguments in an action object and pass it to delegate.execute. getLastEventTimestamp,
 * getConditionalUserProperties, getUserProperties and getMaxUserProperties are answered by direct
 * delegate calls instead. The four string getters pair each action with a new BlockingResultHolder
 * and read the answer back from that holder once execute returns.
 */
package app.measurement;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

import measurementapi.MeasurementService;

import measurementcore.BlockingResultHolder;
import measurementcore.ClearConditionalPropertyAction;
import measurementcore.EventInsertAction;
import measurementcore.EventUpdateAction;
import measurementcore.GetAppIdAction;
import measurementcore.GetAppInstanceIdAction;
import measurementcore.GetCurrentScreenNameAction;
import measurementcore.GetGmpAppIdAction;
import measurementcore.LogEventAction;
import measurementcore.MeasurementCore;
import measurementcore.SetUserIdAction;

public final class MeasurementServiceBridge implements MeasurementService {

    /**
     * Every action built here receives this same core as its first constructor argument, as well
     * as being the object whose execute runs it.
     */
    public final MeasurementCore delegate;

    public MeasurementServiceBridge(MeasurementCore delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void setUserId(String value) {
        delegate.execute(new SetUserIdAction(delegate, value));
    }

    @Override
    public final long getLastEventTimestamp() {
        return delegate.getLastEventTimestamp();
    }

    @Override
    public final void logEvent(String origin, String name, Bundle params) {
        // The trailing true is fixed here, so callers of this interface cannot choose that
        // argument.
        delegate.execute(new LogEventAction(delegate, origin, name, params, true));
    }

    @Override
    public final List getConditionalUserProperties(String name, String prefix) {
        return delegate.getConditionalUserProperties(name, prefix);
    }

    @Override
    public final Map getUserProperties(String origin, String name, boolean flag) {
        return delegate.getUserProperties(origin, name, flag);
    }

    @Override
    public final void clearConditionalUserProperty(String value) {
        delegate.execute(new ClearConditionalPropertyAction(delegate, value));
    }

    @Override
    public final void setDefaultEventParameters(Bundle params) {
        delegate.execute(new EventInsertAction(delegate, params));
    }

    @Override
    public final void setUserProperty(String origin, String name, Bundle params) {
        delegate.execute(new EventUpdateAction(delegate, origin, name, params));
    }

    @Override
    public final String getAppInstanceId() {
        // Each call gets its own holder, so concurrent getters never share a result. The holder
        // must exist before execute so the action has somewhere to write, and getString is then
        // called with 500L as its limit.
        BlockingResultHolder result = new BlockingResultHolder();
        delegate.execute(new GetAppInstanceIdAction(delegate, result));
        return result.getString(500L);
    }

    @Override
    public final String getCurrentScreenName() {
        BlockingResultHolder result = new BlockingResultHolder();
        delegate.execute(new GetCurrentScreenNameAction(delegate, result));
        return result.getString(500L);
    }

    @Override
    public final String getGmpAppId() {
        BlockingResultHolder result = new BlockingResultHolder();
        delegate.execute(new GetGmpAppIdAction(delegate, result));
        return result.getString(500L);
    }

    @Override
    public final int getMaxUserProperties(String name) {
        return delegate.getMaxUserProperties(name);
    }

    @Override
    public final String getAppIdForCache() {
        BlockingResultHolder result = new BlockingResultHolder();
        delegate.execute(new GetAppIdAction(delegate, result));
        // Same holder pattern as the other string getters, but the limit passed to getString is
        // 50L rather than 500L.
        return result.getString(50L);
    }
}
