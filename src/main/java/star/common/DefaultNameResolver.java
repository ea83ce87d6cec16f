package star.common;

import star.annotation.Internal;

/**
 * The default NameResolver that returns a presentation name using
 * the class name of the supplied object info.
 */
@Internal
public class DefaultNameResolver implements NameResolver {

  /**
   * @param objectInfo The object to be presented to the user
   * @return The name to be presented for the supplied object
   */
  @Override
  public String getNameFor(ObjectInfo objectInfo) {
    // Only the object's class name is used, so every object of the same class gets the same
    // presentation name.
    return ObjectNameFactory.getInstance().getPresentationNameForClass(objectInfo.getObjectClassName());
  }
}
