/*
 * Builds the combo choices for selecting input derived data, drawn from the simulation's derived
 * data manager.
 */
package star.base.report;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.openide.nodes.Node;

import star.coremodule.beaninfo.NodeComboPropertyEditor;

public class InputDataEditor extends NodeComboPropertyEditor {

  @Override
  public Collection getOptions(final Node node) {
    // Three passes fix the order by type: monitor, then table, then imported-model data, each kept
    // in manager order. Example: [table A, monitor B, imported-model C] gives [B, A, C, null].
    final Vector options = new Vector();
    final Collection derivedDatas = getSimulation().getDerivedDataManager().getDerivedDatas();
    for (final Iterator it = derivedDatas.iterator(); it.hasNext();) {
      final DerivedData derivedData = (DerivedData) it.next();
      if (derivedData instanceof MonitorDerivedData) {
        options.add(derivedData);
      }
    }

    for (final Iterator it = derivedDatas.iterator(); it.hasNext();) {
      final DerivedData derivedData = (DerivedData) it.next();
      if (derivedData instanceof TableDerivedData) {
        options.add(derivedData);
      }
    }

    for (final Iterator it = derivedDatas.iterator(); it.hasNext();) {
      final DerivedData derivedData = (DerivedData) it.next();
      if (derivedData instanceof ImportedModelDerivedData) {
        options.add(derivedData);
      }
    }

    // A null choice always ends the list.
    options.add(null);

    return options;
  }
}
