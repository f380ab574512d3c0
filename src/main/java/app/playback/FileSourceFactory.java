/*
 * Adapts one existing FileDataSource to ExoPlayer's DataSource.Factory: every createDataSource
 * call returns that same instance, never a new one.
 */
package app.playback;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;

public final class FileSourceFactory implements DataSource.Factory {

    public final FileDataSource source;

    public FileSourceFactory(final FileDataSource source) {
        this.source = source;
    }

    @Override
    public final DataSource createDataSource() {
        return source;
    }
}
