/*
 * Loads one manifest for a download. The cache source is wrapped in a DataSourceStream with
 * bytesRead reset to 0, then in a CachingDataSource for dataSpec. That source is opened, its URI
 * and the source go to the downloader's parser, and the source is closed afterwards.
 */
package app.download;

import android.net.Uri;

import caching.CacheUtil;

import stream.CachingDataSource;
import stream.DataSourceStream;
import stream.DataSpec;

import util.LoadTask;
import util.Util;

public final class ManifestDownloadTask extends LoadTask {

    public final com.google.android.exoplayer2.offline.e_2 downloader;
    public final com.google.android.exoplayer2.upstream.a_2 cache;
    public final DataSpec dataSpec;

    public ManifestDownloadTask(com.google.android.exoplayer2.offline.e_2 downloader,
            com.google.android.exoplayer2.upstream.cache.a_2 cache, DataSpec dataSpec) {
        this.downloader = downloader;
        this.cache = cache;
        this.dataSpec = dataSpec;
    }

    @Override
    public final Object download() throws Exception {
        com.google.android.exoplayer2.upstream.a_2 dataSource = cache;
        // downloader.b serves as the parser, and its a(uri, source) does the parsing, the same
        // signature that FilterableManifestParser implements.
        com.google.android.exoplayer2.upstream.i_2.a_2 parser = downloader.b;
        DataSpec dataSpec = this.dataSpec;
        DataSourceStream dataSourceStream = new DataSourceStream(dataSource);
        CacheUtil.newId();
        dataSourceStream.bytesRead = 0L;
        CachingDataSource cachingDataSource = new CachingDataSource(dataSourceStream, dataSpec);
        FilterableManifest manifest;
        try {
            cachingDataSource.open();
            Uri uri = dataSourceStream.getUri();
            // getClass() throws NullPointerException on a null URI, so parsing never starts
            // without one.
            uri.getClass();
            manifest = (FilterableManifest) parser.a(uri, cachingDataSource);
        } finally {
            // Runs even when open or parsing throws.
            Util.closeQuietly(cachingDataSource);
        }
        manifest.getClass();
        return manifest;
    }
}
