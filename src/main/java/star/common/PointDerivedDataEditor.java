/*
 * Combo editor listing the simulation's derived data whose function is an FtDataSetFunction or
 * CrossFtDataSetFunction, plus a null entry.
 */
package star.common;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.openide.nodes.Node;

import star.base.report.CrossFtDataSetFunction;
import star.base.report.DerivedData;
import star.base.report.FtDataSetFunction;
import star.coremodule.beaninfo.NodeComboPropertyEditor;

public class PointDerivedDataEditor extends NodeComboPropertyEditor {

  @Override
  public Collection getOptions(Node node) {

    Vector options = new Vector();
    Collection derivedDatas = getSimulation().getDerivedDataManager().getObjects();
    Iterator it = derivedDatas.iterator();

    while (it.hasNext()) {
      DerivedData dd = (DerivedData) it.next();
      // Skips derived data whose function is neither type; instanceof is false for a null
      // function, so those are skipped too.
      if (!(dd.getDataSetFunction() instanceof FtDataSetFunction)
          && !(dd.getDataSetFunction() instanceof CrossFtDataSetFunction)) {
        continue;
      }
      options.add(dd);
    }
    // The null option is appended even when nothing matched.
    options.add(null);

    return options;
  }
}
