package app.listen.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for linking the user's account to Alexa (an outside sign-in service, not rebuilt):
 * createLinkIntent opens the linking page under the app's server base URL; completeLink takes the
 * auth code handed back to the app as accepted and marks the account linked (linkStatus 0).
 */
public final class AlexaLinker {
    private static AlexaLinker instance;

    /** 0 = linked; anything else = not linked. */
    public int linkStatus = 1;

    /** The code handed back by the linking page; null when no link is pending. */
    public String authCode;

    public AlexaLinkListener listener;

    public static synchronized AlexaLinker getInstance() {
        if (instance == null) {
            instance = new AlexaLinker();
        }
        return instance;
    }

    public Intent createLinkIntent(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(ApiUrls.baseUrl + "alexa/link/" + ApiUrls.deviceId));
    }

    public void completeLink() {
        authCode = null;
        linkStatus = 0;
        if (listener != null) {
            listener.setAmazonLoading(false, true);
        }
    }
}
