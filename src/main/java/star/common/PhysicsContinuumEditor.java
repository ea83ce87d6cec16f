/*
 * Lists the physics continua offered when editing a continuum reference, with null first. Each
 * PhysicsContinuum is added only if none of its models is a ShellContinuumObject. A
 * FluidFilmMultiphaseModel does not count as a shell model here.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

public class PhysicsContinuumEditor extends ContinuumEditor
{
  @Override
  public Collection getOptions(Node node)
  {
    Vector<PhysicsContinuum> collection = new Vector<PhysicsContinuum>();

    collection.add(0, null);

    for (PhysicsContinuum c : getSimulation().getContinuumManager().getObjectsOf(PhysicsContinuum.class)) {
      Collection<Model> cModels = c.getModelManager().getObjects();

      // only add physics continua that don't have shell models (fluid film models excepted)
      boolean hasShellModel = false;

      // The loop stops at the first disqualifying model, and a continuum with no models is always
      // kept.
      for (Model cModel : cModels) {
        if ( cModel instanceof ShellContinuumObject && !(cModel instanceof FluidFilmMultiphaseModel) ) {
          hasShellModel = true;
          break;
        }
      }

      if (!hasShellModel) {
        collection.add(c);
      }
    }

    return collection;
  }

  @Override
  protected Class getEditedClass()
  {
    return PhysicsContinuum.class;
  }
}
