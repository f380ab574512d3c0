package app.solmelix;

import android.content.Context;

import androidx.recyclerview.widget.z_2;

/**
 * Scroller whose only change is that h() returns a fixed -1.
 */
public final class ScrollToTopScroller extends z_2 {

    public ScrollToTopScroller(Context context) {
        super(context);
    }

    @Override
    public final int h() {
        return -1;
    }
}
