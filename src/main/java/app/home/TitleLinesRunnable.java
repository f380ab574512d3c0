package app.home;

// Shortens the description by one line when the title wraps onto two lines
public final class TitleLinesRunnable implements Runnable {
    public final HomePageAdapter.HighlightedShowHolder holder;

    public TitleLinesRunnable(HomePageAdapter.HighlightedShowHolder highlightedShowHolder) {
        this.holder = highlightedShowHolder;
    }

    @Override
    public final void run() {
        // Only exactly two title lines give two description lines; one line or three or more give
        // three.
        if (this.holder.titleView.getLineCount() == 2) {
            this.holder.descriptionView.setMaxLines(2);
        } else {
            this.holder.descriptionView.setMaxLines(3);
        }
    }
}
