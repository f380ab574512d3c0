package com.bratebex.listen.controller.activity;

/**
 * Carries the tab or show page that now playing asked for; run on a worker thread, it hands the
 * fragment work to the UI thread through OpenShowRunnable.
 */
public final class ShowPageRunnable implements Runnable {
    public final MainActivity activity;
    public final String showName;
    public final int page;

    public ShowPageRunnable(MainActivity activity, String showName, int page) {
        this.activity = activity;
        this.showName = showName;
        this.page = page;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new OpenShowRunnable(this));
    }
}
