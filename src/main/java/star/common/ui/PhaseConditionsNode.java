/*
 * A model-part node for phase conditions that cannot be renamed. It exposes its 16x16 color icon
 * as an ImageIcon. Presenting properties opens the customizer of the child node for the
 * conditions' phase condition manager, not this node's own.
 */
package star.common.ui;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;

import javax.swing.ImageIcon;

import star.common.PhaseConditions;
import star.common.ProvidesIcon;

public class PhaseConditionsNode extends ModelPartNode implements ProvidesIcon
{
  private PhaseConditions _phaseConditions;

  public PhaseConditionsNode(PhaseConditions phaseConditions) throws IntrospectionException
  {
    super(phaseConditions);
    _phaseConditions = phaseConditions;
  }
  
  public PhaseConditionsNode(PhaseConditions phaseConditions, boolean hasKids) throws IntrospectionException
  {
    super (phaseConditions, hasKids);
    _phaseConditions = phaseConditions;
  }
  
  public PhaseConditions getPhaseConditions()
  {
    return _phaseConditions;
  }

  public ImageIcon getIcon()
  {
    // Wraps the node's small color icon in a new ImageIcon on each call.
    return new ImageIcon(getIcon(BeanInfo.ICON_COLOR_16x16));
  }
  
  public boolean canRename()
  {
    return false;
  }
  
   /**
   * Opens the customizer of the phase condition manager's child node.
   */
  public void presentProperties() {
      // getNode's result is used without a null check, so a child node for the manager must exist.
      getChildrenNodes().getNode(getPhaseConditions().getPhaseConditionManager()).displayCustomizer();
  }

}
