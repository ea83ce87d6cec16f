/*
 * Client-side view of one finite volume boundary. Every accessor reads a named property through
 * the base class getters ("PresentationName", "Boundary", "FaceCount", "OriginalFaceCount"), so
 * the class keeps no fields of its own.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * a finite volume boundary
 */
@StarBean(display = "FvBoundary", 
hint = "A finite volume boundary discretization")
public class FvBoundary extends ClientServerObject
{
  public FvBoundary(ClientServerObjectKey k)
  {
    super(k);
  }

  @Override
  public String getPresentationName()
  {
    // The display name is read from its own "PresentationName" property rather than derived from
    // the linked Boundary.
    return getString ("PresentationName"); 
  }
  
  public Boundary getBoundary()
  {
    // The Boundary this discretization belongs to; FvBoundaryManager matches on this reference.
    return (Boundary)getClientServerObject("Boundary"); 
  }

  @StarBeanProperty(
  readOnly = true,
  display = "Faces", 
  hint = "The number of faces on this boundary")
  public long getFaceCount()
  {
    return getLong("FaceCount"); 
  }

  public long getOriginalFaceCount()
  {
    // Read from a property separate from "FaceCount", and it carries no StarBeanProperty
    // annotation.
    return getLong("OriginalFaceCount"); 
  }
}
