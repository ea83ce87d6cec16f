package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * The AnglesProfile class is intended to be used as a custom spatial field on
 * the Profile class. This class just sets the java bean info, but has no
 * functionality above the Profile class.
 */
@StarBean(
        display = "Angles Profile",
        hint = "A profile of angles")
public class AnglesProfile extends Profile
{
  /**
   * Adds no behaviour; everything comes from Profile, and the class exists for its own bean
   * display name.
   */
  public AnglesProfile(ClientServerObjectKey key)
  {
    super(key);
  }
}
