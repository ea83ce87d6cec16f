/*
 * Property editor that offers a combo of the simulation's derived-data objects, limited to
 * GridData instances in the order the manager returns them; the annotation's "Derived Data"
 * property uses it.
 */
package star.vis;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

import star.base.neo.ClientServerObject;
import star.base.report.DerivedData;
import star.base.report.DerivedDataManager;
import star.common.GridData;
import star.coremodule.beaninfo.NodeComboPropertyEditor;

public class GridDataSourceEditor extends NodeComboPropertyEditor {

  @Override
  public Collection getOptions(final Node node) {
    final DerivedDataManager derivedDataManager = getSimulation().getDerivedDataManager();
    final Collection<DerivedData> derivedDatas = derivedDataManager.getObjects();
    final Collection<ClientServerObject> options = new Vector<ClientServerObject>();
    for (final DerivedData dd : derivedDatas) {
      // Other derived-data kinds are skipped, so a manager holding no grid data yields an empty
      // list.
      if (dd instanceof GridData) {
        options.add(dd);
      }
    }
    return options;
  }
}   // GridDataSourceEditor
