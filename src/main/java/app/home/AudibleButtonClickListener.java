/*
 * Handles a tap on a swiped item: in bookmark mode it bookmarks that item's on-demand audio, and
 * otherwise it calls ListeningManager.updateAudible on it with 0.
 */
package app.home;

import android.view.View;

import com.bratebex.listen.model.BookmarkManager;
import com.bratebex.listen.model.ListeningManager;

public final class AudibleButtonClickListener implements View.OnClickListener {

    public final PageAdapter owner;

    public AudibleButtonClickListener(PageAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        if (owner.bookmarkMode) {
            BookmarkManager.getInstance().addBookmarkAudible(owner.swipedItem.onDemand);
        } else {
            ListeningManager.getInstance().updateAudible(owner.swipedItem.onDemand, 0);
        }
    }
}
