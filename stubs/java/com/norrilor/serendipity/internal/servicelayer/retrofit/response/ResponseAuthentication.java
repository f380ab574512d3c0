/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package com.norrilor.serendipity.internal.servicelayer.retrofit.response;
/** The service layer's answer to an authentication: a token and its lifetime in seconds. */
public class ResponseAuthentication {
    private String authenticationToken;
    private long expiresIn;

    public String getAuthenticationToken() {
        return authenticationToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}
