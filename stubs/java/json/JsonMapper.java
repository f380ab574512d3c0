/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package json;
import com.google.gson.Gson;

/** The SDK's JSON mapping of its requests, answers and stored records. */
public final class JsonMapper {
    private static final Gson GSON = new Gson();

    public String toJson(Object value) {
        return GSON.toJson(value);
    }

    public String toTypedJson(Object value, Class<?> type) {
        return GSON.toJson(value, type);
    }

    public Object fromJson(Class<?> type, String json) {
        return GSON.fromJson(json, type);
    }
}
