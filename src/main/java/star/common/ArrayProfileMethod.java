/*
 * Profile method that returns its source profile cast to ArrayProfile.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;

public class ArrayProfileMethod extends ProfileMethod {
  protected ArrayProfileMethod(ClientServerObjectKey key) {
    super(key);
  }

  /**
   *  get the profile
   */
  public ArrayProfile getArrayProfile() {
    return (ArrayProfile) getSourceProfile();
  }
}
