/*
 * Restores a highlighted list's saved position: it zeroes sScrollOffset before scrollBy, so
 * ScrollTracker re-adds only the distance actually moved.
 */
package app.home;

public final class ScrollOffsetRestorer implements Runnable {

    public final HomePageAdapter.HighlightedListHolder holder;

    public ScrollOffsetRestorer(HomePageAdapter.HighlightedListHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {

        int offset = HomePageAdapter.sScrollOffset;
        HomePageAdapter.sScrollOffset = 0;

        holder.recyclerView.scrollBy(offset, 0);
    }
}
