/*
 * Plays an on-demand episode tapped in search results. Premium-only items open the paywall for
 * non-premium users, expired items are ignored, and a tap on the current paused episode just
 * resumes it. Any other tap stops playback and makes a one-item queue of the episode. It then
 * shows search and starts the episode, a little before the saved position when one is stored.
 */
package app.solmelix;

import android.view.HapticFeedbackConstants;
import android.view.View;

import androidx.annotation.NonNull;

import com.bratebex.listen.model.AudibleOnDemandItem;
import com.renvolia.framework.player.OnDemandInfo;

import app.listen.api.AnalyticsTracker;

public final class OnDemandClickListener implements View.OnClickListener
{
    @NonNull
    public final SearchFragment2 fragment;

    public OnDemandClickListener(@NonNull final SearchFragment2 fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // Get the clicked on demand item//

        AudibleOnDemandItem wantedOnDemand = (AudibleOnDemandItem) v.getTag();
        wantedOnDemand.toString();
        // Premium is checked before expiry, so an item that is both premium-only and expired still
        // shows the paywall.
        if (!fragment.app.isPremium() && wantedOnDemand.isPremiumOnly) {
            fragment.app.showsFeed.getShowItemByName(wantedOnDemand.show);
            fragment.showPremiumPaywall();
            return;
        }
        if (wantedOnDemand.isExpired()){
            return;
        }
        if (fragment.app.isLivePlaying())
        {
            fragment.app.stop();
        }
        if (!fragment.app.isCurrentAudible(wantedOnDemand)){
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        // For the same paused episode, play is toggled and analytics is logged only if it ends up
        // playing; the code below is skipped.
        if (fragment.app.isCurrentAudible(wantedOnDemand) && fragment.app.isPaused()){
            fragment.app.toggleOnDemand();
            if (fragment.app.isPlaying()) {
                AnalyticsTracker.getInstance().trackEvent("queue", "play", wantedOnDemand.getAnalyticsId(), 0L);
                AnalyticsTracker.getInstance().trackEvent("Search", "play", wantedOnDemand.type.equals("podcast_episode") ? "AppSearchPodcastEpisode" : "AppSearchShowEpisode", 0L);
            }
            return;
        } else {
            AnalyticsTracker.getInstance().trackEvent("queue", "play", wantedOnDemand.getAnalyticsId(), 0L);
            AnalyticsTracker.getInstance().trackEvent("Search", "play", wantedOnDemand.type.equals("podcast_episode") ? "AppSearchPodcastEpisode" : "AppSearchShowEpisode", 0L);
        }

        // Compile list for playback setting playlist item//


        fragment.app.stopOnDemand();
        // The queue is replaced by the single tapped episode at index 0, the index later passed to
        // setOnDemandQueue and playOnDemand.
        fragment.app.onDemandQueue.clear();
        fragment.app.onDemandQueue.add(wantedOnDemand);
        fragment.app.onDemandQueueIndex = 0;

        fragment.showSearch();

        // Change audible//

        fragment.app.setOnDemandQueue(fragment.app.onDemandQueue, 0);

        // Check if we know where we were in this audible//

        int timeSeconds = 0;
        OnDemandInfo adi = fragment.app.getOnDemandInfo(wantedOnDemand.id);
        if (adi != null) {
            int position = adi.position;
            // 15 seconds reverse if far enough from both ends//
            if (position > 15000) {
                position = position - 15000;
                // Example: a saved position of 60000 with duration 120000 starts at 45000; a
                // position of 15000 or less starts at 0, and so does a position past the duration,
                // such as 130000 of 120000.
                if (position <= adi.duration - 15000)
                    timeSeconds = position;
            }
        }


        // Seek to the resume position
        fragment.app.setStartPosition(timeSeconds);
        fragment.app.playOnDemand(0);
    }
}
