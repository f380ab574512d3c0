/*
 * CONSENT PLATFORM STAND-IN. The consent SDK is not served to this build; this folder holds the
 * few types SourcepointManager uses. The stand-in shows no consent message and answers, on the
 * main thread with the vendor grants that a test sets (by default none: nothing consented).
 */
package com.sourcepoint.cmplibrary;

import android.view.View;

import com.sourcepoint.cmplibrary.exception.CampaignType;
import com.sourcepoint.cmplibrary.model.PMTab;

public interface SpConsentLib {
    void loadMessage();

    void loadMessage(String authId);

    void loadPrivacyManager(String pmId, PMTab pmTab, CampaignType campaignType);

    void showView(View view);

    void removeView(View view);

    void dispose();
}
