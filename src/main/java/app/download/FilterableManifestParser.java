package app.download;

import android.net.Uri;

import com.google.android.exoplayer2.offline.StreamKey;

import java.io.IOException;
import java.util.List;

import stream.CachingDataSource;

/**
 * A wrapper for {@link com.google.android.exoplayer2.upstream.i_2.a_2} which can filter the output of the inner
 * parser.
 *
 * @param <T> The type of the manifest instance.
 */
public final class FilterableManifestParser<T extends FilterableManifest<T>>
        implements com.google.android.exoplayer2.upstream.i_2.a_2<T> {

    /**
     * Inner parser whose result is filtered afterwards.
     */
    public final com.google.android.exoplayer2.upstream.i_2.a_2<? extends T> parser;

    /**
     * Null or empty means no filtering.
     */
    public final List<StreamKey> streamKeys;

    public FilterableManifestParser(com.google.android.exoplayer2.upstream.i_2.a_2<? extends T> parser,
            List<StreamKey> streamKeys) {
        this.parser = parser;
        this.streamKeys = streamKeys;
    }

    /**
     * Parses the input uri and possibly filters the result.
     */
    @Override
    public final T a(Uri uri, CachingDataSource dataSources) throws IOException {
        T manifest = parser.a(uri, dataSources);
        // Null or empty keys skip filtering, so an empty list keeps every stream rather than
        // removing them all.
        if (streamKeys != null && !streamKeys.isEmpty()) {
            manifest = manifest.filter(streamKeys);
        }
        return manifest;
    }
}
