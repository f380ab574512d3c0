package app.solmelix;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Scroller whose only change is that items snap to the start (SNAP_TO_START) of the list.
 */
public final class ScrollToTopScroller extends LinearSmoothScroller {

    public ScrollToTopScroller(Context context) {
        super(context);
    }

    @Override
    protected final int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }
}
