package star.common;

/**
 *
 * The class UniqueName returns a unique name formed with the base name and a suffix
 * made using an integer internal counter.
 */
public class UniqueName {

  /**
   * The counter used for suffixing the name of the objects
   */
  private static int obj_cnt = 0;
  /**
   * Returns a unique name using a base String
   * @param base The base String
   * @return The unique name
   */
  public static String getName(String base) {
    String ret = base;
    // One static counter is shared by all base names. For example, getName("Wall") gives "Wall 0",
    // and a following getName("Mesh") gives "Mesh 1".
    ret = base + " " + obj_cnt;
    obj_cnt++;
    return ret;
  }
}
