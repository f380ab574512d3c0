/*
 * A StateListener bound to FieldValueWriter output, adding no members.
 */
package app.encoding;

public interface ObjectEncoder<T> extends StateListener<T, FieldValueWriter> {
}
