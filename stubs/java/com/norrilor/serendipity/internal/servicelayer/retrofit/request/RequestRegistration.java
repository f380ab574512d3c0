/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package com.norrilor.serendipity.internal.servicelayer.retrofit.request;
/** The body of the registration request: which app and device asks for a framework id. */
public class RequestRegistration {
    private final String clientId;
    private final String packageName;
    private final String deviceInfo;
    private final String osInfo;

    public RequestRegistration(String clientId, String packageName, String deviceInfo, String osInfo) {
        this.clientId = clientId;
        this.packageName = packageName;
        this.deviceInfo = deviceInfo;
        this.osInfo = osInfo;
    }
}
