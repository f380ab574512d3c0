package app.listen.api;

import app.lifecycle.Logger;

/**
 * Stand-in for the app's analytics back end (screen views and events): there is no analytics
 * service here, so each hit is only logged, with the signed-in user's id once one is set.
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

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void trackScreen(String screen) {
        Logger.logVerbose("ANA screen " + screen + " user " + userId);
    }

    public void trackEvent(String category, String action, String label, long value) {
        Logger.logVerbose("ANA event " + category + "/" + action + "/" + label + "/" + value + " user " + userId);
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
