package star.common;

/**
 * Implemented by objects whose active state can be queried; the interface defines no way to change
 * it.
 */
public interface IsActive
{
  /**
   * Returns whether or not the object is active.
   * 
   * @return {@code true} if the object is active; {@code false} otherwise.
   */
  public boolean isActive();
}
