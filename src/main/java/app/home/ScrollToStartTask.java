/*
 * Smoothly scrolls a highlighted list to its first item, one second after the first bind's jump to
 * item 1.
 */
package app.home;

public final class ScrollToStartTask implements Runnable {

    public final HomePageAdapter.HighlightedListHolder holder;

    public ScrollToStartTask(HomePageAdapter.HighlightedListHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.recyclerView.smoothScrollToPosition(0);
    }
}
