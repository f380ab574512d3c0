package app.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a horizontal carousel: the first item is inset by the side padding from the left
 * edge, items are half a side padding apart on each side, and the gaps are painted in the given
 * colour. itemCount is the number of distinct items (the carousel repeats them).
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    public final int sidePadding;
    public final Paint paint = new Paint();
    public int itemCount;

    public SpacingDecoration(int sidePadding, int color) {
        this.sidePadding = sidePadding;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.left = position == 0 ? sidePadding : sidePadding / 2;
        outRect.right = sidePadding / 2;
        if (itemCount > 0 && position == state.getItemCount() - 1) {
            outRect.right = sidePadding;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        canvas.drawRect(0, 0, parent.getWidth(), parent.getHeight(), paint);
    }
}
