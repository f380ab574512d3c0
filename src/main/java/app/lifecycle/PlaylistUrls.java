package app.lifecycle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;

/**
 * Reads the stream URLs out of a playlist file (.pls, .m3u). This member was merged into
 * PurgeScheduler by the shrinker.
 */
public final class PlaylistUrls {
    public static LinkedList<String> fetchUrls(String path) {
        // Stays null when the URL is malformed or the connection or stream cannot be opened, so
        // callers get null rather than an empty list.
        LinkedList<String> list = null;
        final BufferedReader in;
        try {
            final URL u = new URL(path);
            final URLConnection c = u.openConnection();
            in = new BufferedReader(new InputStreamReader(c.getInputStream()));
            list = new LinkedList<>();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return list;
        } catch (IOException e) {
            e.printStackTrace();
            return list;
        }

        // The loop body always returns, so it runs once; the finally block closes the reader on
        // every path, and a failed close is only printed.
        while (true) {
            try {
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    String str = "";
                    inputLine = inputLine.trim();
                    if (inputLine.indexOf("http") >= 0) {
                        str = inputLine.substring(inputLine.indexOf("http"));
                    }
                    if (str != null && !str.equals("")) {
                        list.add(str);
                    }
                }
                return list;
            } catch (IOException e) {
                // A failed read is reported and the lines read so far are returned.
                e.printStackTrace();
                return list;
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
