package app.wearable;

import api.ResultSink;

/**
 * Base for service callbacks that forward one converted result to a ResultSink, then release it.
 */
public class DelegatingResultCallback<T> extends StateListener {
    public ResultSink<T> callback;

    public DelegatingResultCallback(ResultSink<T> callback) {
        this.callback = callback;
    }

    // Hands the result to the callback once; later results are dropped.
    public final void deliverResult(T nodeResult) {
        ResultSink<T> callback = this.callback;
        if (callback != null) {
            callback.accept(nodeResult);
            this.callback = null;
        }
    }
}
