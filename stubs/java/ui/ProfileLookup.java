/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package ui;
import android.content.Context;
import android.util.Pair;

import com.norrilor.serendipity.internal.cvcql.profile.ContainerProfile;
import com.norrilor.serendipity.internal.cvcql.profile.ProfileTrilean;

import secure.EncryptedPrefs;

/**
 * Whether the user is in a named profile: the profiles are those the service layer assigned
 * ("PROFILE_" + name holds the profile's version); any other name is FALSE.
 */
public final class ProfileLookup {
    private final EncryptedPrefs preferences;

    public ProfileLookup(Context context) {
        preferences = new EncryptedPrefs(context);
    }

    public Pair<ProfileTrilean, ContainerProfile> lookup(String profileName) {
        String version = preferences.getString("PROFILE_" + profileName, null);
        if (version == null) {
            return new Pair<>(ProfileTrilean.FALSE, null);
        }
        return new Pair<>(ProfileTrilean.TRUE, new ContainerProfile(profileName, Integer.parseInt(version)));
    }
}
