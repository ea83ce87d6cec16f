package star.vis;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import org.openide.awt.StatusDisplayer;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.MultiTransferObject;

import star.base.neo.ClientServerObject;
import star.base.neo.NamedObject;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.ui.ClientServerObjectNode;
import star.base.neo.ui.DataFlavorRegistry;
import star.common.CoordinateSystem;
import star.common.DataSourceCreator;
import star.common.GOProxyFolder;
import star.common.GeometryObject;
import star.common.GeometryPart;
import star.common.PartGroup;
import star.common.PartSurface;
import star.common.Region;
import star.common.Representation;
import star.common.RepresentationManager;
import star.common.RepresentationProvider;
import star.common.RootObject;
import star.common.Simulation;
import star.common.ViewObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.datafocus.DataFocus;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.ViewObjectRenderer;
import star.vis.ui.AddToDisplayersDialog;
import star.vis.ui.LayoutUtil;

/**
 * A dnd listener for render windows provides necessary support for
 * DnD on render windows.  Specifically, basic options
 * for adding a variety of sources to Displayers are provided,
 * and support for dropping Views, Representations, LookupTables,
 * Annotations, DataFocuses and Coordinate Systems is provided.
 */
public class RenderWindowDnDListener implements ViewObjectRenderer.DnDListener
{
    @StarField("Add to %1$s")
    private static final String ADD_TO = Localizer.getField("ADD_TO");

    @StarField("Apply to %1$s")
    private static final String APPLY_TO = Localizer.getField("APPLY_TO");

    @StarField("Use Representation %1$s")
    private static final String USE_REP = Localizer.getField("USE_REP");

    @StarField ("Import Annotation")
    private static final String ANNOTATION_ACTION = Localizer.getField("ANNOTATION_ACTION");

    @StarField("<html>Hold <b>Ctrl</b> to repeat previous Drag&Drop action.</html>")
    private final static String CTRL_DRAG_AND_DROP_HINT = Localizer.getField("CTRL_DRAG_AND_DROP_HINT");


    private DrawableScene _drawableScene;
    private Scene _scene;
    private DropPopupMenu _partPopup; // The popup menu (created on the EDT).
    private DropPopupMenu _dataFocusPopup; // The popup menu (created on the EDT).
    private RepresentationPopupMenu _representationPopup; // The popup menu (created on the EDT).

    private FlavorsChangedObserver _flavorsChangedObserver = new FlavorsChangedObserver();

    /** Creates a new RenderWindowDnDListener */
    public RenderWindowDnDListener(final DrawableScene drawableScene, final Scene scene)
    {
        _drawableScene = drawableScene;
        _scene = scene;

        // Because the UI stuff needs to be created on the EDT
        // and the menus need to be initialized:
        final PartApplier partApplier = new PartApplier();
        final DataFocusApplier dataFocusApplier = new DataFocusApplier();
        // Swing components must be built on the EDT. The appliers are plain objects, so they are
        // built here and captured as finals by the runnable.
        EdtUtils.invoke(new Runnable() {
            public void run() {
                _partPopup = new DropPopupMenu(partApplier, ADD_TO);
                _dataFocusPopup = new DropPopupMenu(dataFocusApplier, APPLY_TO);
                _representationPopup = new RepresentationPopupMenu();
            }
        });

        // Registers the current flavors once. The observer added below re-registers them whenever
        // the data source creators change.
        updateFlavors();

        Simulation.getInstance(_scene).getDataSourceCreatorManager().getChangedObservable().addObserver(_flavorsChangedObserver);
    }

    private void updateFlavors()
    {
        // Always add the all encompassing (multi) flavor.
        DataFlavorRegistry.registerRenderWindowDataFlavor(ExTransferable.multiFlavor);

        // The data source creators are queried only while the scene is connected.
        if (_scene.isConnected())
        {
            Vector<DataFlavor> dataFlavors = new Vector<DataFlavor>();
            for (DataSourceCreator handler : Simulation.getInstance(_scene).getDataSourceCreatorManager().getObjects())
            {
                handler.addFlavorsTo(dataFlavors);
            }
            for (DataFlavor dataFlavor : dataFlavors)
                DataFlavorRegistry.registerRenderWindowDataFlavor(dataFlavor);
        }
    }

    public void cleanUp()
    {
        // Stops reacting to data source creator changes. After cleanUp the popups and
        // _drawableScene are null, so this listener must receive no further drag or drop events.
        _flavorsChangedObserver.finish();

        _partPopup = null;
        _dataFocusPopup = null;
        _representationPopup = null;
        _drawableScene = null;
    }

