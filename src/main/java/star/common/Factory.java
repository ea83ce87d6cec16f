package star.common;

/**
 * An interface for objects that produce other objects.
 */
public interface Factory<T>
{
  /**
   * Create and return a new object.
   *
   * @return Newly constructed object.
   *
   * @throws IllegalAccessException
   *           If requested action is not allowed.
   * @throws InstantiationException
   *           If requested instance could not be created.
   */
  T create() throws IllegalAccessException, InstantiationException;
}
