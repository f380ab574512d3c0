package app.download;

import com.google.android.exoplayer2.offline.DownloadRequest;

/**
 * Creates a {@link com.google.android.exoplayer2.offline.c_2} for a {@link DownloadRequest}.
 */
public interface DownloadRequestHandler {

    /**
     * Builds the downloader that will carry out the given request.
     */
    com.google.android.exoplayer2.offline.c_2 createDownloader(DownloadRequest request);
}
