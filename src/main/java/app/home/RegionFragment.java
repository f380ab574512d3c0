package app.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.RegionActivity;
import com.bratebex.listen.model.StationItem;
import com.bratebex.listen.model.StationManager;
import com.bauermedia.radioborders.R;
import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;
import java.util.Map;

/**
 * One page of the region picker: the station's locations as RegionAdapter rows. A tap stores the
 * chosen location for the station (the region store maps the root station id to the location
 * id), makes it the station's current location and closes the picker; opened by a station's tap
 * (not from settings), the picker answers the location to the activity that asked (request 1237),
 * which plays it. From settings, a station that plays goes on in the chosen location.
 */
public class RegionFragment extends Fragment {

    public StationItem station;
    /** 0: the locations A to Z; other pages: in the feed's order. */
    public int page;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_results, container, false);
        if (station == null) return rootView;
        ArrayList<Map<String, String>> locations = page == 0 ? station.getLocationsAZ() : station.getLocations();
        RegionAdapter adapter = new RegionAdapter(locations);
        try {
            adapter.color = Color.parseColor(station.getColor());
        } catch (Exception e) {
            adapter.color = Color.GRAY;
        }
        adapter.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String locationId = (String) v.getTag();
                ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
                app.regionStore.putString(station.getRootAttribute("id"), locationId);
                app.regionStore.commit();
                boolean playing = station == app.currentStation && app.isLivePlaying();
                station.setCurrentStation(locationId);
                // For the station that plays (a choice in settings): the chosen region plays at once, as the play bar names it.
                if (playing) StationManager.getInstance().play(station);
                if (getActivity() == null) return;
                if (!((RegionActivity) getActivity()).fromSettings) {
                    getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("stationId", locationId));
                }
                getActivity().finish();
            }
        };
        RecyclerView list = rootView.findViewById(R.id.recItems);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        return rootView;
    }
}
