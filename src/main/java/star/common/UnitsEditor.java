/*
 * Offers, as combo choices for a units property, the units compatible with the edited value.
 */
package star.common;

import java.util.Collection;
import java.util.Collections;

import org.openide.nodes.Node;

import star.coremodule.beaninfo.NodeComboPropertyEditor;

/**
 * Units specific editor
 *
 *
 */
public class UnitsEditor extends NodeComboPropertyEditor
{

  @Override
  public Collection getOptions(Node node)
  {
    // An empty set is the result when the property holds no units value.
    Collection ret = Collections.EMPTY_SET;
    Units units = (Units) getValue();
    if (units != null)
    {
      UnitsManager um = (UnitsManager) units.getParent();
      ret = um.getCompatibleUnits(units);
    }
    return ret;
  }
}
