/*
 * Declares a client for stream downloads in which every operation may throw IOException, and load
 * returns a Download of the kind that apply accepts.
 */
package app.download;

import java.io.IOException;

public interface ServiceClient {

    void prepare(String stream) throws IOException;

    void reset() throws IOException;

    void apply(Download manifest) throws IOException;

    void release() throws IOException;

    Download load(String stream) throws IOException;

    DownloadStore.Cursor createSelection(int... track) throws IOException;

    void select(int selected) throws IOException;

    void setTag(int tag, String description) throws IOException;
}
