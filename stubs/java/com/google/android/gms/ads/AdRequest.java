package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * Stand-in for Google Mobile Ads (see README): the targeting sent with an ad request.
 */
public class AdRequest {
    protected final Bundle customTargeting;

    protected AdRequest(Bundle customTargeting) {
        this.customTargeting = customTargeting;
    }

    public Bundle getCustomTargeting() {
        return customTargeting;
    }

    public static class Builder {
        public final Bundle customTargeting = new Bundle();

        public AdRequest build() {
            return new AdRequest(customTargeting);
        }
    }
}
