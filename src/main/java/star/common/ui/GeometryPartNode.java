package star.common.ui;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Action;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.Instantiator;
import star.base.neo.NamedObject;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.ui.DataFlavorRegistry;
import star.base.neo.ui.NamedObjectNode;
import star.common.Displayable;
import star.common.GeometryPart;
import star.common.Queryable;
import star.common.Region;
import star.common.Taggable;
import star.common.actions.GOProxySelectParentAction;
import star.common.actions.SetDefaultGeometryObjectsAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.ResetObjectColorAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.coremodule.actions.TagsMenuAction;
import star.coremodule.actions.TransformPartsAction;
import star.coremodule.actions.UpdateInterfacesAction;
import star.vis.EdtUtils;

/**
 * Explorer node for one GeometryPart. Its popup menus are assembled from small protected action
 * groups that subclasses override. A null entry in any list becomes a menu separator, so empty
 * groups can leave two adjacent nulls.
 */
public abstract class GeometryPartNode extends NamedObjectNode implements TaggableNode, QueryableNode, PlotDataProviderNode, Displayable
{
    private GeometryPart _part;
    /**
     * WeakListeners holds only a weak reference to this listener. This field is the strong
     * reference that keeps it alive for as long as the node exists.
     */
    private ColorChangeListener _colorChangeListener = new ColorChangeListener();
    private ColorChangeObserver _colorChangeObserver = new ColorChangeObserver();

    /**
     * When true, the lists below drop duplicate, transform, region assignment, colour reset,
     * interface update, meshing queries and copy/paste.
     */
    protected boolean isDummy()
    {
        return false;
    }

    public GeometryPartNode( GeometryPart aPart ) throws IntrospectionException
    {
        super( aPart, aPart );
        this._part = aPart;
        this._part.getColorChangedObservable().addObserver(_colorChangeObserver);
        // The part sees only the weak wrapper, so registering here does not keep this node
        // reachable through the listener.
        this._part.addPropertyChangeListener("IsDefaultColor",WeakListeners.propertyChange(_colorChangeListener, "IsDefaultColor", this._part) );
        // Sets the label once at construction, because both listeners react only to later changes.
        updateColorString();
    }

    public final Image getPrimaryIcon()
    {
        return super.getIcon( BeanInfo.ICON_COLOR_16x16 );
    }

    public boolean arePartSurfacesRenamable()
    {
        return true;
    }

    public boolean arePartCurvesRenamable()
    {
        return true;
    }

    public boolean arePartPointsRenamable()
    {
        return true;
    }

    public Collection<NamedObject> getObjectsToDisplay()
    {
        return Collections.singleton(_part);
    }

    public void finish()
    {
        if (_part != null)
        {
            _part.getColorChangedObservable().deleteObserver(_colorChangeObserver);
        }
        super.finish();
    }

    public Taggable getTaggable()
    {
        return _part;
    }

    public Queryable getQueryable()
    {
        return _part;
    }

    public GeometryPart getPart()
    {
        return _part;
    }

    /**
     * We define the preferred action for a geometry object to be the
     * simulation customize action.
     * @return An instance of the preferred action.
     */
    public Action getPreferredAction()
    {
        return SystemAction.get( SimulationCustomizeAction.class);
    }

    /**
     * Each of these returns a new empty list on every call, so callers may append to it.
     */
    public LinkedList<Action> getPartSurfaceManagerActions(boolean ctxt)
    {
        return new LinkedList<Action>();
    }

    public LinkedList<Action> getPartCurveManagerActions(boolean ctxt)
    {
        return new LinkedList<Action>();
    }

    public LinkedList<Action> getPartPointManagerActions(boolean ctxt)
    {
        return new LinkedList<Action>();
    }

    /**
     * Returns the list of geometry surface manipulation actions to be added to
     * the part surface actions
     *
     * @return the list of geometry surface manipulation actions
     */
    protected LinkedList<Action> getPartSurfaceManipulationActions()
    {
        return new LinkedList<Action>();
    }

