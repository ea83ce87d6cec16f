/*
 * Presents a PartCurve in the tree with a badge and tooltip for the default curve, an HTML name, a
 * tag paste, and copy flavors for curve and taggable targets. Its context menu is put together
 * from the parent GeometryPartNode's action lists plus actions that depend on the curve's part,
 * region and boundary. An icon observer refreshes the name and icon, and a weak FeatureCurve
 * listener works out again whether that property may be edited. The icon observer is removed in
 * finish, and deletion goes through the owning part.
 */
package star.common.ui;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.Action;

import org.openide.util.ImageUtilities;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.NamedObject;
import star.base.neo.NeoException;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.ui.DataFlavorRegistry;
import star.base.neo.ui.NamedObjectNode;
import star.common.Boundary;
import star.common.Displayable;
import star.common.PartCurve;
import star.common.Queryable;
import star.common.Region;
import star.common.ShellPerimeterCurve;
import star.common.Tag;
import star.common.Taggable;
import star.coremodule.actions.AssignPartCurveToCurveSegmentAction;
import star.coremodule.actions.AssignPartCurveToFeatureCurveAction;
import star.coremodule.actions.AssignPartEntityToBoundaryAction;
import star.coremodule.actions.CreatePartEntityBasedHubInterfaceAction;
import star.coremodule.actions.HighlightPartCurrentSceneAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.coremodule.actions.TagsMenuAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * This class controls the GUI presentation of a PartCurve.
 */

