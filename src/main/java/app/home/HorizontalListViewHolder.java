/*
 * Holds a row that contains a horizontal list: the constructor finds the inner RecyclerView
 * (recItems) and builds a SpeedLinearLayoutManager in horizontal orientation, keeping both in
 * public fields.
 */
package app.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.view.SpeedLinearLayoutManager;
import com.bauermedia.radioborders.R;
import com.renvolia.framework.controller.MainApplication;

public final class HorizontalListViewHolder extends RecyclerView.ViewHolder {

    public RecyclerView recyclerView;
    public SpeedLinearLayoutManager layoutManager;

    public HorizontalListViewHolder(View layout) {
        super(layout);

        recyclerView = layout.findViewById(R.id.recItems);

        ListenMainApplication application = (ListenMainApplication)MainApplication.instance;
        // itemView is the layout passed to super, so the manager gets the row's own context.
        layoutManager = new SpeedLinearLayoutManager(itemView.getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
    }
}
