/*
 * Representation tree node for an overset mesh representation; the representation is passed to the
 * superclass as both arguments, and a typed reference is kept for the getter.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.common.OversetMeshRepresentation;

public class OversetMeshRepresentationNode extends RepresentationNode
{
  private OversetMeshRepresentation _rep;

  public OversetMeshRepresentationNode(OversetMeshRepresentation aRepresentation) throws IntrospectionException
  {
    super(aRepresentation, aRepresentation);
    _rep = aRepresentation;
  }

  public OversetMeshRepresentation getOversetMeshRepresentation()
  {
    return _rep;
  }
}
