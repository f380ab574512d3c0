/*
 * Reads the minimum volume of the music stream from an AudioManager.
 */
package ads.internal;

import android.media.AudioManager;

public final class AudioVolumeUtil {

	public static int getMinVolume(AudioManager manager) {
		return manager.getStreamMinVolume(AudioManager.STREAM_MUSIC);
	}

}