public class PartCurveNode extends NamedObjectNode implements TaggableNode,
                                                              QueryableNode,
                                                              Displayable
{
  /**
   * Tooltip for an ordinary curve.
   */
  @StarField("A Part Curve")
  private static final String PART_CURVE = Localizer.getField("PART_CURVE");
  /**
   * Tooltip for the part's default curve.
   */
  @StarField("The Default Part Curve")
  private static final String DEFAULT_PART_CURVE = Localizer.getField("DEFAULT_PART_CURVE");

  private PartCurve _partCurve;
  /**
   * Added in the constructor and removed in finish.
   */
  protected NeoObserver _iconChangeListener = new IconChangeListener();
  /**
   * Kept in a field because WeakListeners holds it only weakly; without this reference it could be
   * collected and FeatureCurve changes would no longer reach it.
   */
  private PartTopologyChangeListener _partTopologyChangeListener;

  public PartCurveNode(PartCurve aCurve) throws IntrospectionException
  {
    super(aCurve);
    _partCurve = aCurve;
    _partCurve.getIconChangedObservable().addObserver(_iconChangeListener);

    _partTopologyChangeListener = new PartTopologyChangeListener();
    // Weak wrapper registered only for FeatureCurve changes, tied to _partCurve as its source.
    _partCurve.addPropertyChangeListener("FeatureCurve",
                                         WeakListeners.propertyChange(_partTopologyChangeListener,
                                                                                             "FeatureCurve", _partCurve));

    // initial display state
    setFeatureCurvePropertyWriteAllowed();
  }

  /**
   * Only allow editing FeatureCurve property when the part is not a shell.
   * Note: This is also re-evaluated when the FeatureCurve property changes,
   *       since the part may not be set at the time this method is first called.
   */
  private void setFeatureCurvePropertyWriteAllowed()
  {
    // The part may still be null when the node is built; the property's write state is then left
    // alone until a FeatureCurve change runs this again. Shell parts make the property read-only.
    if (_partCurve != null && _partCurve.getPart() != null)
      setPropertyWriteAllowed("FeatureCurve", !_partCurve.getPart().isShell());
  }
  
  protected GeometryPartNode getParentPartNode()
  {
    return getParentNodeAs(GeometryPartNode.class);
  }

  /**
   * Sets the tooltip as a side effect on every icon request. A default curve gets the badge merged
   * at offset 0,0, and if the badge image cannot be loaded the plain icon is kept.
   */
  protected Image getUndecoratedIcon(int type)
  {
    String tooltip = PART_CURVE;
    Image icon = super.getUndecoratedIcon(type);

    if (getPartCurve().isDefault())
    {
      tooltip = DEFAULT_PART_CURVE;
      Image badge = ImageUtilities.loadImage("star/coremodule/icons/DefaultStarBadge.png");
      
      if (badge != null)
        icon = ImageUtilities.mergeImages(icon, badge, 0, 0);
    }

    setShortDescription(tooltip);
    return icon;
  }


  public String getHtmlDisplayName()
  {
    // In hierarchical display mode a derived-from name replaces the presentation name when one
    // exists; either way the text is HTML-escaped.
    String curv_name = getPartCurve().getPresentationName();

    if (getPartCurve().getPart().isHierarchicalDisplayMode())
    {
      String derivedName = getPartCurve().hasDerivedFromName();
      if (derivedName != null)
        curv_name = derivedName;
    }
    return NodeTextUtilities.stringToHTMLString(curv_name);
  }

  public Taggable getTaggable()
  {
    return _partCurve;
  }

  public Queryable getQueryable()
  {
    return _partCurve;
  }

  public PartCurve getPartCurve()
  {
    return _partCurve;
  }

  /**
   * Highlighting shows just this one curve.
   */
  public Collection<NamedObject> getObjectsToDisplay()
  {
    return Collections.singleton(_partCurve);
  }


  /**
   * Rename permission is decided by the parent part node; getActions also uses it to place Rename.
   */
  public boolean canRename()
  {
    return getParentPartNode().arePartCurvesRenamable();
  }

  /**
   * Menu order: highlight, customize, separator, an optional hub-interface block, split actions,
   * manipulation, organization, then basic actions. A null separator follows each group only when
   * that group is not empty.
   */
  public Action[] getActions(boolean ctxt)
  {
    LinkedList<Action> allActs = new LinkedList<Action>();
    allActs.add(SystemAction.get(HighlightPartCurrentSceneAction.class));
    allActs.add(SystemAction.get(SimulationCustomizeAction.class));
    allActs.add(null);

    GeometryPartNode parentNode = getParentPartNode();

    LinkedList<Action> manipActs = parentNode.getPartCurveManipulationActions();
    LinkedList<Action> orgActs = parentNode.getPartCurveOrganizationActions();
    LinkedList<Action> basicActs = parentNode.getPartCurveBasicActions();
    // Null when the part has no region, which skips the curve-segment action.
    Region region = _partCurve.getPart().hasRegion();
    
    // assigning the part curve to a curve segment of its region
    if (region != null &&
        !_partCurve.getPart().isDummy() &&
        region.getSegmentManager().addSegmentIsValid())
        basicActs.addFirst(SystemAction.get(AssignPartCurveToCurveSegmentAction.class));

    // The hub-interface action is offered only for a shell perimeter curve whose boundary lies in
    // a shell region, with separators on both sides.
    if (_partCurve instanceof ShellPerimeterCurve)
    {
      // Create a HubInterface
      ShellPerimeterCurve curve = (ShellPerimeterCurve) _partCurve;
      Boundary bnd = curve.hasBoundary();
      if (bnd != null)
      {
        Region r = bnd.getRegion();
        if (r != null && r.isShellRegion())
        { 
          allActs.add(null);
          allActs.add(SystemAction.get(CreatePartEntityBasedHubInterfaceAction.class));
          allActs.add(null);
        }
      }
    }

    // insert renaming before the deleting action
    boolean deleteFound = false;
    // Inserts Rename directly before the first action whose class name contains "Delete", only
    // when canRename allows it.
    ListIterator<Action> li = basicActs.listIterator();
    // Example: for basicActs [X, DeleteAction], next() returns DeleteAction, previous() moves the
    // cursor back before it, and add gives [X, Rename, DeleteAction].
    while (li.hasNext())
    {
      Action a = li.next();
      if (canRename() && a.getClass().getName().contains("Delete"))
      {
        li.previous();
        li.add(SystemAction.get(RenameObjectAction.class));
        deleteFound = true;
        break;
      }
    }
    // With no Delete-like action, Rename goes at the end.
    if (!deleteFound && canRename())
      basicActs.add(SystemAction.get(RenameObjectAction.class));

    // Taggable stuff
    orgActs.addFirst(SystemAction.get(TagsMenuAction.class));
    // Because each is added with addFirst, the assign action ends up before TagsMenu. Assigning to
    // a boundary takes precedence, and the feature-curve assignment is offered only for non-shell
    // parts.
    if (_partCurve.canBeAssignedToBoundary() && !_partCurve.getPart().isDummy())
      orgActs.addFirst(SystemAction.get(AssignPartEntityToBoundaryAction.class));
    else if (!_partCurve.getPart().isShell())
      orgActs.addFirst(SystemAction.get(AssignPartCurveToFeatureCurveAction.class));

    // add object control action
    if (!_partCurve.getPart().isDummy())
      GeometryPartNode.addIfPresent(orgActs, "star.meshing.actions.QueryGeometryObjectControlsAction");


    // Curves produced by a curve operation get no split actions.
    if (!_partCurve.isCreatedByCurveOperation())
    {
      LinkedList<Action> splitActs =
          parentNode.getPartCurveSplitActions();
      allActs.addAll(splitActs);
      if (!splitActs.isEmpty())
        allActs.add(null);
    }

    allActs.addAll(manipActs);
    if (!manipActs.isEmpty())
      allActs.add(null);
    allActs.addAll(orgActs);
    if (!orgActs.isEmpty())
      allActs.add(null);
    allActs.addAll(basicActs);

    return allActs.toArray(new Action[allActs.size()]);
  }

  /**
   * Deletion permission belongs to the owning part.
   */
  public boolean canDestroy()
  {
    return getPartCurve().getPart().canDeletePartCurve();
  }

  @Override
  public void finish()
  {
    // Only the icon observer needs removing here; the FeatureCurve listener is held weakly.
    _partCurve.getIconChangedObservable().deleteObserver(_iconChangeListener);
    super.finish();
  }

  public void destroy() throws IOException
  {
    // The curve is removed through its part, not destroyed directly.
    _partCurve.getPart().deletePartCurve(_partCurve);
  }

  /**
   * Only user tags are accepted, and only connected ones. Failures are rethrown wrapped in
   * NeoException.
   */
  protected void createPasteTypes(Transferable t, List<PasteType> l)
  {
    try
    {
      if (t.isDataFlavorSupported(UserTagNode.USER_TAG_FLAVOR))
      {
        Tag tag = (Tag) t.getTransferData(UserTagNode.USER_TAG_FLAVOR);
        if (tag.isConnected())
          l.add(new TagPasteType(tag));
      }
    }
    catch (Exception e)
    {
      throw new NeoException(e);
    }
  }

  @StarField("Apply Tag To Part Curve")
  protected static final String APPLY_TAG_TO_PARTCURVE = Localizer.getField("APPLY_TAG_TO_PARTCURVE");

  /**
   * Pasting adds the dropped tag to this curve's tag group.
   */
  protected class TagPasteType extends PasteType
  {
    private Tag _data;

    public TagPasteType(Tag data)
    {
      _data = data;
    }

    public String getName()
    {
      return APPLY_TAG_TO_PARTCURVE;
    }

    public Transferable paste() throws IOException
    {
      getPartCurve().getTagGroup().add(_data);
      return null;
    }
  }

  /**
   * Flavor whose representation class is PartCurve, registered once at class load just below.
   */
  public static final DataFlavor PARTCURVE_FLAVOR = new DataFlavor(PartCurve.class, "PartCurve");

  static
  {
    DataFlavorRegistry.registerRenderWindowDataFlavor(PARTCURVE_FLAVOR);
    // make sure control/command key can be selected for multiple flavors
    DataFlavorRegistry.registerRenderWindowMultiFlavor(PARTCURVE_FLAVOR);
  }


  /**
   * The same curve is exposed under two flavors, so both targets that accept curves and targets
   * that accept taggables can take it.
   */
  public Transferable clipboardCopy() throws IOException
  {
    ExTransferable et = ExTransferable.create(super.clipboardCopy());
    et.put(new ExTransferable.Single(PARTCURVE_FLAVOR)
    {
      protected Object getData()
      {
        return _partCurve;
      }
    });
    et.put(new ExTransferable.Single(TaggableNode.TAGGABLE_FLAVOR)
    {
      protected Object getData()
      {
        return _partCurve;
      }
    });
    return et;
  }



  /**
   * Refreshes the display name and icon when the part curve's icon changes
   */
  private class IconChangeListener extends NeoObserver
  {
    public void update(NeoSubject subject, Object arg)
    {
      // Passing two different non-null values keeps the name change from being dropped as having
      // no effect.
      fireDisplayNameChange("force", "the change");
      fireIconChange();
    }
  }
  /**
   * Updates the write permission of the FeatureCurve Property when it changes.
   */
  private class PartTopologyChangeListener implements PropertyChangeListener
  {
    /**
     * Fires on each FeatureCurve change, which is when the part may first be known.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
      setFeatureCurvePropertyWriteAllowed();
    }
  }
}
