/*
 * Collects form fields through the Builder into a fixed list and turns them into a POST body. Each
 * key and value is URL-encoded as UTF-8, and the pairs are joined as key=value with '&'.
 */
package http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Form fields for a POST, in the order they were added (a repeated key is kept each time).
 * encode() gives the application/x-www-form-urlencoded body.
 */
public final class RequestParams {
    public final List<String[]> fields;

    RequestParams(List<String[]> fields) {
        // The fields are copied and wrapped read-only, so later adds to the Builder do not change
        // an instance that is already built.
        this.fields = Collections.unmodifiableList(new ArrayList<>(fields));
    }

    public String encode() {
        StringBuilder body = new StringBuilder();
        for (String[] field : fields) {
            if (body.length() > 0) {
                body.append('&');
            }
            // For example, add("a", "x y").add("b", null) gives "a=x+y&b=": a space becomes '+'
            // and a null becomes empty.
            body.append(urlEncode(field[0])).append('=').append(urlEncode(field[1]));
        }
        return body.toString();
    }

    private static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private final List<String[]> fields = new ArrayList<>();

        public Builder add(String key, String value) {
            fields.add(new String[]{key, value});
            return this;
        }

        public RequestParams build() {
            return new RequestParams(fields);
        }
    }
}
