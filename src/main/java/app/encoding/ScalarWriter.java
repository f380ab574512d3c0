/*
 * Writes bare string or boolean values, returning a writer so calls can be chained.
 */
package app.encoding;

import java.io.IOException;

public interface ScalarWriter {
  ScalarWriter addString(String value) throws IOException;

  ScalarWriter addBoolean(boolean value) throws IOException;
}
