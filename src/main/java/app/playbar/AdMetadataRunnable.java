package app.playbar;

import app.lifecycle.Logger;
import app.listen.api.ApiUrls;

import com.ad.core.adBaseManager.internal.AdBaseManagerStandIn;
import com.renvolia.framework.controller.MainApplication;

/**
 * An advert break inserted in the live stream (from its metadata): handed to the ad SDK, which
 * loads the break's ad from the ad server by its context and reports it (impression, start, and
 * complete after its duration) through its trackers.
 */
public final class AdMetadataRunnable implements Runnable {
    public final MainPlayerActivity activity;
    public final String durationMs;
    public final String insertionType;
    public final String oblenoContext;

    public AdMetadataRunnable(MainPlayerActivity activity, String durationMs, String insertionType, String oblenoContext) {
        this.activity = activity;
        this.durationMs = durationMs;
        this.insertionType = insertionType;
        this.oblenoContext = oblenoContext;
    }

    @Override
    public void run() {
        Logger.logVerbose("AD insertion " + insertionType + " for " + durationMs + " ms");
        MainApplication app = MainApplication.instance;
        // The stream repeats a break's metadata while the break lasts: each break is reported once.
        if (app == null || oblenoContext.equals(app.adBreakContext)) return;
        app.adBreakContext = oblenoContext;
        final long duration;
        try {
            duration = Long.parseLong(durationMs);
        } catch (NumberFormatException e) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdBaseManagerStandIn.inStreamBreak(ApiUrls.baseUrl + "adbreak/", oblenoContext, duration);
                } catch (Exception e) {
                    Logger.logDebug("AD break " + oblenoContext + " not loaded: " + e.getMessage());
                }
            }
        }, "ad-break").start();
    }
}