    /**
     * Returns the list of geometry surface organization actions to be added to
     * the part surface actions
     *
     * @return the list of geometry surface organization actions
     */
    protected LinkedList<Action> getPartSurfaceOrganizationActions()
    {
        LinkedList<Action> acts = new LinkedList<Action>();
        acts.addLast(SystemAction.get( GOProxySelectParentAction.class ));
        acts.addLast(SystemAction.get( SetDefaultGeometryObjectsAction.class ));
        return acts;
    }

    /**
     * Returns the list of basic geometry surface actions to be added to the
     * part surface actions.
     *
     * @return the list of basic geometry surface actions
     */
    protected LinkedList<Action> getPartSurfaceBasicActions()
    {
        return new LinkedList<Action>();
    }

    protected LinkedList<Action> getContactCreationActions()
    {
        return new LinkedList<Action>();
    }

    /**
     * Calls the three protected actions constructors for surfaces and
     * dumps them into one list. Allows customization to be done in
     * the protected functions, which may be overridden in the derived class.
     * To add or remove actions to/from the list of surface actions
     * override the three functions getPartSurfaceXXXXActions rather than this
     * method.
     *
     * @return the list of actions for geometry surfaces
     */
    public LinkedList<Action> getPartSurfaceActions(boolean ctxt)
    {
       // Groups are joined even when empty. With the defaults the result is [null,
       // GOProxySelectParent, SetDefaultGeometryObjects, null].
       LinkedList<Action> allActions = new LinkedList<Action>();
       allActions.addAll( getPartSurfaceManipulationActions() );
       allActions.add( null );
       allActions.addAll( getPartSurfaceOrganizationActions() );
       allActions.add( null );
       allActions.addAll( getPartSurfaceBasicActions() );
       return allActions;
    }

    /**
     * Returns the the list of geometry curve manipulation actions to be added
     * to the part curve actions
     * @return The list of geometry curve manipulation actions
     */
    protected LinkedList<Action> getPartCurveManipulationActions()
    {
        return new LinkedList<Action>();
    }

    /**
     * Returns the the list of geometry curve split actions to be added
     * to the part curve actions
     * @return The list of geometry curve split actions
     */
    protected LinkedList<Action> getPartCurveSplitActions()
    {
        return new LinkedList<Action>();
    }

    /**
     * Returns the the list of geometry curve organization actions to be added
     * to the part curve actions
     * @return The list of geometry curve organization actions
     */
    protected LinkedList<Action> getPartCurveOrganizationActions()
    {
        LinkedList<Action> acts = new LinkedList<Action>();
        acts.addLast(SystemAction.get( GOProxySelectParentAction.class ));
        acts.addLast(SystemAction.get( SetDefaultGeometryObjectsAction.class ));
        return acts;
    }

    /**
     * Returns the the list of basic geometry curve actions to be added
     * to the part curve actions
     * @return The list of basic geometry curve actions
     */
    protected LinkedList<Action> getPartCurveBasicActions()
    {
        return new LinkedList<Action>();
    }

    /**
     * Calls the four protected actions constructors for curves and dumps
     * them into one list. Allows customization to be done in
     * the protected functions, which may be overridden in the derived class.
     * To add or remove actions to/from the list of curve actions
     * override the four functions getPartCurveXXXXActions rather than this
     * method.
     *
     * @return the list of actions for geometry curves
     */
    public LinkedList<Action> getPartCurveActions(boolean ctxt)
    {
       LinkedList<Action> allActions = new LinkedList<Action>();
       // Split actions come straight before manipulation actions, with no separator between them.
       allActions.addAll( getPartCurveSplitActions() );
       allActions.addAll( getPartCurveManipulationActions() );
       allActions.add( null );
       allActions.addAll( getPartCurveOrganizationActions() );
       allActions.add( null );
       allActions.addAll( getPartCurveBasicActions() );
       return allActions;
    }

    /**
     * Returns the the list of point manipulation actions to be added to
     * the part point actions
     * @return The list of point manipulation actions
     */
    protected LinkedList<Action> getPartPointManipulationActions()
    {
        return new LinkedList<Action>();
    }

    /**
     * Returns the the list of geometry point organization actions to be added
     * to the part point actions
     * @return The list of geometry point organization actions
     */
    protected LinkedList<Action> getPartPointOrganizationActions()
    {
        LinkedList<Action> acts = new LinkedList<Action>();
        acts.addLast(SystemAction.get( GOProxySelectParentAction.class ));
        acts.addLast(SystemAction.get( SetDefaultGeometryObjectsAction.class ));
        return acts;
    }

