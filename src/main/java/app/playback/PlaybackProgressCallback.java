/*
 * A listener contract that adds position, buffering-percentage and seek-complete events to
 * StateListener.
 */
package app.playback;

import com.renvolia.framework.player.StateListener;

public interface PlaybackProgressCallback extends StateListener {

    void onPositionChanged(int position);

    void onBufferPercent(int percent);

    void onSeekComplete(int position);
}
