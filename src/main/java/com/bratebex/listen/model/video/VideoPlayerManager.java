/*
 * Wraps one ExoPlayer whose playlist mirrors the queue list: addItem appends to both,
 * selectQueueItem seeks and plays, and the player's callbacks become Listener calls. The last
 * reported index is kept so each queue move is reported once, whether it comes from
 * selectQueueItem or from the player moving on by itself. release must be the last call, as a
 * released ExoPlayer can't be used again.
 */
package com.bratebex.listen.model.video;

import android.content.Context;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.cast.framework.CastContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a queue of videos in a PlayerView with its controls, telling a listener when playback
 * starts or stops, when the queue position moves and when a track can't be played. Video is
 * played on this device; the cast context is taken for the session but this build has no Cast
 * player for video.
 */
public class VideoPlayerManager implements Player.Listener {

    public interface Listener {
        void onVideoPlay();

        void onVideoStop();

        void onUnsupportedTrack(int trackType);

        void onQueuePositionChanged(int previousIndex, int newIndex);
    }

    private final PlayerView playerView;
    private final PlayerControlView controlView;
    private final Listener listener;
    private final ExoPlayer player;
    private final List<MediaItem> queue = new ArrayList<>();
    /**
     * C.INDEX_UNSET until a position is reported, so the first move is reported with that as its
     * previous index.
     */
    private int currentIndex = C.INDEX_UNSET;

    public VideoPlayerManager(Context context, PlayerView playerView, PlayerControlView controlView, Listener listener,
                              CastContext castContext) {
        this.playerView = playerView;
        this.controlView = controlView;
        this.listener = listener;
        player = new ExoPlayer.Builder(context).build();
        player.addListener(this);
        playerView.setPlayer(player);
        // The control view is optional; a null one is skipped here and in release.
        if (controlView != null) controlView.setPlayer(player);
    }

    public void addItem(MediaItem item) {
        queue.add(item);
        player.addMediaItem(item);
    }

    /** Starts playing the queue entry at index. */
    public void selectQueueItem(int index) {
        // Out-of-range indexes, including any index on an empty queue, are ignored.
        if (index < 0 || index >= queue.size()) return;
        // C.TIME_UNSET starts the item at its default position rather than at a given one.
        player.seekTo(index, C.TIME_UNSET);
        player.prepare();
        player.setPlayWhenReady(true);
        // Reports the move now; a transition callback that follows finds the index unchanged and
        // stays silent.
        updateIndex();
    }

    public void release() {
        // Removing the listener first keeps callbacks from reaching it while the player is torn
        // down.
        player.removeListener(this);
        playerView.setPlayer(null);
        if (controlView != null) controlView.setPlayer(null);
        player.release();
        queue.clear();
        currentIndex = C.INDEX_UNSET;
    }

    private void updateIndex() {
        int index = player.getCurrentMediaItemIndex();
        if (index != currentIndex) {
            int previous = currentIndex;
            currentIndex = index;
            listener.onQueuePositionChanged(previous, index);
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        if (isPlaying) listener.onVideoPlay();
        else listener.onVideoStop();
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        updateIndex();
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
        for (Tracks.Group group : tracks.getGroups()) {
            // Each unsupported video or audio group is reported on its own, so one change can call
            // onUnsupportedTrack several times; other group types are ignored.
            if ((group.getType() == C.TRACK_TYPE_VIDEO || group.getType() == C.TRACK_TYPE_AUDIO) && !group.isSupported()) {
                listener.onUnsupportedTrack(group.getType());
            }
        }
    }
}
