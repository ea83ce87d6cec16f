/*
 * Combo editor offering the simulation's PointPart parts, followed by a null entry.
 */
package star.common;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.openide.nodes.Node;

import star.coremodule.beaninfo.NodeComboPropertyEditor;
import star.vis.PointPart;

public class PointPartEditor extends NodeComboPropertyEditor {

  @Override
  public Collection getOptions(Node node) {

    Vector options = new Vector();
    // Without a part manager, the list holds only the null entry.
    if (getSimulation().getPartManager() != null) {
      // Every managed object is cast to Part before the PointPart check.
      Iterator it = getSimulation().getPartManager().getObjects().iterator();
      while (it.hasNext()) {
        Part part = (Part) it.next();
        if (part instanceof PointPart) {
          options.add(part);
        }
      }
    }
    options.add(null);

    return options;
  }
}
