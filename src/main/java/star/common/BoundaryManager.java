/*
 * Manages the boundaries of one region, whose Region object is this manager's parent. Lookup goes
 * through the managed-object collection. Removal, copying and creation of empty boundaries run as
 * named server commands and are journaled. The constructor registers an observer for boundary
 * mesh-change messages. That observer keeps the boundaries that belong to this region and forwards
 * them through an observable that clients subscribe to. disconnect undoes that registration, and
 * journal paths address boundaries by their string argument, cast for subclasses.
 */
package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.GroupableObjectManager;
import star.base.neo.NeoException;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoObservable;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.ServerConnection;
import star.base.neo.ServerObserver;
import star.common.ui.DynamicQueryGroupListEditor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.meshing.SurfaceRep;

@StarBean(display = "Boundaries", hint = "Region boundaries")
public class BoundaryManager extends GroupableObjectManager<Boundary>
{
    /**
     * Runs on each BoundariesMeshChanged message. The message may list boundaries of many regions,
     * and only those of this manager's region, compared by reference, are passed on. A
     * notification is sent even when none match.
     */
    private class BoundariesMeshChangedObserver extends ServerObserver
    {
        public BoundariesMeshChangedObserver(ServerConnection serverProxy)
        {
            super(serverProxy);
        }

        @Override
        protected void updateSpecific(NeoProperty props)
        {
            Collection<Boundary> boundaries = StarCommandHelper.getBoundariesFrom(props, getSimulation());
            Vector<Boundary> v = new Vector<>();

            Region region = getRegion();

            for (Boundary bnd : boundaries)
            {
                if (bnd.getRegion() == region) v.add(bnd);
            }

            _boundariesMeshChangedObservable.notifyObservers(new BoundariesChangedNotifier.Changed(v));
        }
    }

    private static final String BOUNDARIES_MESH_CHANGED = "BoundariesMeshChanged";

    private static final String DEFAULT_BOUNDARY = "DefaultBoundary";

    private static final String PART_SURFACES_PROPERTY_GROUP = "PartSurfacesPropertyGroup";

    private BoundariesMeshChangedObserver _boundariesMeshChangedObserver;
    /**
     * Created at field initialization, so it exists before the constructor registers the observer
     * that notifies it.
     */
    private NeoObservable _boundariesMeshChangedObservable = new NeoObservable();

    public BoundaryManager(ClientServerObjectKey key)
    {
        super(key);
        _boundariesMeshChangedObserver = new BoundariesMeshChangedObserver(getServer());
        // Each manager listens from construction until disconnect. The observer reads getRegion,
        // so it relies on the parent being a Region.
        getServer().addServerObserver(BOUNDARIES_MESH_CHANGED, _boundariesMeshChangedObserver);
    }

    @Override
    public void disconnect()
    {
        // Teardown order: the server observer is removed, then the observable is finished, and
        // only then does the parent disconnect run.
        getServer().removeServerObserver(BOUNDARIES_MESH_CHANGED, _boundariesMeshChangedObserver);
        _boundariesMeshChangedObservable.finish();

        super.disconnect();
    }

    public Region getRegion()
    {
        // Cast of the parent, which throws if the manager is attached to anything other than a
        // Region.
        return (Region) getParent();
    }

    public Simulation getSimulation()
    {
        return getRegion().getSimulation();
    }

    public Boundary getDefaultBoundary()
    {
        return (Boundary) getClientServerObject(DEFAULT_BOUNDARY);
    }

    public NeoObservable getMeshChangedObservable()
    {
        return _boundariesMeshChangedObservable;
    }

    public Boundary getBoundary(String name)
    {
        return getObject(name);
    }

    public Collection<Boundary> getBoundaries()
    {
        return getObjects();
    }

    public DynamicQueryGroup<Boundary> getPartSurfacesPropertyGroup()
    {
        return (DynamicQueryGroup<Boundary>) getClientServerObject(PART_SURFACES_PROPERTY_GROUP);
    }

    @StarBeanProperty(display = "Part Surface Selection Priority", hint = "The priority order of boundaries when selecting part surfaces",
            editor = DynamicQueryGroupListEditor.class,
            stringValues = {@StarBeanProperty.StringValue(key = "PropertyKey", value = "PartSurfaces")})
    public List<Boundary> getPartSurfacesPropertyGroupInput()
    {
        // Returns a new list, so editing it does not change the group. The priority order changes
        // only through the setter.
        return new ArrayList<>(getPartSurfacesPropertyGroup().getObjects());
    }