    /**
     * Returns the the list of basic geometry point actions to be added to
     * the part point actions
     * @return The list of basic geometry point actions
     */
    protected LinkedList<Action> getPartPointBasicActions()
    {
        return new LinkedList<Action>();
    }

    /**
     * Calls the three protected actions constructors for points and dumps
     * them into one list. Allows customization to be done primarily in
     * the protected functions, which may be overridden in the derived class.
     * To add or remove actions to/from the list of point actions
     * override the three functions getPartPointXXXXActions rather than this
     * method. Also does not remove the null action terminators, so they
     * may be relevant for the derived class as well.
     *
     * @param ctxt determines whether called in the context of a pop-up menu
     * @return the list of actions for geometry points
     */
    public LinkedList<Action> getPartPointActions(boolean ctxt)
    {
       LinkedList<Action> allActions = new LinkedList<Action>();
       allActions.addAll( getPartPointManipulationActions() );
       allActions.add( null );
       allActions.addAll( getPartPointOrganizationActions() );
       allActions.add( null );
       allActions.addAll( getPartPointBasicActions() );
       return allActions;
    }

    protected abstract LinkedList<Action> getPartPrimaryActionsForAssembly();

    protected abstract LinkedList<Action> getPartSimpleActionsForAssembly();

    protected abstract LinkedList<Action> getPartManipulationActionsForAssembly();

    protected abstract LinkedList<Action> getPartOrganizationActionsForAssembly();

    protected abstract LinkedList<Action> getPartSpecificActionsForAssembly();

    protected abstract LinkedList<Action> getPartBasicActionsForAssembly();

    protected abstract HashSet<Class> buildVisitedList(HashSet<PartTypes> partTypes);

    protected abstract PartTypes getPartType();

    /**
     * Returns the actions applicable to all geometry parts
     *
     * @return The list of Actions that contains all operations which can
     *   enabled for all geometry parts
     */
    protected LinkedList<Action> getPartPrimaryActions()
    {
        LinkedList<Action> acts = new LinkedList<Action>();
        acts.add(SystemAction.get( star.coremodule.actions.HighlightPartCurrentSceneAction.class ));
        acts.add(SystemAction.get( star.coremodule.actions.PartsShowAction.class ));
        acts.add(SystemAction.get( star.coremodule.actions.PartsHideAction.class ));
        acts.add(SystemAction.get( star.coremodule.actions.PartsShowOnlyAction.class ));
        acts.add(SystemAction.get( SimulationCustomizeAction.class ));
        return acts;
    }

    /**
     * Returns the sub-set of actions that are used to manipulate geometry
     * parts
     *
     * @return The sub-set of actions can be called on the geometry parts
     */
    protected LinkedList<Action> getPartManipulationActions()
    {
        LinkedList<Action> acts = new LinkedList<Action>();
        acts.add(SystemAction.get( star.coremodule.actions.CompositePartsAction.class ));
        // A dummy part offers only the composite action here.
        if( !isDummy())
        {
            acts.add(SystemAction.get( star.coremodule.actions.DuplicatePartsAction.class ));
            acts.add(SystemAction.get( TransformPartsAction.class ));
        }
        return acts;
    }

    /**
     * Returns the list of actions that are used to organize the geometry
     * parts or to get info about the geometry parts.
     *
     * @return The list of actions to organize the part
     */
    protected LinkedList<Action> getPartOrganizationActions()
    {
        LinkedList<Action> acts = new LinkedList<Action>();
        if( !isDummy())
        {
            acts.add(SystemAction.get( star.coremodule.actions.SetPartRegionAction.class ));
            acts.add(SystemAction.get( star.coremodule.actions.AssignPartsToRegionsAction.class ));
            acts.add(SystemAction.get( ResetObjectColorAction.class ));
        }
        return acts;
    }

    /**
     * Returns the list of actions that are used to change the
     * geometry surfaces
     *
     * @return The list of actions that can be called on the surfaces
     */
    protected LinkedList<Action> getPartSpecificActions()
    {
        return new LinkedList<Action>();
    }

