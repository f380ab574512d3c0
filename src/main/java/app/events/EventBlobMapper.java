/*
 * Implements three separate callbacks. One is a JSON converter that reads a ThreadInfo object. One
 * is an Rx filter that lets through Boolean values that are true. One is a cursor function that
 * joins the blobs of every row into one byte array.
 */
package app.events;

import android.database.Cursor;
import android.util.JsonReader;
import app.checks.NullChecks;
import app.common.DefaultCallbacks;
import app.encoding.JsonAdapter;
import app.json.Json;
import app.report.ThreadInfo;
import app.rx.functions.Filter;
import app.storage.SqlStore;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class EventBlobMapper implements Filter,
        SqlStore.CursorFunction,
        Json.Converter {

    @Override // app.json.Json.Converter
    public Object fromJson(JsonReader reader) throws IOException {
        JsonAdapter adapter = Json.ADAPTER;
        ThreadInfo.Builder builder = new ThreadInfo.Builder();
        // Reads exactly one JSON object, taking each name before its value. Keys other than
        // frames, name and importance are skipped, so extra fields do not break parsing.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            name.getClass();

            switch (name) {
                case "frames":
                    builder.frames = Json.readList(reader, new DefaultCallbacks());
                    break;
                case "name":
                    String s = reader.nextString();
                    if (s == null) {
                        // A null name throws NullPointerException with the message "Null name"
                        // instead of leaving the builder's name unset.
                        throw new NullPointerException("Null name");
                    } else {
                        builder.name = s;
                        break;
                    }
                case "importance":
                    builder.importance = reader.nextInt();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }

        reader.endObject();
        return builder.build();
    }

    @Override // app.rx.functions.Filter
    public boolean test(Object boolVal) {
        Boolean value = (Boolean) boolVal;
        NullChecks.checkNotNullParameter("hasUnprocessedEvents", value);
        // Unboxes the Boolean, so the filter keeps only the values that are true.
        return value;
    }


    // Concatenates the blobs of all cursor rows into one array.
    @Override // app.storage.SqlStore.CursorFunction
    public Object apply(Object param) {
        Cursor cursor = (Cursor) param;
        int totalLength = 0;
        List<byte[]> blobs = new ArrayList<>();

        // Only column 0 is read. The first pass adds up the lengths so the result is allocated
        // once at its exact size. For blobs of 3 and 5 bytes, totalLength is 8 and the second blob
        // is copied at offset 3. An empty cursor yields a zero-length array.
        while (cursor.moveToNext()) {
            byte[] blob = cursor.getBlob(0);
            blobs.add(blob);
            totalLength += blob.length;
        }

        byte[] result = new byte[totalLength];
        int index = 0;

        for (int i = 0; i < blobs.size(); i++) {
            byte[] source = blobs.get(i);
            System.arraycopy(source, 0, result, index, source.length);
            index += source.length;
        }

        return result;
    }
}
