/*
 * Supplies the choices for an interpolated column's derivative-column property. The list starts
 * with a null entry, followed by every column held by the interpolating column manager of the same
 * interpolation parameters.
 */
package star.base.profile;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

import star.base.profile.ui.InterpolatedTableColumnNode;
import star.coremodule.beaninfo.NodeComboPropertyEditor;

public class DerivativeInterpolatedColumnInputEditor extends NodeComboPropertyEditor {
  public Collection getOptions(Node node) {
    Vector options = new Vector();
    options.add(null);
    InterpolatingTableColumnManager mgr = ((InterpolatedTableColumnNode) node).getInterpolatedTableColumn().getTableInterpolationParameters().getInterpolatingTableColumnManager();
    options.addAll(mgr.getObjects());
    return options;
  }
}
