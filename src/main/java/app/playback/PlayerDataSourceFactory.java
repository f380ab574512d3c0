package app.playback;

import com.google.android.exoplayer2.upstream.DataSource;

public final class PlayerDataSourceFactory implements DataSource.Factory {

    public final PlaybackDataSource dataSource;

    public PlayerDataSourceFactory(final PlaybackDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public final DataSource createDataSource() {
        return dataSource;
    }
}
