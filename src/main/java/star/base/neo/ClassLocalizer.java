package star.base.neo;

/**
 * This is used in conjunction with the {@link ObjectLocalizer}. It is intended to be used with custom proxy classes
 * 
 */
public interface ClassLocalizer<T> extends ObjectLocalizer<T> {

  /**
   * Find the class property name for the server.
   * 
   * @param c Class that can have a special implementation on the server.
   * @param name canonical name of this class
   * 
   * @return the class property name on the server
   */
  String getClassPropertyName(Class<?> c, String name);
}
