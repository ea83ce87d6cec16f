/*
 * Tree node for iso-surface parts that adds the extract-geometry action to the actions the part
 * node base class offers.
 */
package star.vis.ui;

import java.beans.IntrospectionException;
import java.util.Collection;

import org.openide.util.actions.SystemAction;

import star.common.actions.ExtractGeometryPartAction;
import star.common.ui.PartNode;
import star.vis.IsoPart;

public class IsoPartNode extends PartNode {
  public IsoPartNode(IsoPart isoPart)
      throws IntrospectionException {
    super(isoPart, isoPart);
  }

  @Override
  protected Collection<SystemAction> getPartSpecificActions() {
    // The base collection is changed in place and returned, so the extract action comes after
    // whatever actions the base class supplies.
    Collection<SystemAction> acts = super.getPartSpecificActions();
    acts.add(SystemAction.get(ExtractGeometryPartAction.class));
    return acts;
  }
}
