/*
 * Collects the imported surfaces of every transient imported model into one combo-box option list
 * and ends it with a null entry.
 */
package star.common;

import java.util.Vector;

import org.openide.nodes.Node;

import star.coremodule.beaninfo.NodeComboPropertyEditor;

public class TransientImportedSurfaceEditor extends NodeComboPropertyEditor {

  public java.util.Collection getOptions(Node context) {

    Vector options = new Vector();


    // With no imported model manager, the loop is skipped and the list holds only the null entry.
    if (getSimulation().getImportedModelManager() != null) {
      java.util.Iterator it = getSimulation().getImportedModelManager().getObjects().iterator();

      while (it.hasNext()) {
        ImportedModel importedModel = (ImportedModel) it.next();


        if (importedModel instanceof TransientImportedModel) {
          options.addAll(importedModel.getImportedSurfaceManager().getImportedSurfaces());
        }
      }
    }
    options.add(null);

    return options;
  }

}