    /**
     * Extracts the object of the first registered flavor that is supported
     * by the transferable.
     *
     * @param t the transferable to search
     * @return null if there is not a known (registered) flavor in the transferable
     */
    protected Object getTransferObject(Transferable t)
    {
        // The first registered flavor the transferable supports decides which object is returned,
        // so registration order matters when several match. Any exception while reading the data
        // yields null.
        try
        {
            Iterator iterator = DataFlavorRegistry.getRenderWindowDataFlavors().iterator();
            DataFlavor flav;
            while (iterator.hasNext())
            {
                flav = (DataFlavor) iterator.next();
                if (t.isDataFlavorSupported(flav))
                {
                    return t.getTransferData(flav);
                }
            }
            return null;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Extracts all objects in a multi transferable.
     */
    protected Collection<Object> getMultiObjects(MultiTransferObject mto)
    {
        // A HashSet drops objects reached more than once, whether through several flavors or
        // through both a flavor and the data source creators. Iteration order is not kept.
        HashSet<Object> ret = new HashSet<Object>();

        int count = mto.getCount();
        for (int i = 0; i < count; i++)
        {
            try
            {
                Transferable t = mto.getTransferableAt(i);

                // Try to extract sources using each registered multi flavor.
                for (DataFlavor flavor : DataFlavorRegistry.getRenderWindowMultiFlavors())
                {
                    if (t.isDataFlavorSupported(flavor))
                    {
                        ret.add(t.getTransferData(flavor));
                        continue;
                    }
                    else if (Simulation.getInstance(_scene).getDataSourceCreatorManager().handlesDrop(t))
                    {
                        Vector<Object> srcs = new Vector<Object>();
                        Simulation.getInstance(_scene).getDataSourceCreatorManager().addDropSourcesTo(t, srcs);
                        ret.addAll(srcs);
                    }
                }
            }
            catch (Exception e)
            {
                // An item that throws is skipped; the remaining items are still read.
            }
        }
        // Holds whatever was collected; empty when nothing matched.
        return ret;
    }

    public void dragEnter(DropTargetDragEvent event)
    {
        // The canvas takes focus before the interactor sees the drag.
        _drawableScene.getRenderCanvas().requestFocus();
        _scene.getDrawableInteractor().dragEnter(event);
    }

    public void dragExit(DropTargetEvent event)
    {
        _scene.getDrawableInteractor().dragExit(event);
    }

    public void dragOver(DropTargetDragEvent event)
    {
        DataFlavor[] flavs = event.getCurrentDataFlavors();
        boolean found = false;
        // The drag is considered only if at least one offered flavor is registered for render
        // windows; otherwise it is rejected outright.
        Collection<DataFlavor> dataFlavors = DataFlavorRegistry.getRenderWindowDataFlavors();
        for (int i = 0; i < flavs.length; i++)
            if (dataFlavors.contains(flavs[i]))
            {
                found = true;
                break;
            }
        if (found)
        {
            // Other actions such as link skip these checks and are accepted below with their own
            // action; drop() rejects any action that is neither copy nor move.
            if ((event.getDropAction() & (DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE)) != 0)
            {
                // This provides a hint to the user that they can use Drop shortcut actions.
                StatusDisplayer.getDefault().setStatusText(CTRL_DRAG_AND_DROP_HINT);

                // Get tansferable so that we can see if we can accept more actions.
                Transferable t = event.getTransferable();
                if (t.isDataFlavorSupported(ClientServerObjectNode.CLIENTSERVEROBJECT_FLAVOR))
                {
                    // A ClientServerObject transferable implies that the transferring is coming from the current
                    // session.
                    try
                    {
                        // It is then safe to do the cast of the transfered data.
                        ClientServerObject cso = (ClientServerObject) t.getTransferData(ClientServerObjectNode.CLIENTSERVEROBJECT_FLAVOR);

                        // Tested first, so a LayoutView is rejected before any later branch could
                        // accept it.
                        if (cso instanceof LayoutView)
                        {
                            // LayoutViews can not be dropped into a render window.
                            event.rejectDrag();
                            return;
                        }
                        else if (cso instanceof VisView)
                        {
                            // VisView drops are accepted unconditionally.
                        }
                        else if ((cso instanceof ViewObject) && LayoutUtil.isOpenInLayoutView(_scene))
                        {
                            // ViewObjects drops are only accepted if the render window belong to a LayoutView and
                            // LayoutUtil allows the drop.
                            if (!LayoutUtil.canDrop(event, _scene))
                            {
                                event.rejectDrag();
                                return;
                            }
                        }
                        else if (!cso.isFromSameRootObject(_scene))
                        {
                            // All other types of drops are only accepted if they belong to the same RootObject.
                            event.rejectDrag();
                            return;
                        }
                        // Runs after the origin checks, so a LookupTable that passed them is still
                        // subject to the interactor's decision.
                        if (cso instanceof LookupTable)
                        {
                            if (!_scene.getDrawableInteractor().dragOver(event))
                            {
                                event.rejectDrag();
                                return;
                            }
                        }
                    }
                    catch (Exception e)
                    {
                    }
                }
                else if (t.isDataFlavorSupported(ExTransferable.multiFlavor))
                {
                    // If the transferable contains a multi flavor, we extract the objects from the transferable to see
                    // if we can use those.

                    try
                    {
                        MultiTransferObject mto = (MultiTransferObject) t.getTransferData(ExTransferable.multiFlavor);
                        // The multi object is checked against the whole set of render-window
                        // flavors, not just the multi flavor.
                        if (!mto.areDataFlavorsSupported(dataFlavors.toArray(new DataFlavor[dataFlavors.size()])))
                        {
                            event.rejectDrag();
                            return;
                        }

                        Collection<Object> objs = getMultiObjects(mto);
                        for (Object o : objs)
                            if (o instanceof ClientServerObject)
                            {
                                ClientServerObject cso = (ClientServerObject) o;
                                // VisViews from another root object are allowed here as well.
                                // Objects that are not ClientServerObjects are not checked.
                                if ((!(cso instanceof VisView)) && (!cso.isFromSameRootObject(_scene)))
                                {
                                    event.rejectDrag();
                                    return;
                                }
                            }
                    }
                    catch (Exception e)
                    {
                    }
                }
            }

            // Reached when no check above rejected the drag, including when reading the transfer
            // data threw.
            event.acceptDrag(event.getDropAction());
        }
        else
        {
            event.rejectDrag();
        }
    }

    /**
     * Extracts an list of displayables from a list of sources.  Regions are
     * expanded into their displayable sources and GeometryParts into their
     * PartSurfaces.
     */
    private Collection<NamedObject> extractDisplayables(Collection<NamedObject> sources)
    {
        List<NamedObject> v = new ArrayList<NamedObject>();

        for (NamedObject ds : sources)
        {
            // Regions expand into their displayable sources and GeometryParts into their part
            // surfaces for display; other objects pass through unchanged. The result may hold
            // duplicates when inputs overlap.
            if (ds instanceof Region)
            {
                Region reg = (Region) ds;
                reg.addDisplayableSources(v);
            }
            else if (ds instanceof GeometryPart)
            {
                GeometryPart p = (GeometryPart) ds;
                Collection<PartSurface> surfaces = p.getPartSurfacesForDisplay();
                v.addAll(surfaces);
            }
            else
            {
                v.add(ds);
            }
        }
        return v;
    }

    /**
     * Handles the dropping of ALL parts onto a render window.
     */
    public void dropPart(NamedObject ds, DropTargetDropEvent event)
    {
        List<NamedObject> allSources = new ArrayList<NamedObject>();
        allSources.add(ds);
        dropParts(allSources,event);
    }

    /**
     * Handles the dropping of ALL parts onto a render window.
     */
    private void dropParts(Collection<NamedObject> sources, DropTargetDropEvent event)
    {
        Collection<NamedObject> allSources = this.extractDisplayables(sources);
        // The copy flag is true only for exactly ACTION_COPY; a move passes false.
        AddToDisplayersDialog.execute(_scene.getRootObject().getRootProcessObject(), _scene, allSources, event.getDropAction() == DnDConstants.ACTION_COPY);
    }

    /**
     * Handles the dropping of dataFocus sources onto a render window.
     */
    private void dropDataFocus(DataFocus dataFocus, DropTargetDropEvent event)
    {
        Collection<NamedObject> allSources = new ArrayList<NamedObject>();
        allSources.add(dataFocus);
        // The popup lists displayers that can take the DataFocus. It is shown only when preDisplay
        // reports at least one such displayer; otherwise the drop is accepted and nothing is
        // applied.
        if(_dataFocusPopup.preDisplay(allSources)) {
            // build a new dataFocus popup menu (a list of displayers which the DF can apply to)
            Point p = event.getLocation();
            _dataFocusPopup.show(_drawableScene.getRenderCanvas(), p.x, p.y);
        }
    }

    /**
     * Handles the dropping of View sources onto a render window.
     */
    private void setView(VisView vv,DropTargetDropEvent event)
    {
        // Copies the dropped view onto the scene's current view; the event is not used.
        _scene.getCurrentView().setView(vv);
    }

    /**
     * Handles the dropping of annotationProps sources onto a render window.
     */
    private void dropAnnotation(Annotation ann,DropTargetDropEvent event)
    {
        _scene.getAnnotationPropManager().createAnnotationProp(ann);
    }

    /**
     * Handles the dropping of annotationProps sources onto a render window.
     */
    private void dropAnnotations(List<Annotation> anns, DropTargetDropEvent event)
    {
        _scene.getAnnotationPropManager().createPropsForAnnotations(anns);
    }

    /**
     *  Handles the dropping of modelWindow sources on the render window
     */
    private void dropModelWindow(ModelWindow modelWindow)
    {
        // The scene's model window takes the viewport of the dropped one.
        _scene.getModelWindow().setToViewport(modelWindow.getAsViewport());
    }

    /**
     * Handles the dropping of ALL parts onto a render window.
     */
    private void dropProxyParts(Collection<GOProxyFolder> sources, DropTargetDropEvent event)
    {
        Vector<GeometryObject> surfaces = new Vector<GeometryObject>();
        for (GOProxyFolder p : sources)
        {
            // Each folder adds its leaf part surfaces to the shared vector, so surfaces from
            // several folders are dropped together.
            p.getLeafPartSurfaces(surfaces);
        }
        dropParts(new Vector<NamedObject>(surfaces), event);
    }



    /**
     * Handles the dropping of coordinate systems on the render window.
     *
     * @param cs The coordinate system
     * @param event The drop event
     */
    private void dropCoordinateSystem(CoordinateSystem cs, DropTargetDropEvent event)
    {
        _scene.getCoordinateSystemGroup().addCoordinateSystem(cs);
    }

    /**
     * Handles the dropping of coordinate systems on the render window.
     *
     * @param cs The coordinate systems
     * @param event The drop event
     */

    private void dropCoordinateSystems(List<CoordinateSystem> cs, DropTargetDropEvent event)
    {
        _scene.getCoordinateSystemGroup().addCoordinateSystems(cs);
    }

    /**
     * Handles the dropping of reps on the render window.
     *
     * @param rep The representation
     * @param event The drop event
     */
    private void dropRepresentation(Representation rep, DropTargetDropEvent event)
    {
        // A representation from another root object is ignored, yet the drop has already been
        // accepted by the caller, so nothing changes in this scene.
        if (RootObject.getInstance(_scene) == RootObject.getInstance(rep))
        {
            _scene.getDisplayerManager().setRepresentation(rep);
            _scene.getAnnotationPropManager().applyRepresentation(rep);
        }
    }

    /**
     * Tries to accept the drop based on the flavors.
     * Selects an appropriate action if this type of action is accepted.
     * Accepts or rejects the drop accordingly.
     */
    public void drop(DropTargetDropEvent event)
    {
        Transferable transferable = event.getTransferable();

        if ((event.getDropAction() & (DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE)) != 0)
        {
            // Returns null when no registered flavor matches or the data cannot be read. Null
            // fails every instanceof test, so only the data source creator check below can still
            // take such a drop.
            Object o = getTransferObject(transferable);
            if (o instanceof PartGroup)
            {
                // A PartGroup drop is accepted with the requested action, but nothing is added to
                // the scene.
                event.acceptDrop(event.getDropAction());
            }
            else if (o instanceof Annotation)
            {
                // Accepted as a copy whatever action was requested; the other accepted branches
                // below do the same.
                event.acceptDrop(DnDConstants.ACTION_COPY);
                Annotation ann = (Annotation) o;
                dropAnnotation(ann, event);
            }
            else if (o instanceof AnnotationProvider)
            {
                // Much like "o instanceof CoordinateSystem" this allows us to keep
                // within domain logic rules rather than making a bunch of rules for each ViewObject Class
                // All AnnotationProviders have a "createAnnotation" method.
                // This will allow us to work with concrete ViewObjects (as opposed to abstract ViewObject classes)
                event.acceptDrop(DnDConstants.ACTION_COPY);
                // Stays null for providers that are not ClientServerObjects or come from another
                // root object, so LayoutUtil gets no import action for them.
                AnnotationAction action = null;

                // ClientServerObject restriction that allows the user to use current session annotations.
                if ((o instanceof ClientServerObject)
                        && (((ClientServerObject) o).isFromSameRootObject(_scene)))
                {
                    action = new AnnotationAction(event, (AnnotationProvider) o);
                }

                final JPopupMenu popupMenu = LayoutUtil.handleViewObjectDrop(_scene, (ViewObject) o, action);
                // Without a popup, the annotation is created and added at once.
                if (popupMenu != null)
                {
                    popupMenu.show(_drawableScene.getRenderCanvas(), event.getLocation().x, event.getLocation().y);
                }
                else
                {
                    createAnnotation((AnnotationProvider) o, event);
                }
            }
            else if (o instanceof CoordinateSystem)
            {
                event.acceptDrop(DnDConstants.ACTION_COPY);
                CoordinateSystem cs = (CoordinateSystem) o;
                dropCoordinateSystem(cs, event);
            }
            else if (o instanceof VisView)
            {
                event.acceptDrop(DnDConstants.ACTION_COPY);
                VisView vv = (VisView) o;
                setView(vv, event);
            }
            else if (o instanceof LookupTable)
            {
                // The interactor accepts or rejects this drop itself; no acceptDrop is called
                // here.
                _scene.getDrawableInteractor().drop(event);
            }
            else if (o instanceof DataFocus)
            {
                event.acceptDrop(DnDConstants.ACTION_COPY);
                DataFocus dataFocus = (DataFocus) o;
                dropDataFocus(dataFocus, event);
            }
            else if (o instanceof Representation)
            {
                event.acceptDrop(DnDConstants.ACTION_COPY);
                Representation rep = (Representation) o;
                dropRepresentation(rep, event);
            }
            else if (o instanceof ModelWindow)
            {
                event.acceptDrop(DnDConstants.ACTION_COPY);
                dropModelWindow((ModelWindow) o);
            }
            else if (o instanceof RepresentationProvider)
            {
                event.acceptDrop(DnDConstants.ACTION_COPY);
                Representation rep = ((RepresentationProvider) o).getRepresentation();
                // Providers without their own representation fall back to the simulation's default
                // FV representation.
                if (rep == null)
                {
                    rep = Simulation.getInstance(_scene).getRepresentationManager().getDefaultFvRepresentation();
                }
                dropRepresentation(rep, event);
            }
            else if (o instanceof MultiTransferObject)
            {
                // Process each multi transferable that has transferable parts.
                MultiTransferObject mto = (MultiTransferObject) o;
                // processMultiTransferable accepts or rejects the drop depending on what the
                // objects contain.
                processMultiTransferable(getMultiObjects(mto), event);
            }
            else if (Simulation.getInstance(_scene).getDataSourceCreatorManager().handlesDrop(transferable))
            {
                event.acceptDrop(DnDConstants.ACTION_COPY);
                Simulation.getInstance(_scene).getDataSourceCreatorManager().handleDrop(event, this);
            }
            else if (o instanceof NamedObject)
            {
                event.acceptDrop(DnDConstants.ACTION_COPY);
                dropPart((NamedObject) o, event);
            }
            else if (o instanceof GOProxyFolder)
            {
                event.acceptDrop(DnDConstants.ACTION_COPY);
                Vector<GOProxyFolder> sources = new Vector<GOProxyFolder>();
                sources.add((GOProxyFolder) o);
                dropProxyParts(sources, event);
            }
            else
            {
                event.rejectDrop();
            }
            return;
        }
        else
        {
            event.rejectDrop();
        }
    }

    private class AnnotationAction extends AbstractAction
    {
        private DropTargetDropEvent event;
        private AnnotationProvider annotationProvider;

        public AnnotationAction(DropTargetDropEvent event, AnnotationProvider annotationProvider)
        {
            this.event = event;
            this.annotationProvider = annotationProvider;
            putValue(NAME, ANNOTATION_ACTION);
        }

        public void actionPerformed(ActionEvent e)
        {
            createAnnotation(annotationProvider, event);
        }
    }

    private void createAnnotation(AnnotationProvider annotationProvider, DropTargetDropEvent event)
    {
        final Annotation annotation = annotationProvider.createAnnotation();
        if (annotation != null)
        {
            dropAnnotation(annotation, event);
        }

    }

    public void processMultiTransferable(Collection<Object> objs, DropTargetDropEvent event)
    {
        List<NamedObject> sources = new ArrayList<NamedObject>();
        List<CoordinateSystem> cs = new ArrayList<CoordinateSystem>();
        List<Annotation> anns = new ArrayList<Annotation>();
        List<GOProxyFolder> proxyParts = new ArrayList<GOProxyFolder>();

        // Every object falls into exactly one group. Anything that is not a CoordinateSystem,
        // Annotation or GOProxyFolder is cast to NamedObject, so callers must pass only those
        // kinds.
        for (Object o : objs)
        {
            if (o instanceof CoordinateSystem)
            {
                cs.add((CoordinateSystem) o);
            }
            else if (o instanceof Annotation)
            {
                anns.add((Annotation) o);
            }
            else if (o instanceof GOProxyFolder)
            {
                proxyParts.add((GOProxyFolder) o);
            }
            else
            {
                sources.add((NamedObject) o);
            }
        }

        // Only the first non-empty group is dropped, in the order sources, coordinate systems,
        // annotations, proxy parts. For example, two parts and one coordinate system dropped
        // together send only the two parts to the dialog. An empty collection rejects the drop.
        if (!sources.isEmpty())
        {
            event.acceptDrop(DnDConstants.ACTION_COPY);
            dropParts(sources, event);
        }
        else if (!cs.isEmpty())
        {
            event.acceptDrop(DnDConstants.ACTION_COPY);
            dropCoordinateSystems(cs, event);
        }
        else if (!anns.isEmpty())
        {
            event.acceptDrop(DnDConstants.ACTION_COPY);
            dropAnnotations(anns, event);
        }
        else if (!proxyParts.isEmpty())
        {
            event.acceptDrop(DnDConstants.ACTION_COPY);
            dropProxyParts(proxyParts, event);
        }
        else
        {
            event.rejectDrop();
        }
    }

    /**
     * Adds the sources to a new Displayer.
     * <p>
     * DFBI sources go to a new DFBI Displayer, all others to a new Part Displayer.
     * If more than one region Representation exists, the user is prompted to
     * select a Representation.
     *
     * @param sources The collection sources that should be added to the new Displayer.
     * @param p The location at which a popup menu is shown
     */
    private void addToNewDisplayer(Collection<NamedObject> sources, Point p)
    {
        List<NamedObject> partSources = new ArrayList<NamedObject>();
        List<NamedObject> dfbiSources = new ArrayList<NamedObject>();
        for (NamedObject o : sources)
        {
            if (o instanceof DfbiDisplayerObject)
            {
                dfbiSources.add(o);
            }
            else
            {
                partSources.add(o);
            }
        }

        if (partSources.size() > 0)
        {
            final RepresentationManager mgr = Simulation.getInstance(_scene).getRepresentationManager();
            List<Representation> reps = mgr.getRegionRepresentations();
            if (reps.size() > 1)
            {
                _representationPopup.preDisplay(partSources, reps);
                _representationPopup.show(_drawableScene.getRenderCanvas(), p.x, p.y);
            }
            else
            {
                createPartDisplayerAddSources(null, partSources);
            }
        }

        if (dfbiSources.size() > 0)
        {
            createDfbiDisplayerAddSources(dfbiSources);
        }
    }

    private void createPartDisplayerAddSources(Representation r, Collection<NamedObject> sources)
    {
        PartDisplayer pd = _scene.getDisplayerManager().createPartDisplayer("Geometry", -1, PartDisplayer.SURFACE);
        pd.initialize();
        if (r != null)
        {
            pd.setRepresentation(r);
        }

        // The displayer is created and the camera reset even when the sources are not valid input;
        // in that case its visible parts are left unset.
        if (pd.getInputParts().isValid(sources))
        {
            pd.getVisibleParts().setObjects(sources);
        }
        _scene.resetCamera();
    }

    private void createDfbiDisplayerAddSources(Collection<NamedObject> sources)
    {
        Displayer dd = _scene.getDisplayerManager().createDfbiDisplayer("DFBI");
        dd.initialize();

        // The same rule applies as for part displayers: sources are set only if valid, and the
        // camera is reset regardless.
        if (dd.getInputParts().isValid(sources))
        {
            dd.getVisibleParts().setObjects(sources);
        }
        _scene.resetCamera();
    }

    private void addToDefault(Collection<NamedObject> sources, Point p)
    {
        final Collection<Displayer> displayers = _scene.getDisplayerManager().getNonDummyObjects();

        boolean accepted = false;
        if (displayers.size() > 0)
        {
            for (Displayer d : displayers)
            {
                if (d.getInputParts().isValid(sources))
                {
                    accepted = true;
                    d.addPartsTask(sources);
                    break;
                }
            }
            if (!accepted)
            {
                addToNewDisplayer(sources, p);
            }
        }
        else
        {
            addToNewDisplayer(sources, p);
        }
    }

    public void dropActionChanged(DropTargetDragEvent event)
    {
    }

    public void dragGestureRecognized(DragGestureEvent event)
    {
    }

    public void dragDropEnd(DragSourceDropEvent event)
    {
    }

    public void dragEnter(DragSourceDragEvent event)
    {
    }

    public void dragExit(DragSourceEvent event)
    {
    }

    public void dragOver(DragSourceDragEvent event)
    {
    }

    public void dropActionChanged(DragSourceDragEvent event)
    {
    }


    /**
     * DisplayerActionApplier interface allows us to implement code for adding
     * different source types --- e.g. DataFocuses, PartSurfaces to
     * Displayers in different ways.
     *
     */
    private interface DisplayerActionApplier {
        public void apply(Displayer displayer, Collection<NamedObject> sources);
    }

    /**
     * Implements DisplayerActionApplier and allows you to add PartSurfaces to
     * a displayer.
     *
     */
    private class PartApplier implements DisplayerActionApplier {
        public void apply(Displayer displayer, Collection<NamedObject> sources) {
            displayer.addPartsTask(sources);
        }
    }

    /**
     * Implements DisplayerActionApplier and allows you to add DataFocuses to
     * a displayer.
     *
     */
    private class DataFocusApplier implements DisplayerActionApplier {
        public void apply(Displayer displayer, Collection<NamedObject> sources) {
            // Only a single DataFocus source is applied; any other collection leaves the displayer
            // unchanged.
            if(sources.size() == 1 && sources.toArray()[0] instanceof DataFocus)
            {
                displayer.setDataFocus((DataFocus) sources.toArray()[0]);
            }
        }
    }

    @StarField("Scalar Displayers")
    private static final String SCALAR_DISPLAYERS = Localizer.getField("SCALAR_DISPLAYERS");

    @StarField("Vector Displayers")
    private static final String VECTOR_DISPLAYERS = Localizer.getField("VECTOR_DISPLAYERS");

    @StarField("Part Displayers")
    private static final String PART_DISPLAYERS = Localizer.getField("PART_DISPLAYERS");

    @StarField("Streamline Displayers")
    private static final String STREAMLINE_DISPLAYERS = Localizer.getField("STREAMLINE_DISPLAYERS");

    @StarField("DFBI Displayers")
    private static final String DFBI_DISPLAYERS = Localizer.getField("DFBI_DISPLAYERS");

    /**
     * A simple popup menu with a callback to provide an interface between the popup menu
     * and the drop code.  The DropPopupMenu is intialized with a DisplayerActionApplier
     * and a format string.
     *
     * The string should be able to accept a string argument to format.
     * The class attemps to gather all known displayers that can take the
     * drop source, and offers each of them as a menu item.
     *
     */
    public class DropPopupMenu extends JPopupMenu
    {
        private JMenu scalarMenu = NeoGui.createMenu(SCALAR_DISPLAYERS, KeyEvent.VK_S);
        private JMenu vectorMenu = NeoGui.createMenu(VECTOR_DISPLAYERS, KeyEvent.VK_V);
        private JMenu streamMenu = NeoGui.createMenu(STREAMLINE_DISPLAYERS, KeyEvent.VK_T);
        private JMenu partMenu = NeoGui.createMenu(PART_DISPLAYERS, KeyEvent.VK_P);
        private JMenu dfbiMenu = NeoGui.createMenu(DFBI_DISPLAYERS, KeyEvent.VK_D);

        private Collection<NamedObject> sources = null;
        private DisplayerActionApplier applier;
        private String formatString;

        public DropPopupMenu(DisplayerActionApplier applier, String formatString)
        {
            this.applier = applier;
            this.formatString = formatString;
        }

        /**
         * This MUST be called before showing the menu to ensure that the menu
         * headings and items have been updated.
         */
        protected boolean preDisplay(Collection<NamedObject> ds)
        {
            sources = ds;
            return updateMenu();
        }

        /**
         * This method should ONLY be called from the EDT!
         */
        private boolean updateMenu()
        {
            removeAll();
            scalarMenu.removeAll();
            vectorMenu.removeAll();
            partMenu.removeAll();
            streamMenu.removeAll();
            dfbiMenu.removeAll();
            List<ScalarDisplayer> scalarDisplayers = new ArrayList<ScalarDisplayer>();
            List<VectorDisplayer> vectorDisplayers = new ArrayList<VectorDisplayer>();
            List<PartDisplayer> partDisplayers = new ArrayList<PartDisplayer>();
            List<StreamDisplayer> streamDisplayers = new ArrayList<StreamDisplayer>();
            List<DfbiDisplayerBase> dfbiDisplayers = new ArrayList<DfbiDisplayerBase>();

            Collection<Displayer> displayers = _scene.getDisplayerManager().getObjects();
            for (Displayer d : displayers)
            {
                // The more specific displayer types are tested before PartDisplayer
                if (d instanceof VectorDisplayer)
                {
                    vectorDisplayers.add((VectorDisplayer) d);
                }
                else if (d instanceof ScalarDisplayer)
                {
                    scalarDisplayers.add((ScalarDisplayer) d);
                }
                else if (d instanceof StreamDisplayer)
                {
                    streamDisplayers.add((StreamDisplayer) d);
                }
                else if (d instanceof DfbiDisplayerBase)
                {
                    dfbiDisplayers.add((DfbiDisplayerBase) d);
                }
                else if (d instanceof PartDisplayer)
                {
                    partDisplayers.add((PartDisplayer) d);
                }
            }
            int nDisplayers = 0;

            // adds the grouping to the menu if and only if more than 1 of
            // that type of displayer exists.
            if (scalarDisplayers.size() > 1)
            {
                add(scalarMenu);
            }
            if (vectorDisplayers.size() > 1)
            {
                add(vectorMenu);
            }
            if (partDisplayers.size() > 1)
            {
                add(partMenu);
            }
            if (streamDisplayers.size() > 1)
            {
                add(streamMenu);
            }
            if (dfbiDisplayers.size() > 1)
            {
                add(dfbiMenu);
            }

            for (ScalarDisplayer displayer : scalarDisplayers)
            {
                if (displayer.acceptsDrop(sources))
                {
                    final AbstractAction item = new DisplayerAction(displayer);
                    if (scalarDisplayers.size() > 1)
                    {
                        scalarMenu.add(item);
                    }
                    else
                    {
                        add(item);
                    }
                    nDisplayers++;
                }
            }
            for (VectorDisplayer displayer : vectorDisplayers)
            {
                if (displayer.acceptsDrop(sources))
                {
                    final AbstractAction item = new DisplayerAction(displayer);
                    if (vectorDisplayers.size() > 1)
                    {
                        vectorMenu.add(item);
                    }
                    else
                    {
                        add(item);
                    }
                    nDisplayers++;
                }
            }
            for (PartDisplayer displayer : partDisplayers)
            {
                if (displayer.acceptsDrop(sources))
                {
                    final AbstractAction item = new DisplayerAction(displayer);
                    if (partDisplayers.size() > 1)
                    {
                        partMenu.add(item);
                    }
                    else
                    {
                        add(item);
                    }
                    nDisplayers++;
                }
            }
            for (StreamDisplayer displayer : streamDisplayers)
            {
                if (displayer.acceptsDrop(sources))
                {
                    final AbstractAction item = new DisplayerAction(displayer);
                    if (streamDisplayers.size() > 1)
                    {
                        streamMenu.add(item);
                    }
                    else
                    {
                        add(item);
                    }
                    nDisplayers++;
                }
            }
            for (DfbiDisplayerBase displayer : dfbiDisplayers)
            {
                if (displayer.acceptsDrop(sources))
                {
                    final AbstractAction item = new DisplayerAction(displayer);
                    if (dfbiDisplayers.size() > 1)
                    {
                        dfbiMenu.add(item);
                    }
                    else
                    {
                        add(item);
                    }
                    nDisplayers++;
                }
            }
            // True when at least one displayer accepts the sources. With zero, callers
            // show no popup. For example, one scalar displayer accepting a DataFocus gives 1 and
            // a menu with one item.
            return (nDisplayers > 0);
        }

        private class DisplayerAction extends AbstractAction
        {
            Displayer _displayer;

            public DisplayerAction(Displayer d)
            {
                // formatString receives the displayer name as its first argument, for example "Add
                // to %1$s".
                super(String.format(formatString, d.toString()));
                _displayer = d;
            }

            public void actionPerformed(final ActionEvent evt)
            {
                // apply runs on a new thread, not the EDT, and uses the sources set by the most
                // recent preDisplay.
                Thread t = new Thread()
                {
                    public void run()
                    {
                        applier.apply(_displayer, sources);
                    }
                };
                t.start();
            }
        }
    }

    /**
     * Implements a popupmenu which creates representation style displayer user
     * can select more styles then just the default. Currently not called.
     *
     */
    public class RepresentationPopupMenu extends JPopupMenu
    {
        private Collection<Representation> reps = null;
        private Representation _rep = null;
        private Collection<NamedObject> _srcs = null;

        protected void preDisplay(Collection<NamedObject> srcs, Collection<Representation> r)
        {
            reps = r;
            // The sources are copied, so later changes to the caller's collection do not reach the
            // chosen displayer.
            _srcs = new ArrayList<NamedObject>(srcs);
            updateMenu();
        }

        private void updateMenu()
        {
            removeAll();
            for (Representation rep : reps)
            {
                final AbstractAction item = new RepAction(rep);
                add(item);
            }
        }

        public Representation getRepresentation()
        {
            return _rep;
        }

        private class RepAction extends AbstractAction
        {
            Representation _rep;

            public RepAction(Representation rep)
            {
                // USE_REP takes the representation name as its first argument.
                super(String.format(USE_REP, rep.toString()));
                _rep = rep;
            }

            public void actionPerformed(final ActionEvent evt)
            {
                createPartDisplayerAddSources(_rep, _srcs);
            }
        }
    }

    private class FlavorsChangedObserver extends NeoObserver
    {
        /**
         * Any change to the data source creators registers their flavors again.
         */
        public void update(NeoSubject source, Object message)
        {
            updateFlavors();
        }
    }

    /**
     * Same as cleanUp.
     */
    public void finish()
    {
        cleanUp();
    }
}
