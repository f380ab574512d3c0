package app.solmelix;

import android.view.HapticFeedbackConstants;
import android.view.View;

import androidx.annotation.NonNull;

import com.bratebex.listen.model.StationItem;
import com.bratebex.listen.model.StationListItem;
import com.bratebex.listen.model.StationManager;
import com.renvolia.framework.player.StreamingApplication;

import app.listen.api.AnalyticsTracker;

public final class StationPlayClickListener implements View.OnClickListener
{
    @NonNull
    public final SearchFragment2 fragment;

    public StationPlayClickListener(@NonNull final SearchFragment2 fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        // Get list item from tag//

        StationListItem listItem = (StationListItem) v.getTag();

        // Check if already playing station//

        StationItem currentStation = fragment.app.currentStation;
        // Stations are matched by root name. A match toggles playback; any other station starts a
        // switch.
        if (currentStation != null && currentStation.getRootAttribute("name").equals(listItem.stationName))
        {
            // Already playing
            // Toggle play state//

            StreamingApplication.PlayerState state = fragment.app.playerState;
            // Pausing is only used for HLS streams; other streams are stopped, and replaying them
            // goes through playLive().
            if (state == StreamingApplication.PlayerState.PLAYING)
            {
                // Currently playing before searching, now paused//

                if (StationManager.getInstance().isHls())
                    fragment.app.pause();
                else
                    fragment.app.stop();
            }
            else if (state == StreamingApplication.PlayerState.PAUSED)
            {
                // Currently paused before searching, now playing//

                fragment.app.resume();

                // Track analytics//

                AnalyticsTracker.getInstance().trackEvent("Search", "play", "AppsSearchStation", 0L);
            }
            else
            {
                // Retry playback//

                fragment.app.playLive();
            }
        }
        else
        {
            // The premium check only guards switching to a new station. A premium station that is
            // already current can still be toggled.
            if (listItem.isPremium() && !fragment.app.isPremium()) {
                fragment.showPremiumPrompt();
                return;
            }

            // Get station from listen item//

            StationItem station = fragment.app.initFeed.getRootStationByName(listItem.stationName);

            // Change to selected station//

            if(fragment.activity != null)
                fragment.activity.changeStation(station, null);

            // Track analytics//

            AnalyticsTracker.getInstance().trackEvent("Search", "play", "AppsSearchStation", 0L);
        }
    }
}
