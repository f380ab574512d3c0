package app.home;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bauermedia.radioborders.R;
import com.bratebex.listen.model.PageItem;

import java.util.ArrayList;

/**
 * The stations tab list: the title and station rows of MoreStationsAdapter, plus a favourite
 * button on each station row that opens the station's page. Both buttons carry the row's
 * StationListItem as their tag.
 */
public final class StationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final MoreStationsAdapter rows;
    public View.OnClickListener onStationClick;
    public View.OnClickListener onFavouriteClick;

    public StationsAdapter(final ArrayList<PageItem> items) {
        rows = new MoreStationsAdapter(items);
    }

    @Override
    public int getItemCount() {
        return rows.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return rows.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        rows.stationClickListener = onStationClick;
        rows.onBindViewHolder(holder, position);
        if (holder instanceof MoreStationsAdapter.StationViewHolder) {
            View favourite = holder.itemView.findViewById(R.id.btnFavourite);
            favourite.setVisibility(View.VISIBLE);
            favourite.setTag(rows.items.get(position).station);
            favourite.setOnClickListener(onFavouriteClick);
        }
    }
}
