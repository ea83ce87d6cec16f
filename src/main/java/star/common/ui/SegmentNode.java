package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.LinkedList;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.ui.DataFlavorRegistry;
import star.common.ProvidesIcon;
import star.common.Segment;
import star.coremodule.actions.HighlightPartCurrentSceneAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;

/**
 * Node encapsulating a Segment in the browser.
 *
 *
 */
public class SegmentNode extends ModelPartNode
    implements PlotDataProviderNode, ProvidesIcon
{

  private Segment _segment;
  private NeoObserver _typeChangeObserver;

  /**
   * Constructs a new SegmentNode given the specified Segment.
   *
   * @param segment the Segment to be managed by this Node
   * @throws IntrospectionException
   */
  public SegmentNode(Segment segment)
    throws IntrospectionException
  {
    super(segment);
    _segment = segment;
    // Refreshes the node icon whenever the segment's type changes. The observer must be released
    // in finish().
    _typeChangeObserver = new NeoObserver() {
      @Override
      public void update(NeoSubject subject, Object arg)
      {
        fireIconChange();
      }
    };
    _segment.getTypeChangeObservable().addObserver(
        _typeChangeObserver);
  }

  @Override
  public void finish()
  {
    // Releases the type-change observer before the base teardown, so no icon update fires on a
    // finished node.
    _typeChangeObserver.finish();
    super.finish();
  }

  /**
   * Returns the underlying Segment associated with this Node.
   *
   * @return Segment to which this Node refers
   */
  public Segment getSegment()
  {
    return _segment;
  }

  /**
   * Returns the preferred Action for this Segment Node which will be
   * Customization of the Segment.
   *
   * @return A SimulationCustomizeAction which allows customization of the
   * segment
   */
  @Override
  public Action getPreferredAction()
  {
    return SystemAction.get(SimulationCustomizeAction.class);
  }

  /**
   * Returns Actions used by the Segment Node.
   *
   * @param ctxt the context flag
   * @return an array of Actions which are appropriate
   * for this segment
   */
  @Override
  public Action[] getActions(boolean ctxt)
  {
    // This order is the order of the context menu entries.
    LinkedList<SystemAction> actions = new LinkedList<SystemAction>();

    actions.add(SystemAction.get(HighlightPartCurrentSceneAction.class));
    actions.add(SystemAction.get(SimulationCustomizeAction.class));
    actions.add(SystemAction.get(CopyAction.class));
    actions.add(SystemAction.get(PasteAction.class));
    actions.add(SystemAction.get(DeleteAction.class));
    actions.add(SystemAction.get(RenameObjectAction.class));

    SystemAction[] result = new SystemAction[actions.size()];
    // The array is sized to the list, so toArray fills it in place rather than allocating a new
    // one.
    return (Action[]) actions.toArray(result);
  }

  /**
   * Presents the customizer dialog for the Segment.
   */
  @Override
  public void presentProperties()
  {
    displayCustomizer();
  }

  /**
   * Returns true if the Segment can be renamed, false otherwise.
   *
   * @return boolean representing whether the Segment can be renamed
   */
  @Override
  public boolean canRename()
  {
    return true;

  }

  /**
   * Returns true if the Segment can be destroyed, false otherwise.
   *
   * @return boolean representing whether the Segment can be destroyed
   */
  @Override
  public boolean canDestroy()
  {
    return true;

  }

  /**
   * Destroys the Segment to which this Node refers by removing it from
   * its region's segment manager.
   *
   * @throws IOException
   */
  @Override
  public void destroy()
    throws IOException
  {
    // Deletion goes through the segment's region's manager. The node itself removes nothing.
    _segment.getRegion().getSegmentManager().remove(_segment);
  }

  @Override
  public ImageIcon getIcon()
  {
    return new ImageIcon(getIcon(BeanInfo.ICON_COLOR_16x16));
  }

  /**
   * SegmentManagerNode.createPasteTypes looks up this same flavor, so copy and paste must keep
   * using this one constant.
   */
  public static final DataFlavor SEGMENT_FLAVOR = new DataFlavor(Segment.class, "Segment");

  static {
    // Registered once, when the class is first initialised, for both single and multiple
    // render-window drops.
    DataFlavorRegistry.registerRenderWindowDataFlavor(SEGMENT_FLAVOR);
    DataFlavorRegistry.registerRenderWindowMultiFlavor(SEGMENT_FLAVOR);
  }

  @Override
  public Transferable clipboardCopy()
    throws IOException
  {
    // Wraps the superclass transferable so its flavors stay available, and adds SEGMENT_FLAVOR on
    // top.
    ExTransferable et = ExTransferable.create(super.clipboardCopy());
    et.put(new ExTransferable.Single(SEGMENT_FLAVOR) {
      @Override
      protected Object getData()
      {
        // Returns the node's own segment field, not a copy.
        return _segment;
      }
    });
    // Also lets the segment be dragged as a plot data item.
    addDraggablePlotItemFlavor(et);
    return et;
  }
}
