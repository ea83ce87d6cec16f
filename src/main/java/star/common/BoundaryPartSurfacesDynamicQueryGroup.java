package star.common;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

/**
 * Dynamic query group of partsurfaces
 */
@Internal
public class BoundaryPartSurfacesDynamicQueryGroup extends DynamicQueryGroup<Boundary>
{
  /**
   * Constructor
   * @param objectKey the client/server object key
   */
  public BoundaryPartSurfacesDynamicQueryGroup(ClientServerObjectKey objectKey)
  {
    super(objectKey);
  }

  /**
   * @return the {@link Boundary} class
   */
  @Override
  public Class<? extends ClientServerObject> getManagedType()
  {
    // Kept in step with the Boundary type parameter, so the group's declared type matches the
    // objects it holds.
    return Boundary.class;
  }
}
