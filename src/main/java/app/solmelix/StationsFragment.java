/*
 * Shows a vertical list of stations and starts live playback of the one that is tapped.
 * onCreateView inflates the layout, wires the close button and its accessibility text, and starts
 * the spinner. It then builds a MoreStationsAdapter over pageManager's items for stations, sets
 * the toolbar title and calls loadItems. The pageManager, stations, adapter, swipeRefresh and
 * recyclerView used here are inherited from BaseListFragment.
 */
package app.solmelix;

import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bratebex.listen.model.StationListItem;
import com.bauermedia.radioborders.R;

import app.home.MoreStationsAdapter;
import app.lifecycle.Logger;

public class StationsFragment extends BaseListFragment
{
    public StationClickListener stationClickListener = new StationClickListener();
    private class StationClickListener implements View.OnClickListener
    {
        public final void onClick(View v)
        {
            // The tag must hold the StationListItem. Playback starts with the root station found
            // by its name, the item is then stored on the current station feed and selected, and
            // live playback is prepared before the player opens.
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        
            StationListItem stationListItem = (StationListItem) v.getTag();
        
            Logger.logVerbose("STA station: " + stationListItem.toString());
            Logger.logVerbose("STA stationName: " + stationListItem.stationName);
        
            playStation(app.initFeed.getRootStationByName(stationListItem.stationName), stationListItem.getBrandCode());
        
            app.currentStationFeed.setStationListItem(stationListItem);
        
            app.selectStation(stationListItem);
        
            PlaybackController.instance.prepareLivePlayback();
        
            openPlayer();
        }
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Logger.logVerbose("STA onCreateView() ALL");
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_more_stations, container, false);
    
        // The page is announced for accessibility as soon as the view is created.
        app.announcePage(app.getLanguageString("access_all_stations_page"));
    
        ((ImageButton) rootView.findViewById(R.id.btnClose)).setOnClickListener(closeClickListener);
        ((ImageButton) rootView.findViewById(R.id.btnClose)).setContentDescription(app.getAccessibilityString("access_misc_close_button", "access_suffix_button"));
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swpItems);
        swipeRefresh.setEnabled(false); // Disable swipe-to-refresh
        
        // Posting defers the spinner until the layout is attached, and swipe-to-refresh stays
        // disabled, so the spinner only signals loading.
        swipeRefresh.post(new Runnable()
        {
            @Override
            public void run()
            {
                swipeRefresh.setRefreshing(true);
            }
        });
        
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recItems);
        
        // The adapter is built from the items for whatever stations holds at this point, before
        // loadItems runs at the end of this method.
        pageManager.updateItems(stations);
        
        // Create adapter
        adapter = new MoreStationsAdapter(pageManager.getItems());
        adapter.stationClickListener = stationClickListener;
        
        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        
        recyclerView.setAdapter(adapter);
        
        setToolbarTitle(app.getLanguageString("more_stations_header"));
        
        loadItems();
        
        return rootView;
    }
}
