package star.coremodule;

import java.lang.reflect.Method;

import org.openide.nodes.Node;

/**
 * Creates the node property of a bean from its getter and setter, so that the caller decides which
 * property class is used and whether the setter is offered at all.
 *
 * @param <T> property value type
 */
@FunctionalInterface
public interface PropertyCreator<T> {

  /**
   * @param instance the bean
   * @param valueType the property's value type
   * @param getter the read method, may be null
   * @param setter the write method, may be null (a read-only property)
   * @return the property
   */
  Node.Property<T> create(Object instance, Class<T> valueType, Method getter, Method setter);
}
