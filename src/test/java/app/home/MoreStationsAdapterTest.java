/*
 * Builds a MoreStationsAdapter over one title item and two station items and lays it out in a real
 * RecyclerView. It then reads the bound texts and taps the third row's button. The listener gets
 * the row's StationListItem from the clicked view's tag, so the adapter must tag that view with
 * the station.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bauermedia.radioborders.R;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.StationListItem;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The station list: a title row, then one row per station; a tap hands the row's station on. */
@RunWith(RobolectricTestRunner.class)
public class MoreStationsAdapterTest {

    /**
     * Only name and code are set; every other station field keeps its default.
     */
    private static PageItem station(String name, String code) {
        PageItem item = new PageItem(PageItemType.STATION);
        item.station = new StationListItem();
        item.station.stationName = name;
        item.station.stationCode = code;
        return item;
    }

    @Test
    public void rowsShowStationsAndTapPassesTheStation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<PageItem> items = new ArrayList<>();
        items.add(new PageItem(PageItemType.TITLE, "All stations"));
        items.add(station("Absolute Radio", "absolute"));
        items.add(station("Magic", "magic"));
        MoreStationsAdapter adapter = new MoreStationsAdapter(items);
        // A one-element array lets the lambda store the tag, since it cannot assign a captured
        // local; the slot stays null until a click.
        final Object[] tapped = {null};
        adapter.stationClickListener = v -> tapped[0] = v.getTag();

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        FrameLayout root = new FrameLayout(activity);
        // The fixed 1000 by 2000 size leaves room for all three rows.
        root.addView(list, 1000, 2000);
        activity.setContentView(root);
        // Calling measure and layout directly makes the RecyclerView create and bind its view
        // holders now, without waiting for a frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);

        View title = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("All stations", ((TextView) title.findViewById(R.id.txtTitle)).getText().toString());
        // Position 2 is the second station, whose name shows in the first now-playing line.
        View magic = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Magic", ((TextView) magic.findViewById(R.id.txtNowPlayingLine1)).getText().toString());

        // The click goes to lytButton inside the row, not to the row itself.
        magic.findViewById(R.id.lytButton).performClick();
        // assertSame requires the very object held by the item, not an equal copy.
        assertSame(items.get(2).station, tapped[0]);
    }
}
