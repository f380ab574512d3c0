/*
 * Receives a message-sent response, maps its status with StatusMapper.toStatus, and delivers a
 * StatusIntResult holding that status and response.b to the wrapped sink once.
 */
package app.wearable;

import api.ResultSink;
import wear.MessageSendResult;

import com.google.android.gms.wearable.internal.zzga;

public final class StatusResultCallback extends DelegatingResultCallback<MessageSendResult> {

    public StatusResultCallback(ResultSink<MessageSendResult> callback) {
        super(callback);
    }

    @Override
    public final void onMessageSent(zzga response) {
        deliverResult(new StatusIntResult(StatusMapper.toStatus(response.a), response.b));
    }
}
