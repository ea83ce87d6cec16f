package star.common;

import star.annotation.Internal;

/**
 * An object which resolves the server side name of an object info.
 * 
 */
@Internal
public interface NameResolver {

  /**
   * Gets the server side name for an object info.
   * 
   * @param object the object info whose name is to be resolved
   * @return the name associated with the object info
   */
  public String getNameFor(ObjectInfo object);
}
