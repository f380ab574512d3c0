package app.playbar;

/** After a station change, redraws the play bar on the UI thread. */
public final class StationChangedRunnable implements Runnable {
    public final MainPlayerActivity activity;
    public final String extraInfo;

    public StationChangedRunnable(MainPlayerActivity activity, String extraInfo) {
        this.activity = activity;
        this.extraInfo = extraInfo;
    }

    @Override
    public void run() {
        activity.updateNowPlaying();
        activity.tintControls();
    }
}
