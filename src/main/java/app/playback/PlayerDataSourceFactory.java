/*
 * A DataSource.Factory that hands out one fixed DataSource: each createDataSource call returns the
 * instance passed to the constructor.
 */
package app.playback;

import com.google.android.exoplayer2.upstream.DataSource;

public final class PlayerDataSourceFactory implements DataSource.Factory {

    public final DataSource dataSource;

    public PlayerDataSourceFactory(final DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public final DataSource createDataSource() {
        return dataSource;
    }
}
