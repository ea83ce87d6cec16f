package star.base.query;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import star.annotation.Internal;

/**
 * Defines the keys and valid child criteria and/or values for criteria.
 */
@Internal
public interface CriteriaDescriptor<T> {

  /**
   * Gets the type of editor that can be used to edit the value of this criteria.
   * <p>
   * Must return one of the formats supported by {@link QueryEditorFactory#create(Class, QueryEditorContextBase)}.
   * @return Non-null if the criteria's value is editable. Null if read-only.
   */
  Class<?> getEditorType();

  /**
   * Get the key used for this criteria in maps and prop tables.
   * @return The key.
   */
  String getKey();

  /**
   * Get the child criteria allowed given the current value of this criteria.
   * @param value The value to get child criteria for.
   * @return A criteria descriptor that allows editing of the child criteria at the same time as this criteria.
   */
  CriteriaDescriptor<?> getChildCriteria(Object value);

  /**
   * Get the default value to display for this criteria.
   * @return A default value. Can be null.
   */
  default T getDefaultValue() {
    return null;
  }

  /**
   * @return True if editable.
   */
  default boolean isEditable() {
    return true;
  }

  /**
   * Whether the editor allows an explicit value other than the model type. Only applies to combo box editors
   * (string and/or typed).
   *
   * @return True to allow arbitrary editor values. Defaults to true.
   */
  default boolean allowNonModelValue() {
    return true;
  }

  /**
   * Looks up a static, no-argument getCriteriaDescriptor method by reflection.
   */
  static class Utils {

    private static final String GET_CRITERIA_DESCRIPTOR_METHOD_NAME = "getCriteriaDescriptor";
    /**
     * Gets a method of a type that provides a criteria descriptor.
     * @param type The type to get a criteria descriptor for.
     * @return The method that can produce a descriptor, if present. Null otherwise.
     */
    private static Method getCriteriaDescriptorMethod(Class<? extends Predicate> type) {
      if (type == null) {
        return null;
      }
      try {
        // getDeclaredMethod finds only methods declared on the type itself, not inherited ones,
        // whatever their visibility.
        Method method = type.getDeclaredMethod(GET_CRITERIA_DESCRIPTOR_METHOD_NAME);
        // An instance method with this name is ignored and treated as absent.
        if (method != null && Modifier.isStatic(method.getModifiers())) {
          return method;
        }
      } catch (NoSuchMethodException | SecurityException e) {
        // This is not an error.
      }
      return null;
    }

    /**
     * Gets a criteria descriptor for a type if it has one. Otherwise, null.
     * @param type The type to get a criteria descriptor for.
     * @return The descriptor or null if none.
     */
    public static CriteriaDescriptor<?> getCriteriaDescriptorFor(Class<? extends Predicate> type) {
      try {
        Method method = getCriteriaDescriptorMethod(type);
        if (method == null) {
          return null;
        }
        // Invoking with a null target is valid only because the method is static. A result of
        // another type fails the cast with ClassCastException, which is not caught here.
        return (CriteriaDescriptor<?>) method.invoke(null);
      } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
        // Both access failures and exceptions thrown inside the method are wrapped as
        // IllegalArgumentException.
        throw new IllegalArgumentException(
            String.format("%1$s is not accessible in %2$s",
                GET_CRITERIA_DESCRIPTOR_METHOD_NAME, type), e);
      }
    }
  };

  /**
   * A null editor type marks the criteria as read-only under the getEditorType contract. It has no
   * key and no children.
   */
  static <T> CriteriaDescriptor<T> readOnly() {
    return new CriteriaDescriptor<T>() {
      @Override
      public Class<?> getEditorType() {
        return null;
      }

      @Override
      public String getKey() {
        return null;
      }

      @Override
      public CriteriaDescriptor<?> getChildCriteria(Object value) {
        return null;
      }

      @Override
      public boolean isEditable() {
        return false;
      }
    };
  }
}
