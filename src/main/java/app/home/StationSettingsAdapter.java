/*
 * Lists StationItem entries as settings rows that show each station's logo, its root "name"
 * attribute as the station name, and getName() as the region text. Every row's button is tagged
 * with its StationItem and shares clickListener, which the owner assigns after construction; rows
 * bound before that get a null listener.
 */
package app.home;

import instrument.util.GlideApp;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.StationItem;
import com.bauermedia.radioborders.R;
import com.renvolia.framework.controller.MainApplication;


import java.util.ArrayList;

public final class StationSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ListenMainApplication app;
    /**
     * Kept by reference; getItemCount reads its size on each call, so a change to this list shows
     * only after the adapter is notified.
     */
    public ArrayList<StationItem> stations;
    public View.OnClickListener clickListener;

    public StationSettingsAdapter(ArrayList<StationItem> arrayList) {
        this.stations = arrayList;
        this.app = (ListenMainApplication) MainApplication.instance;
    }

    @Override
    public final int getItemCount() {
        return this.stations.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        return new RegionStationViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.row_settings_region_station, recyclerView, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        RegionStationViewHolder regionStationViewHolder = (RegionStationViewHolder) holder;
        StationItem stationItem = (StationItem) this.stations.get(i);
        // Glide is tied to the application context, so the request is not bound to any Activity
        // lifecycle.
        GlideApp.with(this.app).load(stationItem.getLogoUrl()).into(regionStationViewHolder.logoImage);
        // The station name is the root "name" attribute, while the region line uses getName(), so
        // rows for one station differ only in their region text.
        regionStationViewHolder.stationNameText.setText(stationItem.getRootAttribute("name"));
        regionStationViewHolder.regionText.setText(stationItem.getName());
        regionStationViewHolder.buttonLayout.setOnClickListener(this.clickListener);
        regionStationViewHolder.buttonLayout.setTag(stationItem);
    }

    public static final class RegionStationViewHolder extends RecyclerView.ViewHolder {
        public ImageView logoImage;
        public TextView stationNameText;
        public TextView regionText;
        public FrameLayout buttonLayout;

        public RegionStationViewHolder(View view) {
            super(view);
            // The cast requires the row_settings_region_station root to be a RelativeLayout, or it
            // throws ClassCastException.
            RelativeLayout relativeLayout = (RelativeLayout) view;
            this.logoImage = (ImageView) view.findViewById(R.id.imgStation);
            this.stationNameText = (TextView) view.findViewById(R.id.txtStation);
            this.regionText = (TextView) view.findViewById(R.id.txtRegion);
            this.buttonLayout = (FrameLayout) view.findViewById(R.id.lytButton);
        }
    }
}
