/*
 * Presents an AutomationBlockManager as a tree node. Its New menu offers one entry per creator
 * class name the manager reports, and its paste accepts blocks copied from AutomationBlockNode.
 * Both creation and paste go through createBlock, which asks the manager to build the block by key
 * and name and then expands the tree to the new child. Paste copies the source block's properties
 * into a fresh block of the same class, then selects the new node later on the event thread.
 */
package star.automation.ui;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;

import org.openide.actions.PasteAction;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.automation.AutomationBlock;
import star.automation.AutomationBlockManager;
import star.automation.actions.ReorderAutomationBlocksAction;
import star.base.neo.ui.ClientServerObjectManagerNode;
import star.coremodule.actions.NewObjectAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

public class AutomationBlockManagerNode extends ClientServerObjectManagerNode {

  public AutomationBlockManagerNode(AutomationBlockManager chain) throws IntrospectionException {
    super(chain);
    setDisplayName(chain.getPresentationName());
  }

  private AutomationBlockManager getBlockManager() {
    return (AutomationBlockManager) getBean();
  }

  public AutomationBlockManager getBlocks() {
    return (AutomationBlockManager) getBean();
  }

  AutomationBlock createBlock(String key, String name) {
    AutomationBlock newBlock = this.getBlockManager().createBlock(key, name);
    expandToChildNode(newBlock, false);
    return newBlock;
  }

  @Override
  protected SystemAction[] createActions() {
    // In this array a null entry draws a menu separator between New and the paste, reorder and
    // edit group.
    SystemAction[] a = new SystemAction[] {
        SystemAction.get(NewObjectAction.class), null,
        SystemAction.get(PasteAction.class),
        SystemAction.get(ReorderAutomationBlocksAction.class), getEditAction()
      };
    return a;
  }

  @Override
  public NewType[] getNewTypes() {
    // Each creator string is a class name; it becomes both the key passed to createBlock and the
    // help id of its menu entry.
    return getBlocks().getCreators().stream()
        .map(s -> new NewTypeHelper(this, s))
        .toArray(NewType[]::new);
  }

  @Override
  public String getName() {
    return getBlockManager().getPresentationName();
  }

  private class NewTypeHelper extends NewType {
    private final AutomationBlockManagerNode node;
    private final String className;

    public NewTypeHelper(AutomationBlockManagerNode node, String className) {
      this.node = node;
      this.className = className;
    }

    @Override
    public String getName() {
      // Builds the menu label from the class name, e.g. "a.b.CAD2MeshAutomationBlock" drops
      // "AutomationBlock" and the package to give "CAD2Mesh", and the three spacing passes then
      // yield "CAD 2 Mesh"; a bare "Workflow" name becomes "Simulation Operations".
      String qualifiedName = className.replace("AutomationBlock", "");
      String camelName = qualifiedName.substring(qualifiedName.lastIndexOf(".") + 1);
      camelName = camelName.replace("Workflow", "SimulationOperations");
      return camelName.replaceAll("([A-Z][a-z]+)", " $1")
          .replaceAll("([A-Z][A-Z]+)", " $1")
          .replaceAll("([^A-Za-z ]+)", " $1")
          .trim();
    }

    @Override
    public HelpCtx getHelpCtx() {
      return new HelpCtx(className);
    }

    @Override
    public void create() throws IOException {
      node.createBlock(className, getName());
    }
  }

  @StarField("Copy report")
  static private final String COPY_LABEL = Localizer.getField("COPY_LABEL");

  private class AutomationBlockPasteType extends PasteType {

    private final AutomationBlock _data;

    public AutomationBlockPasteType(AutomationBlock data) {
      _data = data;
    }

    @Override
    public String getName() {
      return COPY_LABEL;
    }

    @Override
    public Transferable paste() throws IOException {
      // The new block takes the source's class name as its creation key and a name the manager
      // derives from the source.
      String displayName = getBlockManager().formatDisplayNameForCopy(_data);
      AutomationBlock block = createBlock(_data.getClass().getName(), displayName);
      // When creation yields null nothing is copied or selected; in every case the method returns
      // null.
      if (block != null) {
        // Copy all non-specific properties
        block.copyProperties(_data);

        // Select and expand newly created object
        EdtUtils.invokeLater(() -> getRootObjectView().selectAndExpandNode(getChildrenNodes().getNode(block)));
      }
      return null;
    }
  }

  @Override
  protected void createPasteTypes(Transferable t, List<PasteType> l) {
    try {
      // Offers a paste entry only for transferables carrying BLOCK_FLAVOR with a non-null block; a
      // failure reading the data leaves the list unchanged.
      if (t.isDataFlavorSupported(AutomationBlockNode.BLOCK_FLAVOR)) {
        AutomationBlock block = (AutomationBlock) t.getTransferData(AutomationBlockNode.BLOCK_FLAVOR);

        if (block != null) {
          l.add(new AutomationBlockPasteType(block));
        }
      }
    } catch (UnsupportedFlavorException | IOException e) {
      // OK, then pasting isn't supported
    }
  }

}
