package app.home;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bauermedia.radioborders.R;
import com.renvolia.framework.controller.MainApplication;

/**
 * Draws a red background and a delete icon behind a swiped row. The removal itself is left to
 * deleteListener, which receives the row position.
 */
public final class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {

    public Drawable deleteIcon;
    public final ColorDrawable background;

    public SwipeDeleteListener deleteListener;

    public SwipeToDeleteCallback(final SwipeDeleteListener deleteListener) {
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.deleteListener = deleteListener;
        final MainApplication app = MainApplication.instance;
        deleteIcon = app.getDrawable(R.drawable.delete);
        background = new ColorDrawable(Color.RED);
    }

    /**
     * Passes the position of the swiped row to the delete listener.
     *
     * @param viewHolder The ViewHolder which has been swiped by the user.
     */
    @Override
    public void onSwiped(@NonNull final RecyclerView.ViewHolder viewHolder, int direction) {
        // Whatever the listener removes at this position must be reported to the adapter.
        final int position = viewHolder.getAdapterPosition();
        deleteListener.onDelete(position);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    /**
     * Draws a red background and the delete icon behind a row that is being swiped.
     *
     * @param c The canvas the row is drawn on
     * @param recyclerView The RecyclerView the row belongs to
     * @param viewHolder The ViewHolder of the row
     * @param dX The horizontal swipe distance
     * @param dY The vertical swipe distance
     * @param actionState The type of interaction on the View
     * @param isCurrentlyActive True if this view is currently being controlled by the user
     */
    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        // The default handling runs first, and the background and icon are then drawn on the same
        // canvas.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        final View     itemView = viewHolder.itemView;
        // The side margin equals the vertical gap. For example, a 120 px row with a 48 px icon
        // gives a margin of 36 and iconTop = top + 36.
        final int      iconMargin = (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
        final int      iconTop = itemView.getTop() + ((itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2);
        final int      iconBottom = iconTop + deleteIcon.getIntrinsicHeight();
        final int      itemPosition = viewHolder.getAdapterPosition();

        // Rows without an adapter position draw nothing extra.
        if (itemPosition == RecyclerView.NO_POSITION) {
            return;
        }

        if (dX > 0) {
            // swiping to right
            final int iconLeft = itemView.getLeft() + iconMargin;
            final int iconRight = iconLeft + deleteIcon.getIntrinsicWidth();
            final int margin = 20;
            deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
            // The background extends 20 px past the swipe distance: with dX = 100 it spans left to
            // left + 120. The icon stays at a fixed position and is revealed as the row slides.
            background.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + (int) dX + margin, itemView.getBottom());
        } else
        if (dX < 0) {
            // swiping to left
            final int iconLeft = itemView.getRight() - iconMargin - deleteIcon.getIntrinsicWidth();
            final int iconRight = itemView.getRight() - iconMargin;
            deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
            final int margin = 20;
            // A mirror of the right swipe. With dX = -100 the background spans right - 120 to
            // right.
            background.setBounds(itemView.getRight() + (int) dX - margin, itemView.getTop(), itemView.getRight(), itemView.getBottom());
        } else {
            // view is unSwiped
            background.setBounds(0, 0, 0, 0);
        }

        background.draw(c);
        deleteIcon.draw(c);
    }

}
