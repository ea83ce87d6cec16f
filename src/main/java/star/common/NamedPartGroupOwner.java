package star.common;

/**
 * An object which directly owns one or more named part groups.
 */
public interface NamedPartGroupOwner {

  /**
   * Determines if a named part group can be deleted.
   * 
   * @param group the group to test for
   * @return true if it can be deleted
   */
  public boolean canDestroy(NamedPartGroup group);

  /**
   * Destroys a named part group.
   * 
   * @param group the group to destroy
   */
  public void destroy(NamedPartGroup group);
}
