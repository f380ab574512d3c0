/*
 * Runs a local relay: it accepts one client socket at a time, reads the request line, fetches the
 * URL taken from its path from the upstream server, and copies the response back. Upstream
 * requests go through a client whose connection manager chain installs a line parser that also
 * accepts "ICY" status lines. The response head is rewritten as an HTTP status line plus the
 * upstream headers. The body is copied verbatim; when the server announces an icy-metaint
 * interval, the inline metadata blocks are parsed on the way through and their titles are
 * published to Observable observers. The volatile running flag, read by the accept loop and both
 * copy loops, stops the server, and serverSocket must be set before run is called.
 */
package app.playback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Observable;
import java.util.StringTokenizer;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseFactory;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.ProtocolVersion;
import org.apache.http.RequestLine;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ClientConnectionOperator;
import org.apache.http.conn.OperatedClientConnection;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.DefaultClientConnection;
import org.apache.http.impl.conn.DefaultClientConnectionOperator;
import org.apache.http.impl.conn.DefaultResponseParser;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.io.HttpMessageParser;
import org.apache.http.io.SessionInputBuffer;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicLineParser;
import org.apache.http.message.ParserCursor;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.CharArrayBuffer;

public final class IcyStreamServer extends Observable implements Runnable {

    public int count = 0;

    static {
        "0123456789ABCDEF".toCharArray();
    }

    /**
     * Clearing this from another thread ends a relay at its next loop check and stops the accept
     * loop once the current accept or relay returns.
     */
    public volatile boolean running = true;

    /**
     * run accepts on this socket and closes it after the loop ends.
     */
    public ServerSocket serverSocket;

    public Thread thread;

    /** The loopback port the server listens on (0 until bound: the system picks one). */
    public int port;

    /**
     * The user agent to be sent with stream requests.
     */
    public String userAgent = null;

    /**
     * Extends the basic line parser so that status lines starting with "ICY" are accepted and read
     * as HTTP/1.0.
     */
    public final class IcyLineParser extends BasicLineParser {

        @Override
        public final boolean hasProtocolVersion(final CharArrayBuffer buffer,
                                                final ParserCursor cursor) {
            // Standard "HTTP/x.y" lines are recognised by the base parser first; "ICY" is looked
            // for only after that fails.
            if (super.hasProtocolVersion(buffer, cursor)) {
                return true;
            }
            int index = cursor.getPos();

            final int protolength = 3;

            if (buffer.length() < protolength) {
                return false; // not long enough for "ICY"
            }
            if (index < 0) {
                // end of line, look at the last characters
                index = buffer.length() - protolength;
            } else if (index == 0) {
                // beginning of line, tolerate leading whitespace
                while ((index < buffer.length()) &&
                        HTTP.isWhitespace(buffer.charAt(index))) {
                    index++;
                } // while
            } // if at beginning of line
            // E.g. buffer "ICY" with cursor 1: 1 + 3 > 3, so this returns false instead of taking
            // an out-of-range substring.
            if (index + protolength > buffer.length()) {
                return false;
            }
            // Example: "  ICY 200 OK" at cursor 0 skips two spaces, and substring 2..5 matches.
            return buffer.substring(index, index + protolength).equals("ICY");
        }

        @Override
        public final Header parseHeader(final CharArrayBuffer buffer)
                throws ParseException {
            return super.parseHeader(buffer);
        }

