/*
 * Wraps a Phase as an explorer node with a fixed action menu, and makes the node the phase's icon
 * source. The constructor registers the node as the phase's icon provider, so the phase can later
 * ask it for a 16x16 colour icon. Paste support is switched off even though Paste appears in the
 * menu.
 */
package star.common.ui;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;

import javax.swing.ImageIcon;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;

import star.base.neo.ui.NamedObjectNode;
import star.common.Phase;
import star.common.ProvidesIcon;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.modelselector.actions.PhaseModelsSelectAction;

/**
 * UI node class for star.common.Phase.
 */
public class PhaseNode extends NamedObjectNode implements ProvidesIcon {
  private Phase _phase;

  public PhaseNode(Phase aPhase) throws IntrospectionException {
    super(aPhase,aPhase);
    _phase = aPhase;
    // Registering only after the superclass constructor returns means the icon callback reaches a
    // fully built node.
    _phase.setIconProvider(this);
  }

  protected SystemAction[] createActions() {
    // Null entries act as separators, splitting model selection, customising and the edit actions
    // into three groups.
    SystemAction[] systemActions = {
      SystemAction.get(PhaseModelsSelectAction.class),
      null,
      SystemAction.get(SimulationCustomizeAction.class),
      null,
      SystemAction.get(CopyAction.class),
      SystemAction.get(PasteAction.class),
      SystemAction.get(DeleteAction.class),
      SystemAction.get(RenameObjectAction.class)
    };

    return systemActions;
  }

  public Phase getPhase() {
    return _phase;
  }

  // ProvidesIcon methods
  public ImageIcon getIcon() {
    // Builds a new ImageIcon from the node's 16x16 colour bean icon on each call.
    return new ImageIcon(getIcon(BeanInfo.ICON_COLOR_16x16));
  }

  // Turn paste support off.
  public boolean supportsPaste() {
    return false;
  }
}
