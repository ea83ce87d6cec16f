/*
 * Shows one automation block as a tree node and keeps the workflow validation tab in step with it.
 * A property listener added in the constructor and removed in finish re-runs validation whenever
 * the block changes. The icon gains badges for invalid, active and running states, and the tooltip
 * becomes the block's validation warning when validation fails. Rename, delete and the Play
 * Through Here action are blocked while the active workflow is running and contains the block.
 * Copy puts the block on the clipboard under BLOCK_FLAVOR, which AutomationBlockManagerNode reads
 * back to paste a copy.
 */
package star.automation.ui;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.Utilities;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.automation.AutomationBlock;
import star.automation.AutomationBlockManager;
import star.automation.AutomationWorkflow;
import star.automation.SimDriverWorkflow;
import star.base.neo.ui.NamedObjectNode;
import star.common.RootObject;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.ActiveWorkflowAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.WorkflowAction;
import star.coremodule.actions.WorkflowInterruptibleAction;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.EdtUtils;

public class AutomationBlockNode extends NamedObjectNode {

  public AutomationBlockNode(AutomationBlock bean) throws IntrospectionException {
    super(bean);
    init();

  }

  public AutomationBlockNode(AutomationBlock bean, AutomationBlock manager) throws IntrospectionException {
    super(bean, manager);
    init();
  }

  @Override
  public void finish() {
    getBlock().removePropertyChangeListener(changedListener);
    super.finish();
  }

  @Override
  public String getShortDescription() {
    if (SimDriverWorkflowValidationTab.isValid(getBlock())) {
      return super.getShortDescription();
    } else {
      // For an invalid block the tooltip text is the warning the validation tab reports for it, in
      // place of the normal description.
      return SimDriverWorkflowValidationTab.getInstance().getBlockValidationWarning(getBlock());
    }
  }

  /** Update icon if workflow changed. */
  public void updateIcon() {
    super.fireIconChange();
  }

  @Override
  public Image getUndecoratedIcon(int type) {
    AutomationWorkflow workflow = getBlock().getParentWorkflow();
    // Active means this block is its workflow's active block, and running comes from the workflow
    // manager, so the running badge needs both.
    boolean active = getBlock() == workflow.getActiveBlock();
    boolean running = workflow.getWorkflowManager().hasRunningWorkflow();
    return AutomationUtils.getBadgedIcon(getBlock(), active, running);
  }

  @Override
  protected SystemAction[] defaultActions() {
    return new SystemAction[] {
        SystemAction.get(PlayToAction.class), null,
        SystemAction.get(CopyAction.class),
        SystemAction.get(PasteAction.class),
        SystemAction.get(DeleteAction.class),
        SystemAction.get(RenameBlockObjectAction.class)
      };
  }

  @StarAction(display = "Play Through Here")
  private static class PlayToAction extends WorkflowAction {

    @Override
    public void performAction() {
      AutomationBlock block = Utilities.actionsGlobalContext().lookup(AutomationBlock.class);

      if (block == null) {
        return;
      }

      ActiveWorkflowAction awa = SystemAction.get(ActiveWorkflowAction.class);
      SimDriverWorkflow wf = awa.getActiveWorkflow();
      // Runs only when the selected block belongs to the active workflow and that workflow passes
      // validation.
      if (wf != null && wf == block.getParentWorkflow() && isWorkflowValid()) {
        new PlayToOperation(this.getSimulationProcessObject(), block).execute();
      }
    }

    @StarOperation(title = "Play Through Here")
    private class PlayToOperation extends WorkflowInterruptibleAction.WorkflowOperation {
      private AutomationBlock block;

      public PlayToOperation(SimulationProcessObject simObj, AutomationBlock block) {
        super(simObj);
        this.block = block;
      }

      @Override
      protected void performAction() {
        block.getParentWorkflow().playTo(block);
      }

    }

