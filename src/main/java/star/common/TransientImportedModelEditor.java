/*
 * Offers the simulation's transient imported models as combo-box choices. It walks the imported
 * model manager's objects in order, keeps only the transient ones and ends the list with a null
 * entry.
 */
package star.common;

import java.util.Vector;

import org.openide.nodes.Node;

import star.coremodule.beaninfo.NodeComboPropertyEditor;

public class TransientImportedModelEditor extends NodeComboPropertyEditor {

  public java.util.Collection getOptions(Node context) {

    Vector options = new Vector();
    java.util.Collection models = getSimulation().getImportedModelManager().getObjects();

    java.util.Iterator it = models.iterator();

    while (it.hasNext()) {
      ImportedModel importedModel = (ImportedModel) it.next();

      if (importedModel instanceof TransientImportedModel) {
        options.add(importedModel);
      }
    }
    // The null entry is always last, even when no transient model exists.
    options.add(null);

    return options;
  }

}
