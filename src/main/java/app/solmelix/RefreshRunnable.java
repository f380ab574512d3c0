/*
 * Wraps a SearchFragment2 so that its refresh() can be run later as a Runnable.
 */
package app.solmelix;

public final class RefreshRunnable implements Runnable {

    public final SearchFragment2 fragment;

    public RefreshRunnable(SearchFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refresh();
    }

}
