/*
 * A StateListener bound to ScalarWriter output, adding no members.
 */
package app.encoding;

public interface ScalarEncoder<T> extends StateListener<T, ScalarWriter> {
}
