package star.common;

import java.util.Collection;

/**
 * An {@link AbstractInfoCollection} that presents information about the objects contained in the
 * simulation.
 */
public class ObjectInfoCollection extends AbstractInfoCollection<ObjectInfo>
{
  public ObjectInfoCollection(Simulation sim, String name, Collection<String> data)
  {
    super(sim, name, data, new ContextNameResolver(sim));
  }

  @Override
  protected ObjectInfo create(String data)
  {
    // _nameResolver is the ContextNameResolver built from the simulation in the constructor.
    // Entries without a Name entry are named through it.
    return new ObjectInfo(data, _nameResolver);
  }
}
