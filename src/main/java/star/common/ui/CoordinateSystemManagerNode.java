/*
 * Builds the tree node for a coordinate system manager, giving it a new action, a paste action and
 * a refresh action. Creation goes through BlockMappedCoordinateSystemType, which asks the manager
 * for a block-mapped system and then selects and expands its node. Pasting works with
 * CoordinateSystemNode.clipboardCopy: when the transferable carries the coordinate-system flavor
 * and holds a connected block-mapped system, createPasteTypes offers a paste type. That paste type
 * builds a fresh system of the same class and name through the manager.
 */
package star.common.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;

import org.openide.actions.PasteAction;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.BlockMappedCoordinateSystem;
import star.common.CoordinateSystem;
import star.common.CoordinateSystemManager;
import star.coremodule.actions.NewObjectAction;
import star.coremodule.actions.RefreshAction;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

public class CoordinateSystemManagerNode extends ClientServerObjectManagerNode {

  public CoordinateSystemManagerNode(CoordinateSystemManager aCoordinateSystemManager) throws IntrospectionException {
    super(aCoordinateSystemManager);
  }

  public CoordinateSystemManager getCoordinateSystemManager() {
    return (CoordinateSystemManager) getBean();
  }

  //Actions:
  @StarAction(display = "New Block-Mapped")
  public static class NewCoordinateSystemAction extends NewObjectAction {
  }

  /**
   * The null entry leaves a separator between the new action and the paste and refresh actions in
   * the node's menu.
   */
  protected SystemAction[] createActions() {
    return new SystemAction[] {SystemAction.get(NewCoordinateSystemAction.class),
                               null,
                               SystemAction.get(PasteAction.class),
                               SystemAction.get(RefreshAction.class)};
  }

  @Override
  public NewType[] getNewTypes() {
      // Block-mapped is the only kind offered for creation here, so every new system made from
      // this node is block-mapped.
      return new NewType[] { new BlockMappedCoordinateSystemType() };
  }

  @StarField(value = "Copy here")
  private static final String COPY_HERE = Localizer.getField("COPY_HERE");

  private class CoordinateSystemPasteType extends RenameableTypePasteType<CoordinateSystem> {
    
    public CoordinateSystemPasteType(CoordinateSystem coordinateSystem) {
      super(CoordinateSystemManagerNode.this, coordinateSystem, COPY_HERE);
    }

    @Override
    protected CoordinateSystem createNew() {
      // Uses the source's runtime class and presentation name, so the manager creates a system of
      // the same concrete type under the same name.
      return getCoordinateSystemManager().createCoordinateSystem(getCopySource().getClass(), getCopySource().getPresentationName());
    }
  }
  
  @Override
  protected void createPasteTypes(Transferable t, List<PasteType> l) {
    // Paste types from the superclass are added first and stay in the list even if the block below
    // throws.
    super.createPasteTypes(t, l);
    try {
      if (t.isDataFlavorSupported(CoordinateSystemNode.COORDINATESYSTEM_FLAVOR)) {
        CoordinateSystem cs = (CoordinateSystem) t.getTransferData(CoordinateSystemNode.COORDINATESYSTEM_FLAVOR);
        // Only live block-mapped systems qualify; a null, disconnected or other kind of system
        // adds no paste option.
        if (cs != null && cs.isConnected() && cs instanceof BlockMappedCoordinateSystem) {
          l.add(new CoordinateSystemPasteType(cs));
        }
      }
    } catch (Exception e) {
      // Any failure while reading the transferable is printed and otherwise ignored, so the node
      // just offers fewer paste options.
      e.printStackTrace();
    }
  }

  private class BlockMappedCoordinateSystemType extends NewType {

    @Override
    public String getName() {
        return BlockMappedCoordinateSystem.DEFAULT_NAME;
    }

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx(getClass());
    }

    @Override
    public void create() throws IOException {
        // Creation runs through EdtUtils.supplyAsync, and the result is then passed to
        // selectAndExpandNodeFor so the new system is shown selected.
        EdtUtils.supplyAsync(() -> getCoordinateSystemManager().createCoordinateSystem(BlockMappedCoordinateSystem.class, this.getName()),
                CoordinateSystemManagerNode.this::selectAndExpandNodeFor);
    }

}
}