    @Override
    public boolean isEnabled() {
      ActiveWorkflowAction awa = SystemAction.get(ActiveWorkflowAction.class);
      SimDriverWorkflow wf = awa.getActiveWorkflow();
      // Enabled only when exactly one block is selected and the active workflow exists, is not
      // running and contains it.
      int size = Utilities.actionsGlobalContext().lookupAll(AutomationBlock.class).size();
      AutomationBlock block = lookupObject(AutomationBlock.class);

      return wf != null && !awa.workflowIsRunning() && activeWorkflowHasBlock(block) && size == 1;
    }

    @Override
    public void refreshIcon() {
      // Do nothing
    }
  }

  @Override
  @SuppressWarnings("deprecation")
  public boolean canDestroy() {
    // Deletion and renaming share one rule: a block inside the running active workflow is locked.
    return !runningWorkflowHasBlock(getBlock());
  }

  public final AutomationBlock getBlock() {
    return (AutomationBlock) getBean();
  }

  @Override
  public void destroy() throws IOException {
    // Precondition: the block's parent is an AutomationBlockManager.
    AutomationBlockManager manager = (AutomationBlockManager) getBlock().getParent();
    // Do not confirm dependencies between blocks.
    manager.remove(getBlock());
  }

  /**
   * Flavor whose representation class is AutomationBlock; the manager node checks for it before
   * offering a paste.
   */
  public static final DataFlavor BLOCK_FLAVOR = new DataFlavor(AutomationBlock.class, "Block");

  @Override
  public Transferable clipboardCopy() throws IOException {
    ExTransferable et = ExTransferable.create(super.clipboardCopy());
    // Adds the block flavor on top of whatever the superclass puts on the clipboard, so the other
    // flavors stay available.
    et.put(new ExTransferable.Single(BLOCK_FLAVOR) {
      @Override
      protected Object getData() {
        return getBlock();
      }
    });

    return et;
  }

  //
  // Internals

  private PropertyChangeListener changedListener = e -> onBlockChanged();

  private void onBlockChanged() {
    EdtUtils.invoke(() -> {
      SimDriverWorkflowValidationTab tab = SimDriverWorkflowValidationTab.getInstance();
      // Revalidation runs on the event thread, and only while the tab is open and not populating;
      // it then clears, validates the parent workflow and shows the result.
      if (tab.isOpened() && !tab.isInPopulating()) {
        RootObject root = RootObject.getInstance(getBlock());
        // Updates the validation results
        tab.clearAndValidate(root, getBlock().getParentWorkflow());
        tab.show(root);
      }
    });
  }

  @Override
  public boolean canRename() {
    return !runningWorkflowHasBlock(getBlock());
  }

  private void init() {
    // Validates once at construction, before listening, so the tab reflects a new node at once.
    // changedListener is already set here because field initializers run as soon as super(...)
    // returns.
    onBlockChanged();
    getBlock().addPropertyChangeListener(changedListener);
  }

  /**
   * Check if workflow is currently running.
   *
   * @param theBlock block to check for in current workflow.
   * @return true if a workflow is running and block is part of workflow; false otherwise.
   */
  private static boolean runningWorkflowHasBlock(AutomationBlock theBlock) {
    return activeWorkflowIsRunning() && activeWorkflowHasBlock(theBlock);
  }

  private static boolean activeWorkflowIsRunning() {
    ActiveWorkflowAction awa = SystemAction.get(ActiveWorkflowAction.class);
    return awa.workflowIsRunning();
  }

  private static boolean activeWorkflowHasBlock(AutomationBlock theBlock) {
    // No active workflow counts as not containing the block.
    ActiveWorkflowAction awa = SystemAction.get(ActiveWorkflowAction.class);
    SimDriverWorkflow workflow = awa.getActiveWorkflow();

    if (workflow != null && workflow.hasBlock(theBlock)) {
      return true;
    } else {
      return false;
    }
  }

  @StarAction(display = "Rename...")
  private static class RenameBlockObjectAction extends RenameObjectAction {
    @Override
    public boolean isEnabled() {
      // Same rule as canRename, applied to the block in the action's context.
      AutomationBlock aBlock = lookupObject(AutomationBlock.class);

      return !runningWorkflowHasBlock(aBlock);
    }
  }
}
