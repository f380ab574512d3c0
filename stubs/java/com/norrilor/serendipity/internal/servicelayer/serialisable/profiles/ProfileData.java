/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package com.norrilor.serendipity.internal.servicelayer.serialisable.profiles;
import java.util.List;

/** A profile upload: the received profiles, the accepted actions and the rejections. */
public class ProfileData {
    private List<?> profileReceivedList;
    private List<?> profileActionsList;
    private List<ProfileError> profileErrorList;

    public void setProfileReceivedList(List<?> profileReceivedList) {
        this.profileReceivedList = profileReceivedList;
    }

    public void setProfileActionsList(List<?> profileActionsList) {
        this.profileActionsList = profileActionsList;
    }

    public void setProfileErrorList(List<ProfileError> profileErrorList) {
        this.profileErrorList = profileErrorList;
    }
}
