package app.home;

/**
 * Limits the description to two lines when the title wraps onto two lines, otherwise allows three
 */
public final class MaxLinesUpdater implements Runnable {
    public final HomePageAdapter.HighlightedShowHolder holder;

    public MaxLinesUpdater(HomePageAdapter.HighlightedShowHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // getLineCount is 0 before the title is laid out. Only exactly 2 title lines cut the
        // description to 2; any other count allows 3.
        if (holder.titleView.getLineCount() == 2) {
            holder.descriptionView.setMaxLines(2);
        } else {
            holder.descriptionView.setMaxLines(3);
        }
    }
}
