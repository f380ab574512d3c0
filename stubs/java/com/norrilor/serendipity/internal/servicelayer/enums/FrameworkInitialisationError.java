/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package com.norrilor.serendipity.internal.servicelayer.enums;
/** Why the framework's registration chain stopped. */
public enum FrameworkInitialisationError {
    REGISTER_FAIL, TEAPOT, AUTHENTICATION_FAIL, TCF_FAIL
}
