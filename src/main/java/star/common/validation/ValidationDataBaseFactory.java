package star.common.validation;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import star.common.RootObject;

/**
 * Hands out one ValidationDataBase per RootObject and creates it on first request.
 */
public class ValidationDataBaseFactory {

  private static Map<RootObject, ValidationDataBase> dbMap = new HashMap<>();

  /**
   * Returns the instance of the model related to the specified
   * RootObject.
   * @param root the RootObject which the model is related to
   * @return the instance of the model related to the specified
   * RootObject
   */
  public static ValidationDataBase getInstance(RootObject root) {
    if (dbMap.get(root) == null) {
      ValidationDataBase db = new ValidationDataBase(root);
      dbMap.put(root, db);
    }
    return dbMap.get(root);
  }

  /**
   * Returns the collection of existing <code>ValidationDataBase</code>.
   * @return the collection of existing <code>ValidationDataBase</code>
   */
  public static Collection<ValidationDataBase> getDataBases() {
    // This is the map's live view, so a later removeRoot also removes the database from any
    // collection held by a caller.
    return dbMap.values();
  }

  /**
   * Removes the instance of the model related to the specified
   * RootObject.
   * @param root the RootObject related to the model to remove
   */
  public static void removeRoot(RootObject root) {
    // Clears the posted notification before dropping the database, so no bubble is left for a root
    // that has no data.
    if (dbMap.get(root) != null) {
      dbMap.get(root).clearNotification();
    }
    dbMap.remove(root);
  }

}
