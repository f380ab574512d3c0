/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package com.norrilor.serendipity.internal.servicelayer.retrofit.request;
/** The body of the authentication request: the framework's credentials and the app. */
public class RequestAuthentication {
    private final String clientId;
    private final String frameworkId;
    private final String password;
    private final int configVersion;
    private final int configRevision;
    private final String packageName;

    public RequestAuthentication(String clientId, String frameworkId, String password, int configVersion,
                                 int configRevision, String packageName) {
        this.clientId = clientId;
        this.frameworkId = frameworkId;
        this.password = password;
        this.configVersion = configVersion;
        this.configRevision = configRevision;
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return "RequestAuthentication{" + clientId + ", " + frameworkId + ", " + packageName + "}";
    }
}
