/*
 * Writer for named fields: each add method takes a FieldDescriptor and a value and returns a
 * writer, so calls can be chained.
 */
package app.encoding;

import java.io.IOException;

public interface FieldValueWriter {
    FieldValueWriter addObject(FieldDescriptor descriptor, Object value) throws IOException;

    FieldValueWriter addLong(FieldDescriptor descriptor, long value) throws IOException;

    FieldValueWriter addInt(FieldDescriptor descriptor, int value) throws IOException;

    FieldValueWriter addBoolean(FieldDescriptor descriptor, boolean value) throws IOException;
}
