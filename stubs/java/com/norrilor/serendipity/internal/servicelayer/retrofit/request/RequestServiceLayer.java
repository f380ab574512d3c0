/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package com.norrilor.serendipity.internal.servicelayer.retrofit.request;

import com.norrilor.serendipity.internal.servicelayer.serialisable.profiles.ProfileData;
/** The body of a post to the service layer (cloud token, profile data). */
public class RequestServiceLayer {
    private final String clientId;
    private final String frameworkId;
    private final String deviceInfo;
    private final String osInfo;
    private final int configVersion;
    private final int configRevision;
    private final String packageName;
    private String timestamp;
    private String cloud_token;
    private String cvcql_version;
    private String channelType;
    private ProfileData profileData;

    public RequestServiceLayer(String clientId, String frameworkId, String deviceInfo, String osInfo,
                               int configVersion, int configRevision, String packageName) {
        this.clientId = clientId;
        this.frameworkId = frameworkId;
        this.deviceInfo = deviceInfo;
        this.osInfo = osInfo;
        this.configVersion = configVersion;
        this.configRevision = configRevision;
        this.packageName = packageName;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setCloud_token(String cloud_token) {
        this.cloud_token = cloud_token;
    }

    public void setCvcql_version(String cvcql_version) {
        this.cvcql_version = cvcql_version;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public void setProfileData(ProfileData profileData) {
        this.profileData = profileData;
    }
}
