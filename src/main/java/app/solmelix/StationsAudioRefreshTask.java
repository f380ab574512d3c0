package app.solmelix;

/**
 * Posted on the UI thread when live playback starts, pauses or stops, so the stations list redraws
 * its playing indicators.
 */
public final class StationsAudioRefreshTask implements Runnable {

    public final StationsFragment2 fragment;

    public StationsAudioRefreshTask(StationsFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
