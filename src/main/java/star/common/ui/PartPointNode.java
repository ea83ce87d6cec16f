/*
 * Presents a PartPoint as a tree node that can be tagged, queried, displayed, renamed, deleted and
 * copied. Most of its context menu comes from the GeometryPartNode above it: the node takes that
 * node's manipulation, organization and basic action lists, inserts its own entries and joins the
 * groups with separators. The constructor registers an observer on the point's icon-changed
 * observable so that name and icon refresh, and finish() must run to unregister it. A tag dropped
 * on the node becomes a paste type that adds the tag to the point's tag group.
 */
package star.common.ui;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.Action;

import org.openide.util.ImageUtilities;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.NamedObject;
import star.base.neo.NeoException;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.ui.DataFlavorRegistry;
import star.base.neo.ui.NamedObjectNode;
import star.common.Displayable;
import star.common.PartPoint;
import star.common.Queryable;
import star.common.Region;
import star.common.Tag;
import star.common.Taggable;
import star.coremodule.actions.AssignPartPointsToPointSegmentAction;
import star.coremodule.actions.HighlightPartCurrentSceneAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.coremodule.actions.TagsMenuAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class PartPointNode extends NamedObjectNode
    implements TaggableNode, QueryableNode, Displayable
{
  @StarField("A Part Point")
  private static final String PART_POINT =
          Localizer.getField("PART_POINT");
  @StarField("The Default Part Point")
  private static final String DEFAULT_PART_POINT =
          Localizer.getField("DEFAULT_PART_POINT");

  private PartPoint _partPoint;
  /**
   * The same instance is added in the constructor and removed in finish(), which lets
   * deleteObserver find it.
   */
  protected NeoObserver _iconChangeListener = new IconChangeListener();

  public PartPointNode(PartPoint aPoint) throws IntrospectionException {
    super(aPoint);
    _partPoint = aPoint;
    _partPoint.getIconChangedObservable().addObserver(_iconChangeListener);
  }

  protected GeometryPartNode getParentPartNode() {
    return getParentNodeAs(GeometryPartNode.class);
  }

  /**
   * Also sets the tooltip as a side effect: a default point gets the default text plus a badge
   * merged at offset 0,0, and any other point gets the plain text; if the badge image does not
   * load, the plain icon is kept.
   */
  protected Image getUndecoratedIcon(int type) {
    String tooltip = PART_POINT;
    Image icon = super.getUndecoratedIcon(type);

    if (getPartPoint().isDefault()) {
      tooltip = DEFAULT_PART_POINT;

      Image badge = ImageUtilities.loadImage("star/coremodule/icons/DefaultStarBadge.png");
      if (badge != null) {
        icon = ImageUtilities.mergeImages(icon, badge, 0, 0);
      }
    }

    setShortDescription(tooltip);
    return icon;
  }

  public String getHtmlDisplayName() {
    String pointName = getPartPoint().getPresentationName();

    // In hierarchical display mode the name the point was derived from, when there is one,
    // replaces the presentation name; either name is then converted to HTML text.
    if (getPartPoint().getPart().isHierarchicalDisplayMode()) {
      String derivedName = getPartPoint().hasDerivedFromName();
      if (derivedName != null) {
        pointName = derivedName;
      }
    }

    return NodeTextUtilities.stringToHTMLString(pointName);
  }

  public Taggable getTaggable() {
    return _partPoint;
  }

  public Queryable getQueryable() {
    return _partPoint;
  }

  public PartPoint getPartPoint() {
    return _partPoint;
  }

  public Collection<NamedObject> getObjectsToDisplay() {
    return Collections.<NamedObject>singleton(_partPoint);
  }

  public boolean canRename() {
    // The parent GeometryPartNode decides whether rename is allowed, and the answer is the same
    // for every point under it.
    return getParentPartNode().arePartPointsRenamable();
  }

  public Action[] getActions(boolean ctxt) {
    LinkedList<Action> allActs = new LinkedList<Action>();

    allActs.add(SystemAction.get(HighlightPartCurrentSceneAction.class));
    allActs.add(SystemAction.get(SimulationCustomizeAction.class));
    allActs.add(null);                             // separator

    GeometryPartNode parentNode = getParentPartNode();
    // These three lists are edited in place below by addFirst and add.
    LinkedList<Action> manipActs = parentNode.getPartPointManipulationActions();
    LinkedList<Action> orgActs = parentNode.getPartPointOrganizationActions();
    LinkedList<Action> basicActs = parentNode.getPartPointBasicActions();

    // Add Assign Points to Point Segment
    Region region = _partPoint.getPart().hasRegion();

    // Assigning points to a point segment is put first among the basic actions only when the part
    // has a region whose segment manager accepts a new segment.
    if ((region != null) && region.getSegmentManager().addSegmentIsValid()) {
      basicActs.addFirst(SystemAction.get(AssignPartPointsToPointSegmentAction.class));
    }

    // Add Rename

    boolean deleteFound = false;

    // Rename goes directly before the first action whose class name contains "Delete": previous()
    // steps back over that action so add() inserts in front of it, turning [copy, delete] into
    // [copy, rename, delete].
    for (ListIterator<Action> li = basicActs.listIterator(); li.hasNext(); ) {
      Action a = li.next();

      if (canRename() && a.getClass().getName().contains("Delete")) {
        li.previous();
        li.add(SystemAction.get(RenameObjectAction.class));
        deleteFound = true;
        break;
      }
    }

    // If no delete action was found in the list of actions, add the
    // rename action to the end of the list. (Otherwise it was added
    // above its sibling Delete action.)
    if (!deleteFound && canRename()) {
      basicActs.add(SystemAction.get(RenameObjectAction.class));
    }

    // Add Tag Action
    orgActs.addFirst(SystemAction.get(TagsMenuAction.class));

    // Final order: highlight, customize, separator, manipulation actions, organization actions led
    // by the tags menu, then basic actions; orgActs always holds at least the tags menu, so its
    // separator is always added, while manipulation gets one only when non-empty.
    allActs.addAll(manipActs);

    if (!manipActs.isEmpty()) {
      allActs.add(null);
    }

    allActs.addAll(orgActs);

    if (!orgActs.isEmpty()) {
      allActs.add(null);
    }

    allActs.addAll(basicActs);

    return allActs.toArray(new Action[allActs.size()]);
  }

  public boolean canDestroy() {
    // The owning part decides whether the point can be deleted, and destroy() also deletes through
    // that part.
    return getPartPoint().getPart().canDeletePartPoint();
  }

  @Override
  public void finish() {
    // Removes the observer added in the constructor before the inherited cleanup runs.
    _partPoint.getIconChangedObservable().deleteObserver(_iconChangeListener);
    super.finish();
  }

  public void destroy() throws IOException {
    _partPoint.getPart().deletePartPoint(_partPoint);
  }

  protected void createPasteTypes(Transferable t, List<PasteType> l) {
    try {
      // Only a tag still connected yields a paste type; any exception while reading the transfer
      // is rethrown wrapped in NeoException.
      if (t.isDataFlavorSupported(UserTagNode.USER_TAG_FLAVOR)) {
        Tag tag = (Tag) t.getTransferData(UserTagNode.USER_TAG_FLAVOR);

        if (tag.isConnected()) {
          l.add(new TagPasteType(tag));
        }
      }
    } catch (Exception e) {
      throw new NeoException(e);
    }
  }

  @StarField("Apply Tag To Part Point")
  protected static final String APPLY_TAG_TO_PARTPOINT =
          Localizer.getField("APPLY_TAG_TO_PARTPOINT");

  /**
   * Pasting adds the dropped tag to this point's tag group and returns null.
   */
  protected class TagPasteType extends PasteType {
    private Tag _data;

    public TagPasteType(Tag data) {
      this._data = data;
    }

    public String getName() {
      return APPLY_TAG_TO_PARTPOINT;
    }

    public Transferable paste() throws IOException {
      getPartPoint().getTagGroup().add(_data);
      return null;
    }

  }

  /**
   * The static block registers this flavor for single and multi-item render-window use, and
   * clipboardCopy offers the point under it.
   */
  public static final DataFlavor PARTPOINT_FLAVOR =
          new DataFlavor(PartPoint.class, "PartPoint");

  static {
    DataFlavorRegistry.registerRenderWindowDataFlavor(PARTPOINT_FLAVOR);
    DataFlavorRegistry.registerRenderWindowMultiFlavor(PARTPOINT_FLAVOR);
  }

  /**
   * Offers the point under both PARTPOINT_FLAVOR and TAGGABLE_FLAVOR on top of the inherited
   * flavors, so a receiver can take it as a part point or as something to tag.
   */
  public Transferable clipboardCopy() throws IOException {
    ExTransferable et = ExTransferable.create(super.clipboardCopy());

    et.put(new ExTransferable.Single(PARTPOINT_FLAVOR) {
      protected Object getData() {
        return _partPoint;
      }
    });

    et.put(new ExTransferable.Single(TaggableNode.TAGGABLE_FLAVOR) {
      protected Object getData() {
        return _partPoint;
      }
    });

    return et;
  }

  private class IconChangeListener extends NeoObserver {
    public void update(NeoSubject subject, Object arg) {
      // Fires both a display-name change and an icon change, because whether a point is the
      // default affects both its badge and its tooltip.
      fireDisplayNameChange("force", "the change");
      fireIconChange();
    }
  }
}
