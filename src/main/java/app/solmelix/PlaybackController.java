package app.solmelix;

import app.playbar.MainPlayerActivity;

/**
 * Brings the player screen's now-playing display up to date after a station list has switched
 * the live station.
 */
public final class PlaybackController {

    public static final PlaybackController instance = new PlaybackController();

    private PlaybackController() {
    }

    /** Called once a new live station is set, before the player opens. */
    public void prepareLivePlayback() {
        refresh();
    }

    /** Redraws the now-playing texts of the running player activity, if there is one. */
    public void refresh() {
        MainPlayerActivity activity = MainPlayerActivity.instance;
        if (activity != null) {
            activity.updateNowPlaying();
        }
    }
}
