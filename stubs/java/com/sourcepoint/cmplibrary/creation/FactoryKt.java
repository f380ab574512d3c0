/*
 * CONSENT PLATFORM STAND-IN. The consent SDK is not served to this build; this folder holds the
 * few types SourcepointManager uses. The stand-in shows no consent message and answers, on the
 * main thread with the vendor grants that a test sets (by default none: nothing consented).
 */
package com.sourcepoint.cmplibrary.creation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import app.lifecycle.ConsentJson;

import com.sourcepoint.cmplibrary.SpClient;
import com.sourcepoint.cmplibrary.SpConsentLib;
import com.sourcepoint.cmplibrary.exception.CampaignType;
import com.sourcepoint.cmplibrary.model.PMTab;
import com.sourcepoint.cmplibrary.model.exposed.GDPRPurposeGrants;
import com.sourcepoint.cmplibrary.model.exposed.SPConsents;

import java.util.HashMap;
import java.util.Map;

public final class FactoryKt {

    private FactoryKt() {
    }

    /**
     * The vendors (by id) the user grants; none unless a test's own call sets them. The answer's
     * consent string lists them.
     */
    public static final Map<String, Boolean> grantedVendors = new HashMap<>();

    /**
     * A consent library that shows nothing and answers with grantedVendors. It keeps the answer as
     * a consent platform does: its JSON under "sp.consents" and the TC string under
     * "IABTCF_TCString" in the default preferences.
     */
    public static SpConsentLib makeConsentLib(SpConfig config, final Activity activity, final SpClient client) {
        final Handler main = new Handler(Looper.getMainLooper());
        return new SpConsentLib() {
            private boolean disposed;

            private void answer() {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (disposed) return;
                        HashMap<String, GDPRPurposeGrants> grants = new HashMap<>();
                        for (Map.Entry<String, Boolean> vendor : grantedVendors.entrySet()) {
                            grants.put(vendor.getKey(), new GDPRPurposeGrants(vendor.getValue()));
                        }
                        SPConsents consents = new SPConsents(grants.isEmpty() ? "" : "TC-" + grants.keySet().hashCode(), grants);
                        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                                .putString("sp.consents", ConsentJson.buildConsentJson(consents).toString())
                                .putString("IABTCF_TCString", consents.getEuconsent()).apply();
                        client.onConsentReady(consents);
                        client.onSpFinished(consents);
                    }
                });
            }

            @Override
            public void loadMessage() {
                answer();
            }

            @Override
            public void loadMessage(String authId) {
                answer();
            }

            @Override
            public void loadPrivacyManager(String pmId, PMTab pmTab, CampaignType campaignType) {
                answer();
            }

            @Override
            public void showView(View view) {
            }

            @Override
            public void removeView(View view) {
            }

            @Override
            public void dispose() {
                disposed = true;
            }
        };
    }
}
