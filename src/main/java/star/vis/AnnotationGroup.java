package star.vis;

import java.awt.datatransfer.DataFlavor;
import java.util.Collection;
import java.util.Vector;

import star.base.neo.ui.DataFlavorRegistry;
import star.common.CollectionFilter;
import star.common.Filterable;
import star.common.GroupInput;
import star.common.Simulation;
import star.common.SimulationProvider;
import star.common.SourceProvider;

/**
 * A collection of Scene Annotations.
 *
 * @see AnnotationProp
 * @see Annotation
 */
@Deprecated
public class AnnotationGroup implements Filterable<Annotation>, SimulationProvider {

    //=============================================================================
    //  STATIC DATA
    //=============================================================================

    public static final DataFlavor COLLECTOR_FLAVOR = new DataFlavor(AnnotationGroup.class,
                                                                     "AnnotationGroup");

    static {
        // Registered only as a render window data flavor, with no multi flavor.
        DataFlavorRegistry.registerRenderWindowDataFlavor(COLLECTOR_FLAVOR);
    }

    //=============================================================================
    //  INSTANCE DATA
    //=============================================================================

    private CollectionFilter<Annotation> _filter = null;
    private AnnotationPropManager _manager = null;

    //=============================================================================
    //  CONSTRUCTION
    //=============================================================================

    /**
     * Primary constructor.
     */
    public AnnotationGroup(AnnotationPropManager manager) {
        _manager = manager;
    }

    /**
     * Returns the group input.
     *
     * @return the group input.
     */
    public AnnotationGroupInput getInput() {
        // A new input wrapping this group is built on each call.
        return new AnnotationGroupInput(this);
    }

    @Override
    public void updateInput(GroupInput input) {
        // Any input type other than AnnotationGroupInput throws ClassCastException.
        setInput((AnnotationGroupInput) input);
    }

    /**
     * Updates the group input.
     *
     * @param input the group input.
     */
    public void setInput(AnnotationGroupInput input) {
        // Requires a manager; unlike the add and erase methods there is no null check here.
        _manager.handleGroupInput(input.getObjects());
    }

    //=============================================================================
    //  PROPERTIES
    //=============================================================================

    /**
     * Source filter implementation.
     *
     * @return The annotation filter.
     */
    public CollectionFilter<Annotation> getFilter() {
        // Created lazily and limited to Annotation objects. After setFilter(null) a fresh filter
        // is built on the next call.
        if (_filter == null)
            _filter = new PartFilter<Annotation>(Annotation.class);

        return _filter;
    }

    /**
     * Sets the source filter implementation.
     */
    public void setFilter(CollectionFilter<Annotation> v) {
        _filter = v;
    }

    /**
     * Returns the simulation that contains this group.
     *
     * @return The simulation that contains this group.
     */
    public Simulation getSimulation() {
        return Simulation.getInstance(_manager);
    }

    /**
     * Returns a provider of the Sources of this group
     *
     * @return SourceProvider
     */
    public SourceProvider getSourceProvider() {
        return new AnnotationsProvider();
    }

    //=============================================================================
    //  Object Interface
    //=============================================================================

    public String getPresentationName() {
        // Always empty for this group.
        return "";
    }

    //=============================================================================
    //  Object Group API
    //=============================================================================

    /**
     * Returns the objects.
     */
    public Collection<Annotation> getObjects() {
        // Returns null rather than an empty collection when there is no manager.
        if (_manager != null)
            return _manager.getAnnotations();
        else
            return null;
    }

    /**
     * Adds the specified objects to the group.
     *
     * @param objs The objects to be added.
     */
    @Deprecated
    public void addObjects(Annotation... objs) {
        // The varargs are copied into a Vector so both overloads share the collection path.
        Vector<Annotation> annVec = new Vector<Annotation>();

        for (Annotation obj : objs)
            annVec.add(obj);

        addObjects(annVec);
    }

    /**
     * Adds the specified objects to the group.
     *
     * @param objs The objects to be added.
     */
    @Deprecated
    public void addObjects(Collection<Annotation> objs) {
        // Delegates to the manager to add props; this does nothing without a manager.
        if (_manager != null)
            _manager.addPropsForAnnotations(objs);
    }
    /**
     * Adds the specified object to the group.
     *
     * @param obj The object to be added.
     */
    @Deprecated
    public void add(Annotation obj) {
        addObjects(obj);
    }
    /**
     * Sets the objects.
     *
     * @param objs The objects to be added.
     */
    @Deprecated
    public void setObjects(Annotation... objs) {
        // Adds only; annotations not listed here are not removed.
        addObjects(objs);
    }

    /**
     * Sets the objects.
     *
     * @param objs The objects to be added.
     */
    @Deprecated
    public void setObjects(Collection<Annotation> objs) {
        // Adds only; annotations not listed here are not removed.
        addObjects(objs);
    }

    /**
     * Erases the specified Annotations from this group.
     */
    @Deprecated
    public void eraseObjects(Annotation... objs) {
        Vector<Annotation> annVec = new Vector<Annotation>();

        for (Annotation obj : objs)
            annVec.add(obj);

        eraseObjects(annVec);
    }

    /**
     * Erases the specified Annotations from this group.
     */
    @Deprecated
    public void eraseObjects(Collection<Annotation> objs) {
        // Delegates to the manager to remove props; this does nothing without a manager.
        if (_manager != null)
            _manager.removePropsForAnnotations(objs);
    }

    /**
     * Removes the specified objects from the group.
     *
     * @param objs The objects to be removed.
     */
    @Deprecated
    public void removeObjects(Annotation... objs) {
        eraseObjects(objs);
    }

    /**
     * Removes the specified objects from the group.
     *
     * @param objs The objects to be removed.
     */
    @Deprecated
    public void removeObjects(Collection<Annotation> objs) {
        eraseObjects(objs);
    }

    /**
     * Erases the specified Annotation from this group.
     */
    @Deprecated
    public void remove(Annotation obj) {
        eraseObjects(obj);
    }
}
