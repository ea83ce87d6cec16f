/*
 * Presents a Part as a tree node that scenes can display and use as a range or part-group source,
 * and that the clipboard carries under PART_FLAVOR. The node keeps its own reference to the part
 * from construction until finish() clears it, and createActions checks that reference to choose
 * between the part's menu and the inherited one. The part's menu is built from three groups
 * (primary, part-specific and basic) joined by null separators. Copy and cut wrap the inherited
 * transferable and add the part itself, so anything that accepts PART_FLAVOR receives the Part
 * object.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.NamedObject;
import star.base.neo.ScalarRange;
import star.base.neo.ui.DataFlavorRegistry;
import star.base.neo.ui.NamedObjectNode;
import star.common.Boundary;
import star.common.Displayable;
import star.common.Part;
import star.common.PartGroup;
import star.common.ProvidesIcon;
import star.common.Region;
import star.coremodule.actions.EditPartCurrentSceneAction;
import star.coremodule.actions.ExportDataSourceSTLAction;
import star.coremodule.actions.HighlightPartCurrentSceneAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.vis.EdtUtils;
import star.vis.PartGroupProvider;
import star.vis.RangeProvider;
import star.vis.Scene;

public class PartNode extends NamedObjectNode
      implements RangeProvider, PartGroupProvider, Displayable,
                 PlotDataProviderNode, ProvidesIcon
{
  /**
   * Set by both constructors and cleared by finish(); while it is null, createActions returns the
   * inherited actions and canEditPart returns false.
   */
  private Part _part;

  public PartNode(Part aPart) throws IntrospectionException
  {
    super(aPart, false);
    _part = aPart;
  }

  public PartNode(Part aPart, Part manager) throws IntrospectionException {
    super(aPart, manager);
    _part = aPart;
  }

  @Override
  public void finish()
  {
    // Dropping the reference before the inherited cleanup marks the node as detached for
    // createActions and canEditPart.
    _part = null;
    super.finish();
  }

  /**
   * The default action for the node highlights its part in the current scene.
   */
  public Action getPreferredAction() {
    return SystemAction.get(HighlightPartCurrentSceneAction.class);
  }

  public boolean canAnimate()
  {
    return false;
  }

  public Part getPart()
  {
    return _part;
  }

  @Override
  public PartGroup getPartGroup()
  {
    // Returns what the part reports as its input parts, not a group made of this part alone.
    return _part.getInputParts();
  }

  @Override
  public ScalarRange getRangeDirect() {
    // Only parts that are themselves RangeProvider supply a range; for any other part both range
    // getters return null.
    if (_part instanceof RangeProvider) {
      return ((RangeProvider) _part).getRangeDirect();
    }

    return null;
  }

  @Override
  public ScalarRange getRangeQuery() {
    if (_part instanceof RangeProvider) {
      return ((RangeProvider) _part).getRangeQuery();
    }

    return null;
  }

  public Collection<NamedObject> getObjectsToDisplay()
  {
    // A new one-element collection is built on each call, holding just this part.
    Vector<NamedObject> ret = new Vector<NamedObject>();

    ret.add(_part);

    return ret;
  }

  protected Collection<SystemAction> getPartPrimaryActions()
  {
    Collection<SystemAction> acts = new ArrayList<SystemAction>();

    acts.add(SystemAction.get(EditPartCurrentSceneAction.class));
    acts.add(SystemAction.get(HighlightPartCurrentSceneAction.class));
    acts.add(SystemAction.get(SimulationCustomizeAction.class));

    return acts;
  }

  protected Collection<SystemAction> getPartBasicActions()
  {
    Collection<SystemAction> acts = new ArrayList<SystemAction>();

    acts.add(SystemAction.get(CopyAction.class));
    acts.add(SystemAction.get(PasteAction.class));
    acts.add(SystemAction.get(DeleteAction.class));
    acts.add(SystemAction.get(RenameObjectAction.class));

    return acts;
  }

  protected Collection<SystemAction> getPartSpecificActions()
  {
    Collection<SystemAction> acts = new ArrayList<SystemAction>();

    SystemAction act = SystemAction.get(ExportDataSourceSTLAction.class);
    // The STL export entry is always listed but is disabled when the root object reports a student
    // version; SystemAction.get returns a shared instance, so this setEnabled call changes the
    // action wherever it appears.
    boolean enabled = !getRootObject().isStudentVersion();

    act.setEnabled(enabled);

    acts.add(act);

    return acts;
  }

  protected SystemAction[] createActions()
  {
    // With the default groups the menu reads: edit, highlight, customize, separator, STL export,
    // separator, copy, paste, delete, rename, which is ten entries including the two nulls.
    if (_part != null) {
      Collection<SystemAction> allActions = getPartPrimaryActions();

      // Each group method returns a new ArrayList, so the separators and appended groups change
      // only this local list.
      allActions.add(null);
      allActions.addAll(getPartSpecificActions());
      allActions.add(null);
      allActions.addAll(getPartBasicActions());

      SystemAction [] acts = new SystemAction[allActions.size()];

      return allActions.toArray(acts);
    }

    return super.createActions();
  }

  public boolean canEditPart()
  {
    Part p = getPart();
    // Editing is offered only while the part's editor is not already showing.
    if (p != null) return !p.isShowingEditor();

    return false;
  }

  public void editPart(final Scene s) {
    showWidgetInScene(s);
  }

  private void showWidgetInScene(final Scene s) {
    // The work is deferred through EdtUtils.invokeLater, and getPart() is read when the runnable
    // runs, not when editPart is called.
    EdtUtils.invokeLater(new Runnable() {
      public void run() {
        getPart().setShowWidgetInScene(true, s);
      }
    });
  }

  /**
   * The static block registers this flavor with the render-window registries for both single-item
   * and multi-item use.
   */
  public static final DataFlavor PART_FLAVOR =
          new DataFlavor(Part.class, "Part");

  static {
    DataFlavorRegistry.registerRenderWindowDataFlavor(PART_FLAVOR);
    DataFlavorRegistry.registerRenderWindowMultiFlavor(PART_FLAVOR);
  }

  public Transferable clipboardCopy() throws IOException
  {
    // Keeps every flavor from the inherited copy, then adds PART_FLAVOR, which resolves to the
    // current part only when the data is requested, and then adds the draggable plot item flavor.
    Transferable deflt = super.clipboardCopy();

    ExTransferable et = ExTransferable.create(deflt);

    et.put(new ExTransferable.Single(PART_FLAVOR) {
      protected Object getData() {
        return PartNode.this.getPart();
      }
    });

    addDraggablePlotItemFlavor(et);

    return et;
  }

  public Transferable clipboardCut() throws IOException
  {
    // Unlike copy, cut adds only PART_FLAVOR and not the plot item flavor.
    ExTransferable et = ExTransferable.create(super.clipboardCut());

    et.put(new ExTransferable.Single(PART_FLAVOR) {
      protected Object getData() {
        return PartNode.this.getPart();
      }
    });

    return et;
  }

  public boolean canDestroy()
  {
    return true;
  }

  public void destroy()
  {
    // Deletion goes through the simulation's part manager, which receives the part and not the
    // node.
    this.getSimulation().getPartManager().deletePart(this.getPart());
  }

  public boolean hasCustomizer() {
    return false;
  }

  public HelpCtx getHelpCtx() {
    // The class must match Boundary or Region exactly, so subclasses skip this branch; such a node
    // takes its help ID from its grandparent with ".Part" appended, and without a grandparent it
    // falls through to help keyed by the bean's class.
    if (this.getBean().getClass() == Boundary.class || this.getBean().getClass() == Region.class) {
      Node parent = this.getParentNode();
      if (parent != null && parent.getParentNode() != null) {
        String pId = parent.getParentNode().getHelpCtx().getHelpID();
        return new HelpCtx(pId + ".Part");
      }
    }
    return new HelpCtx(this.getBean().getClass());
  }

  public ImageIcon getIcon()
  {
    // Wraps the 16x16 colour image from the inherited getIcon(int).
    return new ImageIcon(this.getIcon(BeanInfo.ICON_COLOR_16x16));
  }

}
