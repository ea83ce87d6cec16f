package star.common.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.util.Arrays;
import java.util.List;

import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ui.GroupableObjectManagerNode;
import star.common.Segment;
import star.common.SegmentManager;
import star.coremodule.NodeWithPropertyChildren;
import star.coremodule.actions.CreateSegmentAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * {@link GroupableObjectManagerNode} subclass to support Segments specific
 * objects, e.g, Paste.
 *
 */
public class SegmentManagerNode extends GroupableObjectManagerNode
    implements NodeWithPropertyChildren.MergeExcludable
{

  public SegmentManagerNode(SegmentManager aSegmentManager)
    throws IntrospectionException
  {
    super(aSegmentManager);
  }

  @Override
  protected SystemAction[] createActions()
  {
    SystemAction[] aSuper = super.createActions();
    // Own actions come first, in this order: create, a separator (the null entry), then paste. The
    // superclass actions follow.
    SystemAction[] ownActions = new SystemAction[] {SystemAction.get(CreateSegmentAction.class), null, SystemAction.get(PasteAction.class)};
    // copyOf pads the tail with nulls up to the combined length, and arraycopy then fills that
    // tail. For example, 3 own actions and 5 inherited ones give 8 entries, with the inherited
    // ones at indices 3 to 7.
    SystemAction[] aComb = Arrays.copyOf(ownActions, ownActions.length + aSuper.length);

    System.arraycopy(aSuper, 0, aComb, ownActions.length, aSuper.length);
    return aComb;
  }

  /**
   * Returns the underlying segment manager object typed as the specific type of
   * segment manager.
   *
   * @return the segment manager of the node
   */
  SegmentManager getSegmentManager()
  {
    return (SegmentManager) getBean();
  }

  @Override
  public boolean autoExpand()
  {
    return true;
  }

  /**
   * The string to add for a copy of a label
   */
  @StarField("Copy segment")
  private static final String COPY_LABEL = Localizer.getField("COPY_LABEL");

  /**
   * A paste type to handle paste operations for segments.
   *
   */
  private class SegmentPasteType extends RenameableTypePasteType<Segment>
  {

    /**
     * constructor for user paste types for Segments
     *
     * @param data the data to paste
     */
    public SegmentPasteType(Segment data)
    {
      // COPY_LABEL is handed to the base paste type, which uses it when naming the pasted copy.
      super(SegmentManagerNode.this, data, COPY_LABEL);
    }

    /**
     * Creates the object for the paste type.
     *
     * @return an empty object of the correct class type.
     */
    @Override
    protected Segment createNew()
    {
      // create a new object of the same type as the one we are copying.
      return getSegmentManager().createEmptySegment(getCopySource().getClass());
    }
  }

  @Override
  protected void createPasteTypes(Transferable t, List<PasteType> l)
  {
    super.createPasteTypes(t, l);
    try {
      // A segment paste type is added only when the transfer carries SEGMENT_FLAVOR and holds a
      // non-null, connected segment. Any exception is printed and swallowed, so the paste types
      // already added by the superclass stay in the list.
      if (t.isDataFlavorSupported(SegmentNode.SEGMENT_FLAVOR)) {
        Segment segment = (Segment) t.getTransferData(SegmentNode.SEGMENT_FLAVOR);
        if ((segment != null) && segment.isConnected()) {
          l.add(new SegmentPasteType(segment));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
