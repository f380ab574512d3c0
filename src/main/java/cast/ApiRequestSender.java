/*
 * Sends namespaced string messages through the client held in the client field, and tags each one
 * with an id from a per-instance counter. A StatusCallback built with that id receives the send
 * outcome. The client is set and cleared from outside, so a send while no client is set throws.
 */
package cast;

import castinternal.MessageSender;

public final class ApiRequestSender implements MessageSender {
    public com.google.android.gms.common.api.c_2 client;
    public long requestCounter;

    public final CastSession session;

    public ApiRequestSender(CastSession session) {
        this.session = session;
        requestCounter = 0L;
    }

    @Override
    public final long nextRequestId() {
        // The counter is incremented before it is returned, so a fresh sender returns 1, then 2,
        // and never 0.
        requestCounter = this.requestCounter + 1L;
        return this.requestCounter;
    }

    @Override
    public final void sendRequest(String namespace, String payload, long requestId) {
        // The field is copied to a local so the null check and the call use the same reference.
        com.google.android.gms.common.api.c_2 client = this.client;
        if (client == null) {
            throw new IllegalStateException("No GoogleApiClient available");
        }
        StateListener.api.getClass();
        client.d(new SendMessageCall(client, namespace, payload)).setResultCallback(new StatusCallback(this, requestId));
    }
}
