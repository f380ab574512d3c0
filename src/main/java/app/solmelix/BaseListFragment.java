package app.solmelix;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.home.MoreStationsAdapter;

import com.bratebex.listen.controller.activity.MainActivity;
import com.bratebex.listen.model.StationListItem;
import com.bratebex.listen.model.StationsPageManager;

import java.util.ArrayList;

/**
 * Base of the station list pages (StationsFragment, MoreStationsFragment): a refreshing list of
 * station rows built by a StationsPageManager, with a close button that leaves the page.
 * Subclasses inflate the page and call loadItems() once the adapter is attached.
 */
public class BaseListFragment extends BaseFragment {

    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    public MoreStationsAdapter adapter;
    public StationsPageManager pageManager = new StationsPageManager();
    public ArrayList<StationListItem> stations = new ArrayList<>();

    public View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (activity != null) {
                ((MainActivity) activity).closeFragmentOnTop();
            }
        }
    };

    /**
     * Fills the list with the app's current stations and stops the loading spinner.
     */
    public void loadItems() {
        if (app == null) return;
        stations = app.getStationListItems();
        pageManager.updateItems(stations);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (swipeRefresh != null) {
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            });
        }
    }
}
