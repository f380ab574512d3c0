/*
 * Deletes an on-demand item when its row in a PageAdapter list is swiped left or right, and paints
 * a red background with a delete icon under the moving row. A swipe removes the item's id from
 * BookmarkManager or ListeningManager, depending on the adapter's bookmarkMode. If that item is
 * the current audible and is playing and not paused, playback stops. An undo snackbar then
 * appears, and its action is given the adapter. The adapter's own list is not changed here.
 */
package app.home;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.model.BookmarkManager;
import com.bratebex.listen.model.ListeningManager;
import com.bauermedia.radioborders.R;
import com.google.android.material.snackbar.Snackbar;
import com.renvolia.framework.controller.MainApplication;

public final class SwipeToDeleteCallback2 extends ItemTouchHelper.SimpleCallback {

    public final ColorDrawable background;
    public Drawable deleteIcon;
    public PageAdapter adapter;

    public SwipeToDeleteCallback2(PageAdapter adapter) {
        // Drag flags of 0 turn dragging off, so only horizontal swipes are handled.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;
        MainApplication app = MainApplication.instance;
        deleteIcon = ContextCompat.getDrawable(app, R.drawable.delete);
        background = new ColorDrawable(Color.RED);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();

        // A holder that has already been removed reports NO_POSITION (-1) and is ignored.
        if (position >= 0) {
            // The item is kept on the adapter before deletion, where the undo action, which
            // receives the adapter, can reach it.
            adapter.swipedItem = adapter.getCurrentList().get(position);

            if (adapter.bookmarkMode)
                BookmarkManager.getInstance().deleteBookmarkAudible(adapter.swipedItem.onDemand.id);
            else
                ListeningManager.getInstance().deleteAudible(adapter.swipedItem.onDemand.id);

            if (adapter.app.isCurrentAudible(adapter.swipedItem.onDemand)) {
                if (adapter.app.isPlaying() && !adapter.app.isPaused())
                    adapter.app.stopOnDemand();
            }

            // Needs adapter.recyclerView to be set, so the adapter must still be attached when the
            // swipe ends.
            Snackbar undoSnackbar = Snackbar.make(adapter.recyclerView, adapter.app.getLanguageString("my_list_undo_info"), Snackbar.LENGTH_LONG);
            undoSnackbar.setAction(adapter.app.getLanguageString("my_list_undo_button"), new AudibleButtonClickListener(adapter));
            undoSnackbar.setBackgroundTint(adapter.app.getPrimaryColor());
            undoSnackbar.show();
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        // skip holders without a position
        if (viewHolder.getAdapterPosition() == -1) {
            return;
        }

        View itemView = viewHolder.itemView;
        // Extends the background 20 px past the row's moving edge.
        int backgroundCornerOffset = 20;
        // Centres the icon vertically and uses the same gap at the side. For a 200 px row and a 48
        // px icon the margin is 76, so the icon spans from top+76 to top+124.
        int iconMargin = (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
        int iconTop = itemView.getTop() + (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
        int iconBottom = iconTop + deleteIcon.getIntrinsicHeight();

        if (dX > 0) { // Swiping to the right
            int iconLeft = itemView.getLeft() + iconMargin;
            int iconRight = itemView.getLeft() + iconMargin + deleteIcon.getIntrinsicWidth();
            deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
            // The red area runs from the left edge to just past the moved row. A dX of 150 gives a
            // width of 170 px.
            background.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + ((int) dX) + backgroundCornerOffset, itemView.getBottom());

        } else if (dX < 0) { // Swiping to the left
            int iconLeft = itemView.getRight() - iconMargin - deleteIcon.getIntrinsicWidth();
            int iconRight = itemView.getRight() - iconMargin;
            deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
            // For a dX of -150, the red area starts 170 px in from the right edge.
            background.setBounds(itemView.getRight() + ((int) dX) - backgroundCornerOffset, itemView.getTop(), itemView.getRight(), itemView.getBottom());

        } else { // view is unSwiped
            background.setBounds(0, 0, 0, 0);
        }

        background.draw(c);
        deleteIcon.draw(c);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
        // nothing to do
    }

}
