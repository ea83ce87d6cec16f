/*
 * Specializes a part surface contact group for interfaces and adds nothing beyond the key-taking
 * constructor.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;

public class InterfacePartSurfaceContactGroup 
  extends PartSurfaceContactGroup
{

  public InterfacePartSurfaceContactGroup(ClientServerObjectKey key) {super(key);}

}