        @Override
        public final ProtocolVersion parseProtocolVersion(final CharArrayBuffer buffer,
                                                          final ParserCursor cursor)
                throws ParseException {

            if (buffer == null) {
                throw new IllegalArgumentException
                        ("Char array buffer may not be null");
            }
            if (cursor == null) {
                throw new IllegalArgumentException
                        ("Parser cursor may not be null");
            }

            final String protoname = "ICY";
            final int protolength = protoname.length();

            final int indexFrom = cursor.getPos();
            final int indexTo = cursor.getUpperBound();

            skipWhitespace(buffer, cursor);

            final int i = cursor.getPos();

            // long enough for a protocol version?
            if (i + protolength + 4 > indexTo) {
                throw new ParseException
                        ("Not a valid protocol version: " +
                                buffer.substring(indexFrom, indexTo));
            }

            // check the protocol name
            if (!buffer.substring(i, i + protolength).equals("ICY")) {
                // Not ICY, so the base parser reads "HTTP/x.y" from the position after the skipped
                // whitespace.
                return super.parseProtocolVersion(buffer, cursor);
            }

            // Consumes only the three letters, so status-code parsing continues at the space that
            // follows them.
            cursor.updatePos(i + protolength);

            // The version comes from the base parser's HTTP protocol, so an ICY line yields
            // HTTP/1.0.
            return createProtocolVersion(1, 0);
        }

        @Override
        public final RequestLine parseRequestLine(final CharArrayBuffer buffer,
                                                  final ParserCursor cursor) throws ParseException {
            return super.parseRequestLine(buffer, cursor);
        }

        @Override
        public final StatusLine parseStatusLine(final CharArrayBuffer buffer,
                                                final ParserCursor cursor) throws ParseException {
            // The base implementation calls the overridden parseProtocolVersion, and that call is
            // where ICY status lines get handled.
            return super.parseStatusLine(buffer, cursor);
        }
    } // class IcyLineParser

    /**
     * Gives each connection a response parser built on IcyLineParser, so executing a request can
     * read an ICY status line.
     */
    public final class IcyConnection extends DefaultClientConnection {
        public final HttpMessageParser createResponseParser(final
                                                            SessionInputBuffer buffer, final HttpResponseFactory responseFactory,
                                                            final HttpParams params) {
            return new DefaultResponseParser(buffer, new IcyLineParser(),
                    responseFactory, params);
        }
    }

    public final class IcyConnOperator extends DefaultClientConnectionOperator {

        public IcyConnOperator(final SchemeRegistry sr) {
            super(sr);
        }

        public final OperatedClientConnection createConnection() {
            return new IcyConnection();
        }
    }

    /**
     * The base constructor calls createConnectionOperator, which builds the chain manager →
     * IcyConnOperator → IcyConnection → IcyLineParser.
     */
    public final class IcyConnManager extends SingleClientConnManager {
        public IcyConnManager(final HttpParams params,
                              final SchemeRegistry schreg) {
            super(params, schreg);
        }

        public final ClientConnectionOperator createConnectionOperator(
                final SchemeRegistry sr) {
            return new IcyConnOperator(sr);
        }
    }

    /**
     * Expects metadata[0] to be the length byte, followed by metadataLength text bytes. The text
     * is decoded with the platform default charset, cut at the first NUL and sent to observers;
     * text with no NUL sends nothing. E.g. 32 bytes holding 20 characters and then zero padding
     * yield those 20 characters.
     */
    public final void dispatchMetadata(final byte[] metadata, final int metadataLength) {
        final byte[] strBuf = new byte[metadataLength];
        System.arraycopy(metadata, 1, strBuf, 0, metadataLength);

        final String metadataString = new String(strBuf);
        final int index = metadataString.indexOf("\0");
        if (index != -1) {
            final String title = metadataString.substring(0, index);

            // Without setChanged, notifyObservers does nothing.
            setChanged();
            notifyObservers(title);
        }
    }

