/*
 * Runs one of three deferred steps chosen by action: refreshing a station row's play state,
 * starting a MediaCodec, or choosing and playing a stream URL on an ExoStreamPlayer. target must
 * be the type its action expects, or the cast in run throws ClassCastException.
 */
package app.home;

import android.media.MediaCodec;

import com.renvolia.framework.player.ExoStreamPlayer;

import device.NetworkUtils;

// Runs the deferred work selected by action on its target
public final class DeferredAction implements Runnable {
    public final int action;
    public final Object target;

    public DeferredAction(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        // Actions 0 and 1 are fixed; every other value, not only 2, is treated as the stream-URL
        // step.
        switch (this.action) {
            case 0:
                ((SearchResultsAdapter.StationViewHolder) this.target).updatePlayState();
                return;
            case 1:
                ((MediaCodec) this.target).start();
                return;
            default:
                ExoStreamPlayer exoStreamPlayer = (ExoStreamPlayer) this.target;
                String url;
                // The alternative URL is used only when it is present and not disabled; otherwise
                // the live URL and its reference are used.
                if (exoStreamPlayer.alternativeUrl == null || exoStreamPlayer.alternativeUrlDisabled) {
                    exoStreamPlayer.currentUrlReference = exoStreamPlayer.liveUrlReference;
                    // When the reference equals the URL it is played as is; otherwise
                    // buildStreamUrl rebuilds it from streamContext.
                    url = NetworkUtils.areEqual(exoStreamPlayer.currentUrlReference, exoStreamPlayer.liveUrl) ? exoStreamPlayer.liveUrl : exoStreamPlayer.buildStreamUrl(exoStreamPlayer.streamContext, exoStreamPlayer.liveUrl, true);
                } else {
                    exoStreamPlayer.currentUrlReference = exoStreamPlayer.alternativeUrlReference;
                    url = NetworkUtils.areEqual(exoStreamPlayer.currentUrlReference, exoStreamPlayer.alternativeUrl) ? exoStreamPlayer.alternativeUrl : exoStreamPlayer.buildStreamUrl(exoStreamPlayer.streamContext, exoStreamPlayer.alternativeUrl, true);
                }
                // With a decorator set, the URL and player go to decorateLiveUrl instead of being
                // played here.
                if (exoStreamPlayer.urlDecorator == null) {
                    exoStreamPlayer.playUrl(url);
                    return;
                } else {
                    exoStreamPlayer.urlDecorator.decorateLiveUrl(url, exoStreamPlayer);
                    return;
                }
        }
    }
}