    /**
     * Returns the list of actions that are business as usual or differ from
     * their usual effects in the presentation of computed output.
     *
     * @return The list of business as usual actions
     */
    protected LinkedList<Action> getPartSimpleActions()
    {
        LinkedList<Action> acts = new LinkedList<Action>();

        acts.add(SystemAction.get( TagsMenuAction.class ));
        if( !isDummy() )
        {
            // addFirst puts this ahead of the tags action. A non-dummy part ends up with
            // UpdateInterfaces, Tags, MeshPartStatistics, GOProxySelectParent,
            // QueryGeometryObjectControls.
            acts.addFirst(SystemAction.get( UpdateInterfacesAction.class ));
            // The meshing actions are named by string, so this class has no compile-time reference
            // to star.meshing; one this build lacks is left out.
            addIfPresent(acts, "star.meshing.actions.MeshPartStatisticsAction");
            acts.addLast(SystemAction.get( GOProxySelectParentAction.class ));
            addIfPresent(acts, "star.meshing.actions.QueryGeometryObjectControlsAction");
        }

        return acts;
    }

    /**
     * Adds the action of the named class; a class this build lacks is left out of the menu.
     */
    static void addIfPresent(List<? super SystemAction> acts, String actionClass)
    {
        Class<? extends SystemAction> c = Instantiator.findClass(actionClass);
        if (c != null) {
            acts.add(SystemAction.get(c));
        }
    }

    /**
     * Returns a list of actions that includes basic housekeeping actions
     *
     * @return The list of actions that stem from basic housekeeping operations
     */
    public LinkedList<Action> getPartBasicActions()
    {
        LinkedList<Action> acts = new LinkedList<Action>();

        // The leading null, after the separator getActions adds, gives two consecutive null
        // entries before the basic actions.
        acts.add( null );
        if( !isDummy())
        {
            acts.add(SystemAction.get( CopyAction.class ));
            acts.add(SystemAction.get( PasteAction.class ));
        }
        acts.add(SystemAction.get( DeleteAction.class ));
        acts.add(SystemAction.get( RenameObjectAction.class ));
        return acts;
    }

    /**
     * This is a list of the different part types available to star-ccm+
     */
    protected static enum PartTypes
    {
        MeshPart,
        DummyPart,
        CadPart,
        SolidModelPart,
        SimpleShapePart,
        MeshOperationPart,
        DetachedMeshOperationPart,
        Composite,
        SolidModelCompositePart,
        ExtractedPart
    };

    /**
     * Combines the primary, specific, organization, simple, manipulation and
     * basic part actions, separated by null entries, into the list of
     * actions used to generate the menu created by the popup
     *
     * @return The list of action classes used by to generate menu
     *   on right click
     */
    public Action[] getActions(boolean ctxt)
    {
        LinkedList<Action> allActions = null;
        // The primary list is extended in place. Overrides of getPartPrimaryActions must return a
        // new mutable list, or a shared list would grow on every call.
        allActions = getPartPrimaryActions();

        allActions.add(null);
        allActions.addAll( getPartSpecificActions());
        allActions.add(null);
        allActions.addAll( getPartOrganizationActions());
        allActions.add(null);
        allActions.addAll( getPartSimpleActions());
        allActions.add(null);
        allActions.addAll( getPartManipulationActions());
        allActions.add(null);
        allActions.addAll( getPartBasicActions());

        Action[] acts = new Action[ allActions.size() ];
        return allActions.toArray(acts);
    }


    public boolean canDestroy()
    {

        // A part that is in use cannot be deleted from the tree.
        return !_part.inUse();
    }

    public void destroy() throws IOException
    {
        // After this, _part is null. Later calls that dereference it, such as canDestroy or a
        // colour update, would throw.
        _part.getColorChangedObservable().deleteObserver(_colorChangeObserver);
        _part.getManager().removePart(_part);
        _part = null;
    }

    public static final DataFlavor NEWPART_FLAVOR = new DataFlavor( GeometryPart.class, "GeometryPart" );

    /**
     * Runs once at class load, so render windows recognise the part flavor before any node is
     * copied or dragged.
     */
    static
    {
        DataFlavorRegistry.registerRenderWindowDataFlavor(NEWPART_FLAVOR);
        DataFlavorRegistry.registerRenderWindowMultiFlavor(NEWPART_FLAVOR);
    }

