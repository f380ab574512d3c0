/*
 * Lists stations vertically with a close button, using the pageManager, stations, adapter and
 * swipeRefresh inherited from BaseListFragment. The view is built from the current stations, the
 * spinner is started and loadItems() is called. Tapping a station plays it, makes it the current
 * station, refreshes the playback controller and unwinds the back stack to its first entry.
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

import com.bratebex.listen.model.StationItem;
import com.bratebex.listen.model.StationListItem;
import com.bauermedia.radioborders.R;

import app.home.MoreStationsAdapter;
import app.lifecycle.Logger;
import app.playbar.MainPlayerActivity;

public class MoreStationsFragment extends BaseListFragment
{
    public View.OnClickListener stationClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            // Get station item//

            StationListItem listItem = (StationListItem) v.getTag();
            Logger.logVerbose("STA station: " + listItem.toString());
            Logger.logVerbose("STA stationName: " + listItem.stationName);
            // The station to play is looked up by name in the app's init feed; the brand code
            // comes from the list item.
            StationItem station = app.initFeed.getRootStationByName(listItem.stationName);

            // Play station//

            playStation(station, listItem.getBrandCode());

            // Change current station//

            app.currentStationFeed.setStationListItem(listItem);
            // Both the current station feed and the app's selection are set to the tapped item
            // before the playback controller refreshes.
            app.selectStation(listItem);

            // Refresh the playback fragment//

            PlaybackController.instance.refresh();

            // Pop the back stack down to the first fragment//

            while(MainPlayerActivity.instance.getSupportFragmentManager().getBackStackEntryCount() > 1) {
                // popBackStackImmediate pops synchronously, so the count drops on each pass; a
                // deferred pop would leave the count unchanged and the loop would not end.
                // Example: with three entries it pops twice, leaving one.
                MainPlayerActivity.instance.getSupportFragmentManager().popBackStackImmediate();
            }
        }
    };

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Logger.logVerbose("STA onCreateView() BRAND");
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_more_stations, container, false);
        app.announcePage(app.getLanguageString("access_all_stations_page"));
        // Configure the close button//

        final ImageButton btnClose = (ImageButton) rootView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(closeClickListener);
        btnClose.setContentDescription(app.getAccessibilityString("access_misc_close_button", "access_suffix_button"));

        // Configure recycler view//

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swpItems);
        // Pull-to-refresh is turned off; the spinner is shown only from code.
        swipeRefresh.setEnabled(false);

        // Posted so setRefreshing runs once the view is attached.
        swipeRefresh.post(new Runnable()
        {
            @Override
            public void run()
            {
                swipeRefresh.setRefreshing(true);
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recItems);

        // Update page data//

        pageManager.updateItems(stations);
        // The rows are built from the inherited station list before the adapter is created and
        // given the click listener.
        adapter = new MoreStationsAdapter(pageManager.getItems());

        adapter.stationClickListener = stationClickListener;

        // Create vertical linear layout manager//

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);

        // Set adapter//

        recyclerView.setAdapter(adapter);

        setToolbarTitle(app.getLanguageString("more_stations_header"));

        // Runs last, once the adapter and layout manager are in place.
        loadItems();

        return rootView;
    }
}
