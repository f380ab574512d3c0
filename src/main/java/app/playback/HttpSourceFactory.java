/*
 * Supplies ExoPlayer with data sources that fetch over OkHttp: open builds a request from the
 * factory's user agent and headers plus the DataSpec's, asks a byte range when the spec needs one,
 * and counts the bytes the body still owes; read then drains the body within that count, and close
 * releases it. Each source keeps its response and stream between these calls, so open must come
 * first.
 */
package app.playback;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Makes the players' HTTP data sources: OkHttp requests with the given user agent and headers
 * (plus those of each DataSpec, such as Icy-MetaData), and byte ranges for positioned reads.
 */
public final class HttpSourceFactory implements DataSource.Factory {

    public final OkHttpClient client;

    public final String userAgent;

    public final Map<String, String> headers;

    /**
     * userAgent and headers may each be null; that part is then left out of every request.
     */
    public HttpSourceFactory(OkHttpClient client, String userAgent, Map<String, String> headers) {
        this.client = client;
        this.userAgent = userAgent;
        this.headers = headers;
    }

    @Override
    public DataSource createDataSource() {
        return new OkHttpSource();
    }

    public final class OkHttpSource extends BaseDataSource {

        public DataSpec dataSpec;

        public Response response;

        public InputStream stream;

        public long bytesRemaining;

        /**
         * true marks the source as a network transfer for its transfer listeners.
         */
        public OkHttpSource() {
            super(true);
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            this.dataSpec = dataSpec;
            transferInitializing(dataSpec);
            Request.Builder request = new Request.Builder().url(dataSpec.uri.toString());
            if (userAgent != null) request.header("User-Agent", userAgent);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) request.header(header.getKey(), header.getValue());
            }
            // Header sets replace earlier values, so a DataSpec header wins over a factory header
            // of the same name, which wins over the User-Agent above.
            for (Map.Entry<String, String> header : dataSpec.httpRequestHeaders.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
            // E.g. position 100 with length 50 asks bytes=100-149; position 100 with no length
            // asks bytes=100-; a read from 0 with no length sends no Range.
            if (dataSpec.position != 0 || dataSpec.length != C.LENGTH_UNSET) {
                String range = "bytes=" + dataSpec.position + "-";
                if (dataSpec.length != C.LENGTH_UNSET) range += dataSpec.position + dataSpec.length - 1;
                request.header("Range", range);
            }
            try {
                response = client.newCall(request.build()).execute();
            } catch (IOException e) {
                throw new HttpDataSource.HttpDataSourceException("Unable to connect", e, dataSpec,
                        com.google.android.exoplayer2.PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED,
                        HttpDataSource.HttpDataSourceException.TYPE_OPEN);
            }
            int code = response.code();
            if (!response.isSuccessful()) {
                Map<String, List<String>> responseHeaders = response.headers().toMultimap();
                String message = response.message();
                // The code, message and headers are read before closeQuietly drops the response,
                // which is closed so its connection is released before the throw.
                closeQuietly();
                throw new HttpDataSource.InvalidResponseCodeException(code, message, null,
                        responseHeaders, dataSpec, new byte[0]);
            }
            stream = response.body().byteStream();
            // A server that ignores the range answers 200 from the start: skip to the position.
            long skip = code == 200 && dataSpec.position != 0 ? dataSpec.position : 0;
            while (skip > 0) {
                long skipped = stream.skip(skip);
                if (skipped <= 0) break;
                skip -= skipped;
            }
            long contentLength = response.body().contentLength();
            if (dataSpec.length != C.LENGTH_UNSET) {
                bytesRemaining = dataSpec.length;
            } else if (contentLength >= 0) {
                // A 200 body starts at byte 0, so the skipped part is taken off: content length
                // 1000 at position 100 leaves 900; a 206 body is counted as it is.
                bytesRemaining = code == 200 ? contentLength - dataSpec.position : contentLength;
            } else {
                bytesRemaining = C.LENGTH_UNSET;
            }
            transferStarted(dataSpec);
            return bytesRemaining;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            if (length == 0) return 0;
            if (bytesRemaining == 0) return C.RESULT_END_OF_INPUT;
            // The cast cannot overflow: the minimum is at most length, an int.
            int toRead = bytesRemaining == C.LENGTH_UNSET ? length : (int) Math.min(length, bytesRemaining);
            int read = stream.read(buffer, offset, toRead);
            if (read == -1) return C.RESULT_END_OF_INPUT;
            // An unknown length stays C.LENGTH_UNSET, and the read ends only when the stream
            // returns -1.
            if (bytesRemaining != C.LENGTH_UNSET) bytesRemaining -= read;
            bytesTransferred(read);
            return read;
        }

        @Override
        public Uri getUri() {
            // The URL of the request that produced the response, which can differ from the
            // DataSpec's after OkHttp follows redirects.
            return response == null ? null : Uri.parse(response.request().url().toString());
        }

        @Override
        public Map<String, List<String>> getResponseHeaders() {
            return response == null ? Collections.<String, List<String>>emptyMap() : response.headers().toMultimap();
        }

        @Override
        public void close() {
            // transferEnded pairs with transferStarted, so it runs only for an opened source; a
            // failed open has already cleared response.
            if (response != null) {
                closeQuietly();
                transferEnded();
            }
        }

        public void closeQuietly() {
            if (response != null) response.close();
            response = null;
            stream = null;
        }
    }
}
