/*
 * Holds a track row and drives its now-playing marker. updatePlayingIndicator compares the
 * application's playback position with the track's start and end, then reschedules itself on the
 * holder's handler every two seconds through DispatchRunnable. The adapter must set application
 * and handler before the first call, and it removes the runnable on detach.
 */
package app.home;

import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.TracklistItem;
import com.bauermedia.radioborders.R;

public final class TrackViewHolder extends RecyclerView.ViewHolder {

    public ImageView trackImage;
    public ImageView playingImage;
    public TextView titleText;
    public TextView infoText;
    public TextView durationText;
    public FrameLayout buttonLayout;

    public ListenMainApplication application = null;
    public TracklistItem track = null;
    public Handler handler = null;
    /**
     * Created once per holder, so removeCallbacks finds the same instance that was posted.
     */
    public DispatchRunnable playingUpdater = new DispatchRunnable(this);

    public TrackViewHolder(View itemView) {
        super(itemView);
        RelativeLayout layout = (RelativeLayout) itemView;

        trackImage = itemView.findViewById(R.id.imgTrack);
        playingImage = itemView.findViewById(R.id.imgPlaying);
        titleText = itemView.findViewById(R.id.txtTitle);
        infoText = itemView.findViewById(R.id.txtInfo);
        durationText = itemView.findViewById(R.id.txtDuration);
        buttonLayout = itemView.findViewById(R.id.lytButton);
    }

    final class DispatchRunnable implements Runnable {
        TrackViewHolder holder;

        DispatchRunnable(TrackViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void run() {
            holder.updatePlayingIndicator();
        }
    }

    public final void updatePlayingIndicator() {
        if (track != null) {
            long elapsed = application.getPosition();

            // Both bounds are exclusive. With start 60000 and end 240000, a position of 120000
            // shows the marker, while exactly 60000 hides it.
            if (elapsed > track.startPositionMs && elapsed < track.endPositionMs) { // is playing
                // Visibility is changed only when it differs, which avoids needless view updates
                // on every tick.
                if (playingImage.getVisibility() != View.VISIBLE)
                    playingImage.setVisibility(View.VISIBLE);
            } else if (playingImage.getVisibility() != View.INVISIBLE) {
                playingImage.setVisibility(View.INVISIBLE);
            }
        }

        // Removing before posting keeps at most one pending tick, even when called both from
        // attach and from the timer. A null track skips the marker but still reschedules.
        handler.removeCallbacks(playingUpdater);
        handler.postDelayed(playingUpdater, 2000);
    }

}
