package app.playbar;

import app.lifecycle.Logger;

/**
 * An advert inserted in the live stream (from its metadata). The ad SDK that acted on it is not
 * part of this build, so the insertion is only logged.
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
    }
}
