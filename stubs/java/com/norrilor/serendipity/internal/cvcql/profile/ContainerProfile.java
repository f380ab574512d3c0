/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package com.norrilor.serendipity.internal.cvcql.profile;
/** A profile the user is in, with the version of its definition. */
public class ContainerProfile {
    private final String profileName;
    private final int profileVersion;

    public ContainerProfile(String profileName, int profileVersion) {
        this.profileName = profileName;
        this.profileVersion = profileVersion;
    }

    public int getProfileVersion() {
        return profileVersion;
    }
}
