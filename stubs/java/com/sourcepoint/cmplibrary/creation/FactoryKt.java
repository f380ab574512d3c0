/*
 * CONSENT PLATFORM STAND-IN. The consent SDK is not served to this build; this folder holds the
 * few types SourcepointManager uses. The stand-in shows no consent message and answers, on the
 * main thread, that nothing was consented to (empty consent string, no vendor grants).
 */
package com.sourcepoint.cmplibrary.creation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.sourcepoint.cmplibrary.SpClient;
import com.sourcepoint.cmplibrary.SpConsentLib;
import com.sourcepoint.cmplibrary.exception.CampaignType;
import com.sourcepoint.cmplibrary.model.PMTab;
import com.sourcepoint.cmplibrary.model.exposed.GDPRPurposeGrants;
import com.sourcepoint.cmplibrary.model.exposed.SPConsents;

import java.util.HashMap;

public final class FactoryKt {

    private FactoryKt() {
    }

    /** A consent library that shows nothing and reports that no vendor is consented to. */
    public static SpConsentLib makeConsentLib(SpConfig config, Activity activity, final SpClient client) {
        final Handler main = new Handler(Looper.getMainLooper());
        return new SpConsentLib() {
            private boolean disposed;

            private void answer() {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (disposed) return;
                        SPConsents consents = new SPConsents("", new HashMap<String, GDPRPurposeGrants>());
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
