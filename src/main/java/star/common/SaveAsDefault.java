package star.common;

/**
 * Implemented by Objects which can save themselves as the current default
 * method when creating a new component.
 *
 */
public interface SaveAsDefault {

  /**
   * Stores this object's current choice as the default used when a new component is created.
   */
  public void saveAsDefault();

}