    /**
     * Given a request, this function relays the http stream.
     *
     * @param request the constructed request object.
     * @param socket  the socket opened
     * @throws IllegalStateException if the response content is not available
     * @throws IOException           if something goes wrong
     */
    public final void relayStream(final HttpRequest request, final Socket socket) throws IllegalStateException, IOException {

        // readRequest returns null for an unreadable or malformed request line, and the client is
        // then simply disconnected.
        if (request == null) {
            socket.close();
            return; // bad request. ignore.
        }
        final String url = ((BasicHttpRequest) request).getRequestLine().getUri();

        final BufferedOutputStream outputStream = new BufferedOutputStream(socket.getOutputStream());
        final DefaultHttpClient httpClient = new DefaultHttpClient();

        final SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // Only the http scheme on default port 80 is registered, so a URL with any other scheme
        // fails inside execute and the client is dropped.
        final ClientConnectionManager ccm = new IcyConnManager(httpClient.getParams(), schemeRegistry);

        final DefaultHttpClient icyHttpClient = new DefaultHttpClient(ccm, httpClient.getParams());
        icyHttpClient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_0);

        final HttpGet get;
        try {
            // An invalid URI makes HttpGet throw; the client connection is closed without a reply.
            get = new HttpGet(url);
        } catch (final IllegalArgumentException e) {
            outputStream.close();
            socket.close();
            return;
        }
        // "icy-metadata: 1" asks the server to interleave metadata blocks, whose interval it then
        // announces in icy-metaint.
        get.addHeader("icy-metadata", "1");
        get.addHeader("Connection", "close");
        if (userAgent != null)
            get.addHeader("User-Agent", userAgent);

        HttpResponse response = null;
        try {
            response = icyHttpClient.execute(get);
        } catch (Exception ignored) {
            outputStream.close();
            socket.close();
            return;
        }
        if (response == null) {
            outputStream.close();
            socket.close();
            return;
        }

        final BufferedInputStream inputStream = new BufferedInputStream(response.getEntity().getContent());
        final StatusLine statusLine = response.getStatusLine();
        final BasicHttpResponse newResponse = new BasicHttpResponse(statusLine);
        newResponse.setHeaders(response.getAllHeaders());

        // Now generate the response to the user agent
        final StringBuilder sb = new StringBuilder();
        // E.g. an upstream "ICY 200 OK" reaches the client as "HTTP/1.0 200 OK", followed by every
        // upstream header unchanged and a blank line.
        final String statuslineString = newResponse.getStatusLine().toString();

