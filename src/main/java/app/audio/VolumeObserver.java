/*
 * Converts the volume of stream 3, AudioManager.STREAM_MUSIC, into a fraction from 0 to 1 on each
 * content change and notifies the callback only when the fraction differs from the one last sent.
 * The constructor obtains the AudioManager from the context, and onChange reads current and
 * maximum volume from it.
 */
package app.audio;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import playback.VolumeListener;
import tracking.VolumeTracker;

public final class VolumeObserver extends ContentObserver {
    public final Context context;
    /**
     * Starts at 0, so a first reading of zero volume sends no callback.
     */
    public float lastVolume;
    public final AudioManager audioManager;
    public final VolumeTracker tracker;
    public final VolumeCallback callback;

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        int current = audioManager.getStreamVolume(3);
        int max = audioManager.getStreamMaxVolume(3);
        tracker.getClass();
        // Example: current 7 of max 15 gives about 0.467; a max of 0 or less gives 0 instead of
        // dividing by zero.
        float currentVolumeNumber = (max <= 0 || current <= 0) ?
                0.0F :
                (float) current / (float) max;
        // Caps the fraction at 1 in case the current volume exceeds the reported maximum.
        if (currentVolumeNumber > 1.0F) {
            currentVolumeNumber = 1.0F;
        }
        if (currentVolumeNumber != lastVolume) {
            lastVolume = currentVolumeNumber;
            ((VolumeListener) callback).onVolumeChanged(currentVolumeNumber);
        }
    }

    public VolumeObserver(Handler handler, Context context, VolumeTracker volumeTracker, VolumeListener callback) {
        super(handler);
        this.context = context;
        // "audio" is the AUDIO_SERVICE name; the callback must be a VolumeListener, since onChange
        // casts the field to that type.
        this.audioManager = (AudioManager) context.getSystemService("audio");
        this.tracker = volumeTracker;
        this.callback = callback;
    }
}
