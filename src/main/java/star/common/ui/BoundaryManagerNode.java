/*
 * Presents a BoundaryManager as an explorer node that auto-expands, does not group its children by
 * class, and puts a New object action ahead of the inherited actions. Which new types it offers
 * depends on the region's topology: every region gets a plain boundary type, and shell regions
 * also get a shell edge boundary type. Each type passes a boundary-creating call and the node's
 * select-and-expand callback to EdtUtils.supplyAsync, so the new boundary's node is selected once
 * it has been created.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.Arrays;

import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;

import star.base.neo.ui.GroupableObjectManagerNode;
import star.common.BoundaryManager;
import star.common.Region;
import star.coremodule.NodeWithPropertyChildren;
import star.coremodule.actions.NewObjectAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

public class BoundaryManagerNode extends GroupableObjectManagerNode
    implements NodeWithPropertyChildren.MergeExcludable {

  public BoundaryManagerNode(BoundaryManager aBoundaryManager) throws
      IntrospectionException {
    super(aBoundaryManager);
  }

  @Override
  protected SystemAction[] createActions() {
    SystemAction[] superActions = super.createActions();
    SystemAction[] newObjectActions = new SystemAction[] {
        SystemAction.get(NewObjectAction.class), null};
    // Copies the two new-object entries into an array sized for both lists, then fills the
    // remaining slots with the superclass actions. For example, three super actions give [New,
    // null, s0, s1, s2], where the null separates New from the inherited group.
    SystemAction[] combinedActions = Arrays.copyOf(newObjectActions,
        newObjectActions.length + superActions.length);
    System.arraycopy(superActions, 0, combinedActions, newObjectActions.length,
                     superActions.length);
    return combinedActions;
  }

  BoundaryManager getBoundaryManager() {
    return (BoundaryManager) getBean();
  }

  @Override
  public boolean autoExpand() {
    return true;
  }

  /**
   * do not allow grouping by class;
   */
  @Override
  protected boolean allowGroupByClass() {
    return false;
  }

  private boolean isShellRegion() {
    return getBoundaryManager().getRegion().getTopologyEnum() == Region.Topology.SHELL;
  }

  @Override
  public NewType[] getNewTypes() {
    // The topology is read again on every call, so a change to the region's topology shows up the
    // next time the new types are requested.
    if(isShellRegion()) {
      return new NewType[] {
          new NewBoundaryType(),
          new NewShellEdgeBoundaryType()
      };
    } else
      return new NewType[] {
          new NewBoundaryType()
      };
  }

  @StarField("Boundary")
  private static final String NEW_BOUNDARY_LABEL = Localizer.getField("NEW_BOUNDARY_LABEL");

  private class NewBoundaryType extends NewType {
    @Override
    public String getName() {
      return NEW_BOUNDARY_LABEL;
    }

    @Override
    public HelpCtx getHelpCtx() {
      return new HelpCtx(getClass());
    }

    @Override
    public void create() throws IOException {
      // The method reference fixes the manager returned by getBoundaryManager() at the moment
      // create runs. The boundary that createEmptyBoundary returns is then handed to
      // selectAndExpandNodeFor.
      EdtUtils.supplyAsync(getBoundaryManager()::createEmptyBoundary, BoundaryManagerNode.this::selectAndExpandNodeFor);
    }
  }

  @StarField("Shell Edge Boundary")
  private static final String NEW_SHELL_EDGE_BOUNDARY_LABEL = Localizer.getField("NEW_SHELL_EDGE_BOUNDARY_LABEL");

  private class NewShellEdgeBoundaryType extends NewType {
    @Override
    public String getName() {
      return NEW_SHELL_EDGE_BOUNDARY_LABEL;
    }

    @Override
    public HelpCtx getHelpCtx() {
      return new HelpCtx(getClass());
    }

    @Override
    public void create() throws IOException {
      EdtUtils.supplyAsync(getBoundaryManager()::createEmptyShellEdgeBoundary, BoundaryManagerNode.this::selectAndExpandNodeFor);
    }
  }
}
