package star.base.neo;

import java.util.Collection;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

/**
 * Provides common methods that aid commands building.
 *
 */
public class NeoCommandHelper {


  /**
   * Add CSO keys to user property and set the value.
   * @param props
   * @param vecName
   * @param objects
   */
  public static void addClientServerObjectsTo( NeoProperty props, String vecName, List<?> objects ) {
    // Unchecked cast: every element must implement CsoKeyProvider, or iteration throws
    // ClassCastException.
    props.put(vecName, NeoCommandHelper.getObjectsAsKeys((Collection<? extends CsoKeyProvider>) objects));
  }

  /**
   * Add CSO keys to user property and set the value.
   * @param props
   * @param vecName
   * @param objects
   */
  public static void addClientServerObjectListTo( NeoProperty props, String vecName,
                                                  List<? extends CsoKeyProvider> objects ) {
    props.put(vecName, NeoCommandHelper.getObjectsAsKeys(objects));
  }

  /**
  * Return the list of CSO keys.
  * @param objects
  */
  public static List<String> getObjectListAsKeys( List<? extends CsoKeyProvider> objects ) {
    // The same keys as getObjectsAsKeys, returned as a Vector.
    return NeoCommandHelper.getObjectsAsKeys(objects);
  }

  /**
   * Return the list of CSO keys.
   * @param objects
   */
  public static Vector<String> getObjectsAsKeys( Collection<? extends CsoKeyProvider> objects ) {
    Vector<String> keys = new Vector<>();
    // A null collection gives an empty Vector, not an exception.
    if (objects != null) {
      for (CsoKeyProvider object : objects) {
        keys.add(object.getObjectKeyAsString());
      }
    }
    return keys;
  }

  /**
   * Return the list of valid CSO keys.
   * @param objects
   * @return List<String>
   */
  public static List<String> getValidObjectsAsKeys( Collection<? extends CsoKeyProvider> objects ) {
    // Unlike getObjectsAsKeys, objects must not be null. Invalid keys are dropped and order is
    // kept.
    return objects.stream().map( CsoKeyProvider::getObjectKeyAsString )
                   .filter( ClientServerObjectKey::isValidKey )
                   .collect( Collectors.toList() );
  }
}
