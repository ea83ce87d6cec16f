package star.base.query;

import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.Node;

import star.base.neo.ClientServerObject;

/**
 * Base strategy for creating instances of a certain subclass of PropertyPredicate from a property.
 */
abstract class PropertyPredicateCreator {

  /**
   * Thrown when a property predicate is requested for an unsupported property.
   */
  public static class UnsupportedPropertyException extends UnsupportedDataException {

    /**
     * Only the value type appears in the message. For example, a Double property gives "Properties
     * of type class java.lang.Double are not supported".
     */
    private static String buildMessage(Node.Property<?> property) {
      return String.format("Properties of type %1$s are not supported",
          property.getValueType());
    }

    /**
     * Creates a new exception for the specified property that is not supported.
     * 
     * @param property
     *            the unsupported property
     */
    public UnsupportedPropertyException(Node.Property<?> property) {
      super(buildMessage(property));
    }
  }

  /**
   * Determines whether a property predicate can be created for the specified property.
   * 
   * @param property
   *            the property to test
   * 
   * @return true if this factory can produce a PropertyPredicate; false otherwise
   */
  public boolean canCreateFor(Node.Property<?> property) {
    Object value;

    // If reading the value fails through reflection, the property is reported as unsupported
    // instead of propagating the exception.
    try {
      value = property.getValue();
    } catch (IllegalAccessException | InvocationTargetException e) {
      return false;
    }

    // Both the declared type and the current value are passed, so a creator can decide on the
    // runtime value.
    return canCreateFor(property.getValueType(), value);
  }

  /**
   * Determines whether a property predicate can be created for an existing property with the
   * specified type and value.
   *
   * @param valueType
   *          the property's value's type
   * @param value
   *          the property's value
   *
   * @return true if this factory can produce a PropertyPredicate; false otherwise
   */
  protected abstract boolean canCreateFor(Class<?> valueType, Object value);

  /**
   * Creates a new property predicate for the specified type and property.
   * 
   * @param type
   *            the StarLogic type to which the property belongs
   * @param key
   *            the property
   * @param value
   *            the property's value
   * 
   * @return a new property predicate for the given property
   * 
   * @exception UnsupportedPropertyException
   *                if this factory class does not support the specified property
   */
  public abstract PropertyPredicateBase<?> create(Class<? extends ClientServerObject> type,
      String key, Object value) throws UnsupportedPropertyException;
}
