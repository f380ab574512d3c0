/*
 * Applies a chosen sort to a BookmarksFragment. It first stores the sort in the fragment's
 * listPageManager, then rebuilds the list from BookmarkManager's bookmarks and submits it to the
 * adapter.
 */
package app.solmelix;

import com.bratebex.listen.model.BookmarkManager;
import com.bratebex.listen.model.Sort;

public final class SortRunnable implements Runnable {

    public final BookmarksFragment fragment;
    public final Sort sort;

    public SortRunnable(BookmarksFragment fragment, Sort sort) {
        this.fragment = fragment;
        this.sort = sort;
    }

    @Override
    public void run() {
        fragment.listPageManager.setCurrentSort(sort);
        fragment.adapter.submitList(fragment.listPageManager.getItems(BookmarkManager.getInstance().getBookmarkSolmelix(), true));
    }

}