    public void setPartSurfacesPropertyGroupInput(List<Boundary> boundaries)
    {
        getPartSurfacesPropertyGroup().setObjects(boundaries);
    }

    @Override
    @StarBeanProperty(display = "Boundaries", hint = "Number of boundaries")
    public int getChildrenCount()
    {
        return super.getChildrenCount();
    }

    public void removeBoundaries(Vector<Boundary> boundaryVec)
    {
        // Removal is journaled before the server command executes.
        NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(boundaryVec)};

        methodToJournal("removeBoundaries", argsArray);

        NeoProperty args = new NeoProperty();
        StarCommandHelper.addBoundariesTo(args, boundaryVec);
        execute("RemoveBoundaries", args);
    }

    @Override
    public boolean deleteChildren(Collection<? extends Boundary> r)
    {
        // Always returns true. Deletion is routed through removeBoundaries so that it is journaled
        // and run on the server.
        removeBoundaries(new Vector<>(r));
        return true;
    }

    public void copyBoundary(Boundary boundary)
    {
        // Copying requires the single representation to be a surface representation. Otherwise a
        // NeoException is thrown before any server call, and unlike removal, journaling happens
        // only after the command returns.
        Representation rep = getSimulation().getRepresentationManager().getSingleRep();
        if (!(rep instanceof SurfaceRep))
        {
            throw new NeoException("Can only duplicate boundaries if a single surface representation is present. " +
                    " Clear all but one surface before duplicating boundary");
        }
        NeoProperty args = new NeoProperty();
        args.put("sourceBoundary", boundary);
        args.put("targetRegion", getRegion());
        execute("CopyBoundary", args);

        NeoJournableArgument[] argsArray = {boundary};
        methodToJournal("copyBoundary", argsArray);
    }

    private Boundary createEmptyBoundaryCommon(String requestedName, Boundary.Topology topo)
    {
        // Meshing is loaded before the server creates the boundary. The no-name variants pass an
        // empty requested name.
        getSimulation().loadMeshing();

        Boundary r;

        NeoProperty args = new NeoProperty();
        args.put("Topology", topo);
        args.put("RequestedName", requestedName);
        NeoProperty response = execute("CreateEmptyBoundary", args);
        // The new boundary is resolved from the response through the object registry.
        r = (Boundary) response.getObject("Boundary", getObjectRegistry());

        return r;
    }

    public Boundary createEmptyBoundary(String requestedName)
    {
        Boundary b = createEmptyBoundaryCommon(requestedName, Boundary.Topology.SURFACE);

        NeoJournableArgument[] argsArray = {new NeoStringArg(requestedName)};
        // The created boundary and its class are passed with the journal entry.
        methodToJournal("createEmptyBoundary", argsArray, b, Boundary.class);
        return b;
    }

    public Boundary createEmptyBoundary()
    {
        Boundary b = createEmptyBoundaryCommon("", Boundary.Topology.SURFACE);
        methodToJournal("createEmptyBoundary", b, Boundary.class);
        return b;
    }

    public Boundary createEmptyShellEdgeBoundary(String requestedName)
    {
        Boundary b = createEmptyBoundaryCommon(requestedName, Boundary.Topology.SHELL_EDGE);

        NeoJournableArgument[] argsArray =
                {new NeoStringArg(requestedName)};
        methodToJournal("createEmptyShellEdgeBoundary", argsArray, b, Boundary.class);
        return b;
    }

    public Boundary createEmptyShellEdgeBoundary()
    {
        Boundary b = createEmptyBoundaryCommon("", Boundary.Topology.SHELL_EDGE);
        methodToJournal("createEmptyShellEdgeBoundary", b, Boundary.class);
        return b;
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        // The groups manager gets the parent's path and the part-surfaces group gets its getter.
        // Any other child is addressed as a boundary by its string argument and wrapped in a type
        // cast when its class is a subclass of Boundary.
        if (child == getGroupsManager()) return super.journalChild(child);
        else if (child == getPartSurfacesPropertyGroup())
        {
            return asJournalSymbol() + ".getPartSurfacesPropertyGroup()";
        }
        else
        {
            String j = asJournalSymbol() + ".getBoundary(" + child.getAsStringArg() + ")";
            if (child.getClass() != Boundary.class)
            {
                j = child.getTypeCast(j);
            }
            return j;
        }
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType()
    {
        return Boundary.class;
    }

}
