/*
 * Offers every region in the simulation's region manager as a combo-box choice, whichever node is
 * being edited.
 */
package star.common;

import java.util.Collection;

import org.openide.nodes.Node;

import star.coremodule.beaninfo.NodeComboPropertyEditor;

public class RegionEditor extends NodeComboPropertyEditor
{
  @SuppressWarnings({"unchecked"})
  public Collection getOptions( Node node )
  {
    return (Collection) getSimulation().getRegionManager().getObjects();
  }
}
