/*
 * Builds a request that carries only the custom targeting, keywords and content URL; every other
 * setting lands in the builder's extras bundle, which build never passes on, unlike the real
 * request, which keeps them.
 */
package com.google.android.gms.ads.admanager;

import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.NetworkExtras;
import com.google.android.gms.ads.mediation.customevent.CustomEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Mobile Ads (see README): an Ad Manager request, which keeps the key-value
 * targeting and the request settings the app's request builder sets.
 */
public class AdManagerAdRequest extends AdRequest {
    public final List<String> keywords;
    public final String contentUrl;

    private AdManagerAdRequest(Builder builder) {
        super(builder.targeting());
        keywords = builder.keywords;
        contentUrl = builder.contentUrl;
    }

    public static class Builder extends AdRequest.Builder {
        final List<String> keywords = new ArrayList<>();
        final Bundle extras = new Bundle();
        String contentUrl;

        Bundle targeting() {
            return customTargeting;
        }

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.putString(key, value);
            return this;
        }

        public Builder addCustomTargeting(String key, List<String> values) {
            customTargeting.putString(key, TextUtils.join(",", values));
            return this;
        }

        public Builder addKeyword(String keyword) {
            keywords.add(keyword);
            return this;
        }

        public Builder setContentUrl(String url) {
            contentUrl = url;
            return this;
        }

        public Builder setNeighboringContentUrls(List<String> urls) {
            extras.putStringArrayList("neighboringContentUrls", new ArrayList<>(urls));
            return this;
        }

        public Builder setPublisherProvidedId(String id) {
            extras.putString("publisherProvidedId", id);
            return this;
        }

        public Builder setLocation(Location location) {
            extras.putParcelable("location", location);
            return this;
        }

        public Builder setRequestAgent(String agent) {
            extras.putString("requestAgent", agent);
            return this;
        }

        public Builder addCategoryExclusion(String category) {
            extras.putString("categoryExclusion", category);
            return this;
        }

        public Builder setHttpTimeoutMillis(int millis) {
            extras.putInt("httpTimeoutMillis", millis);
            return this;
        }

        /**
         * Ignores its argument in this stub, while the real builder attaches these extras to the
         * request.
         */
        public Builder addNetworkExtras(NetworkExtras networkExtras) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            extras.putBundle(adapterClass.getName(), networkExtras);
            return this;
        }

        public Builder addCustomEventExtrasBundle(Class<? extends CustomEvent> adapterClass, Bundle customEventExtras) {
            extras.putBundle(adapterClass.getName(), customEventExtras);
            return this;
        }

        @Override
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(this);
        }
    }
}