    public Transferable clipboardCopy() throws IOException
    {
        // Keeps every flavor of the inherited transferable and adds the part under its own flavor
        // and the tag flavor.
        ExTransferable et = ExTransferable.create( super.clipboardCopy() );
        et.put(new ExTransferable.Single(NEWPART_FLAVOR)
        {
            protected Object getData()
            {
                // Reads _part when the data is requested, not when the copy was made.
                return _part;
            }
        });

        et.put( new ExTransferable.Single( TaggableNode.TAGGABLE_FLAVOR)
        {
            protected Object getData()
            {
                return _part;
            }
        } );

        return et;
    }

    public Transferable drag() throws IOException
    {
        // The inherited drag data is wrapped so a part that is in use refuses every flavor.
        return new DraggingTransferable(super.drag(), _part);
    }

    /**
     * Only isDataFlavorSupported is changed. getTransferDataFlavors and getTransferData delegate
     * unchanged, so only consumers that check support first see the in-use restriction.
     */
    public static class DraggingTransferable implements Transferable
    {
        private Transferable _t = null;
        private GeometryPart _p = null;

        public DraggingTransferable(Transferable t, GeometryPart p)
        {
            _t = t;
            _p = p;
        }

        public DataFlavor[] getTransferDataFlavors()
        {
            return _t.getTransferDataFlavors();
        }

        public boolean isDataFlavorSupported(DataFlavor flavor)
        {
            // With no part, support is decided by the wrapped transferable alone.
            if(_p != null)
                return (_t.isDataFlavorSupported(flavor) && !_p.inUse());
            else
                return _t.isDataFlavorSupported(flavor);
        }

        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
        {
            return _t.getTransferData(flavor);
        }
    }

    public NewType[] getNewTypes()

    {
        // Gives one entry per region, in the manager's iteration order. With no regions the array
        // is empty.
        Collection<Region> regions = getSimulation().getRegionManager().getRegions();
        NewType[] types = new NewType[regions.size()];
        Iterator<Region> regions_iter = regions.iterator();
        int i = 0;
        while(regions_iter.hasNext())
        {
            types[i] = new AssignToRegionType(regions_iter.next(), Collections.singleton(_part));
            i++;
        }
        return types;
    }

    /**
     * New-type entry that adds the given parts to one region's part group. It is named after the
     * region.
     */
    private class AssignToRegionType extends NewType
    {
        private Region _region = null;
        private ArrayList<GeometryPart> _parts = null;

        public AssignToRegionType(Region r, Collection<GeometryPart> parts)
        {
            _region = r;
            // Copied, so later changes to the caller's collection do not affect this entry.
            _parts = new ArrayList<GeometryPart>(parts);
        }

        public String getName()
        {
            return _region.toString();
        }

        public void create() throws IOException
        {
            ArrayList<GeometryPart> leafParts = new ArrayList<GeometryPart>();
            for(GeometryPart p: _parts)
            {
                // Composite parts are expanded, so only leaf parts are added to the region.
                leafParts.addAll(p.getLeafParts());
            }
            _region.getPartGroup().addObjects(leafParts);
        }
    }

    protected void createPasteTypes(Transferable t, List<PasteType> l) {
        // Only tag paste types are offered for this node.
        createTagPasteTypes(t, l);
    }

    private void updateColorString()
    {
        boolean isDefaultColor = _part.getBoolean("IsDefaultColor");
        // The Color property's display name follows the part's IsDefaultColor flag.
        getProperty("Color").setDisplayName(isDefaultColor ? GeometryPart.UNASSIGNED_COLOR : GeometryPart.ASSIGNED_COLOR);
    }

    private class ColorChangeObserver extends NeoObserver
    {
        public void update(NeoSubject subject, Object arg)
        {
            // Runs on whichever thread notifies the observer.
            updateColorString();
        }
    }

    private class ColorChangeListener implements PropertyChangeListener
    {
        public void propertyChange( PropertyChangeEvent evt )
        {
            // The update is passed to EdtUtils.invokeLater instead of running on the thread that
            // fired the event.
            EdtUtils.invokeLater(new Runnable()
            {
                public void run()
                {
                    updateColorString();
                }
            });
        }
    }
}
