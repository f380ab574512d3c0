package app.playbar;

import android.view.View;

/** Sets a view's visibility when it runs (posted with a delay by the caller). */
public final class DelayedViewRunnable implements Runnable {
    public final View view;
    public final int visibility;

    public DelayedViewRunnable(View view, int visibility) {
        this.view = view;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        view.setVisibility(visibility);
    }
}
