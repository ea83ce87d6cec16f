/*
 * Builds the choice list for a report's continuum property. Each physics continuum in the
 * simulation is offered once if any of its models is a CurrentIterationCountProvider, and a null
 * entry is appended last.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

/**
 * An editor class for selecting continua that can provide an iteration for a report
 */
public class PhysicsContinuumWithIterationCountEditor
    extends ContinuumEditor
{
  @Override
  public Collection getOptions(Node node)
  {
    Vector<PhysicsContinuum> collection = new Vector<PhysicsContinuum>();
    for (PhysicsContinuum c : getSimulation().getContinuumManager().getObjectsOf(PhysicsContinuum.class))
    {
      Collection<Model> cModels = c.getModelManager().getObjects();
      for (Model cModel : cModels)
      {
        if (cModel instanceof CurrentIterationCountProvider)
        {
          collection.add(c);
          // Stopping at the first matching model keeps a continuum from being listed twice.
          break;
        }
      }
    }
    // The trailing null lets the user clear the selection; it is added even when no continuum
    // qualifies.
    collection.add(null);
    return collection;
  }

  @Override
  protected Class getEditedClass()
  {
    return PhysicsContinuum.class;
  }
}
