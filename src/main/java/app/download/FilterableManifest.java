package app.download;

import com.google.android.exoplayer2.offline.StreamKey;

import java.util.List;

/**
 * Manifest that can be filtered for multiple streams.
 *
 * @param <T> The type of filtered manifest.
 */
public interface FilterableManifest<T> {

    /**
     * A filtered version of the current manifest.
     */
    T filter(List<StreamKey> streamKeys);
}
