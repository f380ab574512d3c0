/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package com.norrilor.serendipity.internal.servicelayer.serialisable.analytics;
/** A failed service-layer call: which api, the HTTP status (499 without one), when, how often. */
public class APIError {
    private final String api;
    private final int error;
    private final String timestamp;
    private final int count;

    public APIError(String api, int error, String timestamp, int count) {
        this.api = api;
        this.error = error;
        this.timestamp = timestamp;
        this.count = count;
    }

    public String getApi() {
        return api;
    }

    public int getError() {
        return error;
    }
}
