/*
 * Builds a SeasonAdapter over seasons 1 to 3 with season 2 selected and lays it out in a
 * horizontal RecyclerView. It checks that the selected chip's text is black, another chip's text
 * is 0xFFCCCCCC and its label reads "series 3", and that tapping that text reports 3. The listener
 * reads an Integer tag, so the adapter must tag the tapped view with its season number.
 */
package app.home;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The show page's season chips: the selected season stands out and a tap reports its number. */
@RunWith(RobolectricTestRunner.class)
public class SeasonAdapterTest {

    @Test
    public void selectedSeasonIsBlackAndTapReportsSeasonNumber() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // -1 marks that no tap has arrived; the array lets the lambda write it.
        final int[] tapped = {-1};
        SeasonAdapter adapter = new SeasonAdapter(new ArrayList<>(Arrays.asList(1, 2, 3)),
                v -> tapped[0] = (Integer) v.getTag());
        // Set before the list binds, so the first bind already sees season 2 as selected.
        adapter.selectedSeason = 2;

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        list.setAdapter(adapter);
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, 1000, 200);
        activity.setContentView(root);
        // Explicit measure and layout at 1000 by 200 create the view holders, so the lookups below
        // are not null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 200);

        // Positions are zero-based, so position 1 holds season 2 and position 2 holds season 3.
        TextView second = list.findViewHolderForAdapterPosition(1).itemView.findViewById(com.bauermedia.radioborders.R.id.txtTitle);
        TextView third = list.findViewHolderForAdapterPosition(2).itemView.findViewById(com.bauermedia.radioborders.R.id.txtTitle);
        assertEquals(Color.BLACK, second.getCurrentTextColor());
        assertEquals(0xFFCCCCCC, third.getCurrentTextColor());
        // A season number n is labeled "series n".
        assertEquals("series 3", third.getText().toString());

        // The tap goes to the text view itself, which must carry the season tag.
        third.performClick();
        assertEquals(3, tapped[0]);
    }
}
