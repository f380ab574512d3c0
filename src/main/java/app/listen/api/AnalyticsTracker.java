package app.listen.api;

import app.analytics2.AnalyticsManager;
import app.lifecycle.Logger;

import com.renvolia.framework.controller.MainApplication;

/**
 * The app's tracker of screen views and events. Each hit is logged and handed to the app's event
 * batches (app.analytics2: page.didAppear and button.press events), while the config enables them.
 */
public final class AnalyticsTracker {
    private static AnalyticsTracker instance;

    public String userId;

    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    /** The app's event batches, or null while the config leaves them off. */
    private static AnalyticsManager analytics() {
        MainApplication app = MainApplication.instance;
        return app == null || app.analytics == null || !app.analytics.enabled ? null : app.analytics;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        AnalyticsManager analytics = analytics();
        if (analytics != null) {
            analytics.logger.userId = userId;
        }
    }

    public void trackScreen(String screen) {
        Logger.logVerbose("ANA screen " + screen + " user " + userId);
        AnalyticsManager analytics = analytics();
        if (analytics != null) {
            analytics.logger.logPageDidAppear(screen);
        }
    }

    public void trackEvent(String category, String action, String label, long value) {
        Logger.logVerbose("ANA event " + category + "/" + action + "/" + label + "/" + value + " user " + userId);
        AnalyticsManager analytics = analytics();
        if (analytics != null) {
            analytics.logger.logButtonPress(category, action, label, value);
        }
    }

    /** A page under a section, e.g. ("/brand/", code) for /brand/code/. */
    public void trackPage(String section, String page) {
        trackScreen(section + page + "/");
    }

    public void trackSubPage(String section, String page, String subPage) {
        trackScreen(section + page + "/" + subPage + "/");
    }

    public void trackShowView(String showType, int showId) {
        trackScreen("/" + showType + "/" + showId + "/");
    }

    public void trackSeasonSelected(String showType, int showId, String season) {
        trackEvent(showType, "season_selected", showId + "/" + season, 0L);
    }
}
