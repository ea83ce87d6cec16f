package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Proxy Profile.
 */
@StarBean(display = "ProxyProfile", hint = "", visualId = "BoundaryNodeIcon")
public class ProxyProfile extends Profile
{
  /**
   * Constructor.
   * @param key The key of the object.
   */
  public ProxyProfile(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Returns the display name, taken from the group.
   * @return The name.
   */
  @Override
  public String getPresentationName()
  {
    // The name always follows the group, so renaming the group renames this profile.
    return getGroup().getPresentationName();
  }

  /**
   * Gets the group.
   * @return the group
   */
  public NamedPartGroup getGroup()
  {
    return (NamedPartGroup) getClientServerObject("Group");
  }

  /**
   * Finds the nearest ancestor that is a profile.
   * @return the source profile, or null if there is none
   */
  public Profile getSourceProfile()
  {
    //Search up the tree
    ClientServerObject cso = getParent();
    // The root is the object that is its own parent. The walk stops there without testing the
    // root, and it starts at the parent, so this profile itself is never returned.
    while (cso != cso.getParent())
    {
      if (cso instanceof Profile)
        return (Profile)cso;
      cso = cso.getParent();
    }
    return null;
  }

  //---------------------------------------
  // Journal Support
  //---------------------------------------
  /**
   * Return the journal string for a child of this object.
   *
   * @param child The child for which we want the journal string.
   *
   * @return The journal string representing the child.
   */
  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";

    if(child == getGroup())
    {
      j += "getGroup()";
    }
    else
       j = super.journalChild(child);

    return j;
  }
}
