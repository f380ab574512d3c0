package app.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a spacer or divider row, which has nothing to bind.
 */
public final class DividerViewHolder extends RecyclerView.ViewHolder {

    public DividerViewHolder(View view) {
        super(view);
    }
}
