package com.bratebex.listen.model;

import android.net.Uri;

/**
 * Holds the one pending app link (from the launch intent, a notification or a promo) until the
 * home screen handles and clears it.
 */
public class DeepLinkManager {

    private static DeepLinkManager instance;

    private DeepLink deepLink;

    public static synchronized DeepLinkManager getInstance() {
        if (instance == null) instance = new DeepLinkManager();
        return instance;
    }

    /** Keeps the link; a null or unparseable one clears it. */
    public void setLink(Uri uri) {
        deepLink = uri != null && uri.getHost() != null ? new DeepLink(uri) : null;
    }

    public boolean hasLink() {
        return deepLink != null;
    }

    public DeepLink getDeepLink() {
        return deepLink;
    }

    public void clearLink() {
        deepLink = null;
    }
}
