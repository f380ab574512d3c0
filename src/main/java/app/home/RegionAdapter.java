/*
 * Shows one card per region, where each region is a map read by its "name" and "id" keys. The name
 * labels the card, the id becomes the button's tag for the shared click listener, and every card
 * takes the single color field. There is only one row layout, so no view type is overridden.
 */
package app.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bauermedia.radioborders.R;

import java.util.ArrayList;
import java.util.Map;

public final class RegionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<Map<String, String>> regions;
    public int color;

    // listeners
    public View.OnClickListener clickListener;

    public RegionAdapter(ArrayList<Map<String, String>> regions) {
        this.regions = regions;
    }

    @Override
    public int getItemCount() {
        return regions.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RegionViewHolder r = (RegionViewHolder)holder;
        Map<String, String> region = regions.get(position);

        // color is read on each bind, so changing it only affects rows bound afterwards.
        r.card.setCardBackgroundColor(color);
        r.regionText.setText(region.get("name"));

        // button layout
        r.buttonLayout.setOnClickListener(clickListener);
        // A region map without an "id" key leaves a null tag.
        r.buttonLayout.setTag(region.get("id"));
        
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_region_station, parent, false);
        return new RegionViewHolder(layout);
    }

    public static final class RegionViewHolder extends RecyclerView.ViewHolder {
        public CardView card;
        public TextView regionText;
        public FrameLayout buttonLayout;

        public RegionViewHolder(View layout) {
            super(layout);

            // The inflated root itself must be a CardView, or this cast fails.
            card = (CardView)layout;
            regionText = layout.findViewById(R.id.txtRegion);
            buttonLayout = layout.findViewById(R.id.lytButton);
        }
    }
}
