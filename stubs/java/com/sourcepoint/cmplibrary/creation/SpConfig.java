/*
 * CONSENT PLATFORM STAND-IN. The consent SDK is not served to this build; this folder holds the
 * few types SourcepointManager uses. The stand-in shows no consent message and answers, on the
 * main thread with the vendor grants that a test sets (by default none: nothing consented).
 */
package com.sourcepoint.cmplibrary.creation;

import com.sourcepoint.cmplibrary.exception.CampaignType;
import com.sourcepoint.cmplibrary.model.MessageLanguage;

import java.util.List;

/** The consent campaign settings: account, property, language, campaigns and message timeout. */
public class SpConfig {
    public final int accountId;
    public final String propertyName;
    public final MessageLanguage messageLanguage;
    public final List<CampaignType> campaigns;
    public final long messageTimeout;

    SpConfig(int accountId, String propertyName, MessageLanguage messageLanguage, List<CampaignType> campaigns, long messageTimeout) {
        this.accountId = accountId;
        this.propertyName = propertyName;
        this.messageLanguage = messageLanguage;
        this.campaigns = campaigns;
        this.messageTimeout = messageTimeout;
    }
}
