/*
 * Builds the choices for selecting a shell continuum, starting with null. For each
 * PhysicsContinuum, the continuum itself is added when it has no models. Otherwise the shell
 * continua of each model that is a ShellContinuumObject are added.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

import star.coremodule.beaninfo.NodeComboPropertyEditor;

public class ShellContinuumEditor extends NodeComboPropertyEditor
{
  @Override
  public Collection getOptions(Node node)
  {
    Vector<Continuum> collection = new Vector<Continuum>();

    collection.add(0, null);

    for (PhysicsContinuum pc : getSimulation().getContinuumManager().getObjectsOf(PhysicsContinuum.class)) {
      Collection<Model> pcModels = pc.getModelManager().getObjects();

      // add whole physics continua if no models are activated
      if (pcModels.isEmpty()) {
        collection.add(pc);
      }

      for (Model pcModel : pcModels) {
        // add the shell continua of each shell model
        if (pcModel instanceof ShellContinuumObject) {
          // A continuum with models, none of them shell models, contributes nothing, and repeated
          // entries are kept as they come.
          collection.addAll(((ShellContinuumObject) pcModel).getShellContinua());
        }
      }
    }
    return collection;
  }
}
