/*
 * Groups an HTTP connection, its input stream and a list of stream URLs; only the list starts
 * non-null.
 */
package app.feed;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public final class StreamSession
{
    public HttpURLConnection connection = null;
    public InputStream stream = null;
    public ArrayList<StreamUrl> parts = null;

    public StreamSession()
    {
        this.parts = new ArrayList<>();
    }
}