        sb.append(statuslineString);
        sb.append("\r\n");
        for (final Header header : newResponse.getAllHeaders()) {
            header.getName();
            header.getValue();
            sb.append(header.getName());
            sb.append(": ");
            sb.append(header.getValue());
            sb.append("\r\n");
        }
        sb.append("\r\n");
        try {
            final String rspStr = sb.toString();
            final byte[] rspBytes = rspStr.getBytes();
            outputStream.write(rspBytes, 0, rspBytes.length);

            int metaDataLength = 0;
            // A missing, zero or unparsable icy-metaint selects the plain copy path below.
            final Header header = response.getFirstHeader("icy-metaint");
            if (header != null) {
                try {
                    metaDataLength = Integer.parseInt(header.getValue());
                } catch (final NumberFormatException e) {
                    metaDataLength = 0;
                }
            }
            if (metaDataLength == 0) {
                // this stream does not support meta data, write data and exit.
                final byte[] iBuf = new byte[1024 * 50];
                int r = 0;
                // Copies in 50 KiB chunks until end of stream or until running is cleared; the
                // finally block still closes everything after this return.
                while (running) { // only interrupted from main loop.
                    r = inputStream.read(iBuf, 0, 1024 * 50);
                    if (r == -1) {
                        break;
                    }
                    outputStream.write(iBuf, 0, r);
                }
                return;
            }
            // at this point the metadata interval is known to be > 0:
            // fill a block of stream data, write it, then the metadata length byte and the metadata
            final byte[] mdBuf = new byte[metaDataLength];
            // mdBuf holds exactly one metadata interval of audio, and offset counts how much of it
            // is filled.
            int read = inputStream.read(mdBuf, 0, metaDataLength);
            int offset = read;
            do {
                if (!running || read == -1) {
                    return;
                }
                if (offset < metaDataLength) {
                    read = inputStream.read(mdBuf, offset, metaDataLength - offset);
                    offset += read;
                } else {
                    // A full interval is written before the metadata that follows it, so the
                    // client sees the same byte layout as the upstream sends.
                    outputStream.write(mdBuf, 0, metaDataLength);

                    // now the length of the metadata
                    final byte[] lenBuf = new byte[1];
                    inputStream.read(lenBuf, 0, 1);
                    final byte dataLength = lenBuf[0];
                    // The length byte is unsigned and counts 16-byte units: 0x02 gives 32 bytes,
                    // and 0xFF gives 4080.
                    final int mdLen = (dataLength & 0xFF) * 16;
                    if (mdLen > 0) {
                        // Slot 0 keeps the length byte so the block can be written back exactly as
                        // received.
                        final byte[] streamMd = new byte[mdLen + 1];
                        streamMd[0] = dataLength;
                        read = inputStream.read(streamMd, 1, mdLen);
                        int mdRead = read;
                        // Keeps reading until all mdLen bytes have arrived or the stream ends.
                        while (mdRead < mdLen && read != -1) {
                            read = inputStream.read(streamMd, 1 + mdRead, mdLen - mdRead);
                            mdRead += read;
                        }
                        // Observers run on this relay thread before the block is forwarded, so a
                        // slow observer stalls the stream.
                        dispatchMetadata(streamMd, mdLen); // this is blocking.
                        outputStream.write(streamMd, 0, streamMd.length);
                    } else {
                        // no metadata: insert the zero length byte into the output stream
                        outputStream.write(lenBuf, 0, 1);
                    }
                    // Starts filling the next interval.
                    offset = 0;
                }
                Thread.yield();
            } while (!Thread.currentThread().isInterrupted());
        } catch (final Exception e) {
            e.getMessage();
        } finally {
            inputStream.close();
            outputStream.close();
            socket.close();
        }
    }

    /**
     * Given a socket parses the http request and returns it as a created HttpRequest object.
     *
     * @param socket the client socket
     * @return a HttpRequest object. null if no request line could be read.
     */
    public static HttpRequest readRequest(final Socket socket) {
        // Reads only the first line and leaves the headers unread. E.g. "GET /stream HTTP/1.0"
        // gives method GET and uri "stream": the path's first character, normally "/", is dropped,
        // and relayStream uses the rest as the upstream URL.
        String reqstrIcy = null;
        try {
            final InputStream is = socket.getInputStream();
            final BufferedReader br = new BufferedReader(new InputStreamReader(is));
            reqstrIcy = br.readLine();
        } catch (final IOException e) {
            return null; // this request is definitely no good
        }
        if (reqstrIcy == null) {
            return null; // bad request
        }
        final StringTokenizer st = new StringTokenizer(reqstrIcy);
        // A line without a path token is rejected.
        if (st.countTokens() < 2) {
            return null; // bad request
        }
        final String method = st.nextToken();
        final String url = st.nextToken().substring(1);

        return new BasicHttpRequest(method, url);
    }

    @Override
    public final void run() {
        // Clients are served one at a time on this thread: the next accept happens only after
        // relayStream returns.
        while (running) {
            try {
                final Socket socket = serverSocket.accept();
                if (socket == null) {
                    continue;
                }
                final HttpRequest httpRequest = readRequest(socket);
                relayStream(httpRequest, socket);
            } catch (final SocketTimeoutException e) {
                // Thrown only when a timeout is set on the server socket; it lets the loop recheck
                // running.
                continue; // ignore, we will close if running == false
            } catch (final IOException e) {
                // An I/O error with one client is dropped, and the server keeps accepting.
                e.getMessage();
            }

        }
        // Once stopped, the server lets go of its bound socket.
        try {
            serverSocket.close();
        } catch (final IOException e) {
            e.getMessage();
        }
    }

}
