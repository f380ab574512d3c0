/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package serialization;
import com.google.gson.Gson;

/** The JSON form of an upload, as sent. */
public final class Serializer {
    public String serialize(Object value) {
        return new Gson().toJson(value);
    }
}
