package app.encoding;

import java.util.Collections;
import java.util.Map;

/**
 * Describes a field.
 */
public final class FieldDescriptor {

  public final String name;
  /**
   * Equality and hashing include properties, so descriptors with the same name but different
   * properties differ.
   */
  public final Map<Class<?>, Object> properties;

  public FieldDescriptor(final String name, final Map<Class<?>, Object> properties) {
    this.name = name;
    this.properties = properties;
  }

  /**
   * A factory method that creates a new instance with the given name.
   *
   * @param name name of the field
   * @return A new instance of {@link FieldDescriptor}
   */
  public static FieldDescriptor of(final String name) {
    // The empty map is immutable, so properties from of() cannot be modified.
    return new FieldDescriptor(name, Collections.emptyMap());
  }

  @Override
  public boolean equals(final Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof FieldDescriptor)) {
      return false;
    }
    final FieldDescriptor that = (FieldDescriptor) other;
    // name and properties must be non-null. Either being null throws here and in hashCode.
    return this.name.equals(that.name) && this.properties.equals(that.properties);
  }

  @Override
  public int hashCode() {
    int result = this.name.hashCode();
    result = 31 * result + this.properties.hashCode();
    return result;
  }

  @Override
  public String toString() {
    // Only property values are printed, not their keys.
    return "FieldDescriptor{"
        + "name="
        + name
        + ", properties="
        + properties.values()
        + '}';
  }
}
