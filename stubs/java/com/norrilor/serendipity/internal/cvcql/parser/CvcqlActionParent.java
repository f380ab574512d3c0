/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package com.norrilor.serendipity.internal.cvcql.parser;
/** The "serendipity" value of a push message: one profile action. */
public class CvcqlActionParent {
    private CvcqlProfileAction profileAction;

    public CvcqlProfileAction getProfileAction() {
        return profileAction;
    }

    @Override
    public String toString() {
        return "CvcqlActionParent{" + profileAction + "}";
    }
}
