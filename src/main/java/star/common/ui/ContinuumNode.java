/*
 * Shows one Continuum as a named tree node with model-selection, customize, clipboard, delete and
 * rename actions. The constructor registers the node as the continuum's icon provider. Deleting
 * removes the continuum through its own manager. clipboardCopy adds the live continuum under
 * CONTINUUM_FLAVOR, which ContinuumManagerNode checks when building paste types.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import javax.swing.ImageIcon;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ui.NamedObjectNode;
import star.common.Continuum;
import star.common.ProvidesIcon;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.modelselector.actions.ContinuumModelsSelectAction;

public class ContinuumNode extends NamedObjectNode implements ProvidesIcon {
  private Continuum _continuum;

  public ContinuumNode(Continuum continuum) throws IntrospectionException {
    super(continuum, continuum);
    _continuum = continuum;
    // Registers this node with the continuum so the continuum can get its icon from getIcon.
    _continuum.setIconProvider(this);
  }

  @Override
  protected SystemAction[] createActions() {
    // Each null is a menu separator, giving the groups models, customize, then copy, paste, delete
    // and rename.
    return new SystemAction[] { getModelsSelectAction(), null, SystemAction.get(SimulationCustomizeAction.class), null, SystemAction.get(CopyAction.class), SystemAction.get(PasteAction.class), SystemAction.get(DeleteAction.class),
        SystemAction.get(RenameObjectAction.class), };
  }

  @Deprecated
  public SystemAction getContinuumModelAction() {
    // Delegates so that a subclass overriding getModelsSelectAction changes both this accessor and
    // the menu.
    return getModelsSelectAction();
  }

  protected SystemAction getModelsSelectAction() {
    return SystemAction.get(ContinuumModelsSelectAction.class);
  }

  public Continuum getContinuum() {
    return _continuum;
  }

  @Override
  public boolean canDestroy() {
    return true;
  }

  @Override
  public void destroy() throws IOException {
    // Removal goes through the continuum's manager; the node itself holds no other state to clear.
    _continuum.getContinuumManager().remove(_continuum);
  }

  /**
   * A flavor keyed on the Continuum class; ContinuumManagerNode.createPasteTypes looks for exactly
   * this constant.
   */
  public static final DataFlavor CONTINUUM_FLAVOR = new DataFlavor(star.common.Continuum.class, "Continuum");

  @Override
  public Transferable clipboardCopy() throws IOException {
    // Wraps the superclass transferable so its flavors are kept and the continuum flavor is added
    // next to them.
    ExTransferable et = ExTransferable.create(super.clipboardCopy());
    et.put(new ExTransferable.Single(CONTINUUM_FLAVOR) {
      protected Object getData() {
        // Returns the same continuum object, not a snapshot, so a later paste copies its
        // properties as they are at paste time.
        return _continuum;
      }
    });
    return et;
  }

  public ImageIcon getIcon() {
    // Builds the icon from the node's 16x16 color bean icon.
    return new ImageIcon(getIcon(java.beans.BeanInfo.ICON_COLOR_16x16));
  }
}
