/*
 * Client-side handle for a continuum. Most operations pack a NeoProperty with the continuum and
 * the target region, point set or model, journal the call when it changes state, and run a named
 * command through execute, reading results from the response. Region and point-set membership
 * tests use HashSets built lazily from the "Regions" and "PointSets" object vectors;
 * firePropertyChange drops them when those properties change. One shared inner observer relays
 * changes from the "ObjectsManager" child and its objects, while addObserver and removeObserver
 * work on the "ModelManager" child's observable instead.
 */
package star.common;

import java.util.Collection;
import java.util.HashSet;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Instantiator;
import star.base.neo.NeoClassArgument;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.NeoSubject;
import star.common.ui.ModelProvider;
import star.coremodule.objectselector.ReadOnlyObjectsEditorSupport;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Abstract: concrete subclasses must supply getPhysicsContinuum, and isEmpty is fixed at false
 * whatever the continuum holds.
 */
@StarBean(display = "Continuum", hint = "A continuum")
public abstract class Continuum extends SimulationObject
  implements Selectable, ProvidesIcon, ModelProvider, ContinuumObject
{
//  Observes the objects Continuum delegates to in order to notify its own observers
//  of a change in one or other of them along with notifying its own observers
//  of a change in itself
    private class ObjectsChangedObserver extends NeoObserver
    {
        @Override
        public void update(NeoSubject source, Object message)
        {
            // Calls notifyObservers with no argument, so observers of the continuum learn only
            // that something changed, not which object changed or what the message was.
            getChangedObservable().notifyObservers();
        }
    }

    /**
     * Created lazily on the first getChangedObservable call and reused after that, so disconnect
     * must check for null before finishing it.
     */
    private ObjectsChangedObserver _objectsChangedObserver = null;

    /**
     * Membership caches for hasRegion and hasPointSet; null means not yet built or cleared by
     * firePropertyChange.
     */
    private HashSet<Region> _regions = null;
    private HashSet<PointSet> _pointSets = null;

    public Continuum(ClientServerObjectKey key)
    {
        super(key);
    }

    @Override
    public void disconnect()
    {
        if (_objectsChangedObserver != null) _objectsChangedObserver.finish();
        super.disconnect();
    }

    /**
     * Child stored under the key "ObjectsManager"; get, has, getChildren, journalChild and the
     * observer wiring all read the held objects through it.
     */
    private TypedObjectManager getObjectsManager()
    {
        return (TypedObjectManager) getClientServerObject("ObjectsManager");
    }

    /**
     * Both get and has delegate by class to the objects manager, so what a missing class yields is
     * decided there.
     */
    public <T extends ClientServerObject> T get(Class<T> clazz)
    {
        return getObjectsManager().get(clazz);
    }

    public <T extends ClientServerObject> T has(Class<T> clazz)
    {
        return getObjectsManager().has(clazz);
    }

    public ModelManager getModelManager()
    {
        return (ModelManager) this.getClientServerObject("ModelManager");
    }

    private void enableModel(Class model)
    {
        // The journal receives the class as a class argument, while the command receives only its
        // name string.
        NeoJournableArgument []argsArray = { new NeoClassArgument(model) };
        methodToJournal("enable", argsArray);

        // Note: we don't return the model even though we have access to its class.
        NeoProperty args = new NeoProperty();
        args.put("Continuum", this);
        args.put("Model", model.getName());
        execute("EnableModel", args);
    }

    public void enable(Class model)
    {
        enableModel(model);
    }

    @Override
    public void enable(String model)
    {
        // Resolves the name with Instantiator and goes through enable(Class), so both overloads
        // journal the same "enable" call with a class argument.
        enable(Instantiator.createClass(model));
    }

    private void disable(Model aModel)
    {
        // The model object itself is the journal argument, recorded under the public name
        // disableModel.
        NeoJournableArgument []argsArray = { aModel };
        methodToJournal("disableModel", argsArray);

        NeoProperty args = new NeoProperty();
        args.put("Model", aModel);
        execute("DisableModel", args);
    }

    @Override
    public void disable(String model)
    {
        // Unlike disable(Model), nothing is journaled or executed here; the model of that class is
        // fetched from the model manager and its own disable method is called.
        Model m = getModelManager().getModel(Instantiator.createClass(model));
        m.disable();
    }

    public void disableModel(Model aModel)
    {
        disable(aModel);
    }

    private void replace(String oldModelClassName, String newModelClassName)
    {
        // Both class names travel as plain strings, to the journal and to the command. The command
        // keys here are lowercase, unlike the "Continuum" and "Model" keys used elsewhere.
        NeoJournableArgument []argsArray = { new NeoStringArg(oldModelClassName),
                                             new NeoStringArg(newModelClassName) };

        methodToJournal("replaceModel", argsArray);

        NeoProperty args = new NeoProperty();
        args.put("continuum", this);
        args.put("oldModel", oldModelClassName);
        args.put("newModel", newModelClassName);
        execute("ReplaceModel", args);
    }

    public void replaceModel(String oldModelClassName, String newModelClassName)
    {
        replace(oldModelClassName, newModelClassName);
    }

    public abstract PhysicsContinuum getPhysicsContinuum();

    public ContinuumManager getContinuumManager()
    {
        return this.getSimulation().getContinuumManager();
    }

    /**
     * Satisfies ContinuumObject by returning itself, so any holder of a ContinuumObject can reach
     * the continuum the same way.
     */
    @Override
    public Continuum getBaseContinuum(){
        return this;
    }

    @StarBeanProperty(
        display="Regions",
        hint="The regions in this continuum's domain",
        readOnly=true,
        editor=ReadOnlyObjectsEditorSupport.class
    )
    public Vector<Region> getRegions()
    {
        // Read straight from the "Regions" object vector on each call, unlike hasRegion, which
        // uses the cached set.
        return getObjectVector("Regions");
    }

    @StarBeanProperty(
        display="Interfaces",
        hint="The interfaces in this continuum's domain",
        readOnly=true,
        editor=ReadOnlyObjectsEditorSupport.class
    )
    public Vector<Interface> getInterfaces()
    {
        return getObjectVector("Interfaces");
    }

    @StarBeanProperty(
        display="Point Sets",
        hint="The point sets in this continuum's domain",
        readOnly=true,
        editor=ReadOnlyObjectsEditorSupport.class
    )
    public Vector<PointSet> getPointSets()
    {
        return getObjectVector("PointSets");
    }

    /**
     * The set is built on first use and then gives constant-time lookups. It stays a snapshot
     * until firePropertyChange("Regions") clears it.
     */
    public boolean hasRegion(Region region)
    {
        if (_regions == null){
            _regions = new HashSet<Region>(getRegions());
        }

        return _regions.contains(region);
    }

    /**
     * Scans every continuum of the given class in the region's simulation and returns the first
     * that holds the region, or null if none does. If several hold it, the order of getObjectsOf
     * decides which is returned.
     */
    public static <T extends Continuum> T hasRegion(Region region, Class<T> clazz)
    {
        for (T c : region.getSimulation().getContinuumManager().<T>getObjectsOf(clazz)) {
            if (c.hasRegion(region)) return c;
        }

        return null;
    }

    /**
     * Does not touch _regions; the cache is cleared only when firePropertyChange receives
     * "Regions".
     */
    public void add(Region region)
    {
        NeoJournableArgument[] argsArray = { region };
        methodToJournal("add", argsArray);
        NeoProperty args = new NeoProperty();
        args.put("Continuum", this);
        args.put("Region", region);
        execute("ContinuumAddRegion", args);
    }

    public void erase(Region region)
    {
        NeoJournableArgument[] argsArray = { region };
        methodToJournal("erase", argsArray);
        NeoProperty args = new NeoProperty();
        args.put("Continuum", this);
        args.put("Region", region);
        execute("ContinuumEraseRegion", args);
    }

    /**
     * Same pattern as hasRegion, with the cache cleared only by a "PointSets" property change.
     */
    public boolean hasPointSet(PointSet points)
    {
        if (_pointSets == null){
            _pointSets = new HashSet<PointSet>(getPointSets());
        }

        return _pointSets.contains(points);
    }

    public static <T extends Continuum> T hasPointSet(PointSet points, Class<T> clazz)
    {
        for (T c : points.getSimulation().getContinuumManager().<T>getObjectsOf(clazz)) {
            if (c.hasPointSet(points)) return c;
        }

        return null;
    }

    /**
     * Shares the journal name "add" with the region overload; the argument's type tells the two
     * apart.
     */
    public void add(PointSet points)
    {
        NeoJournableArgument[] argsArray = { points };
        methodToJournal("add", argsArray);
        NeoProperty args = new NeoProperty();
        args.put("Continuum", this);
        args.put("PointSet", points);
        execute("ContinuumAddPointSet", args);
    }

    public void erase(PointSet points)
    {
        NeoJournableArgument[] argsArray = { points };
        methodToJournal("erase", argsArray);
        NeoProperty args = new NeoProperty();
        args.put("Continuum", this);
        args.put("PointSet", points);
        execute("ContinuumErasePointSet", args);
    }

    @Override
    public boolean isEmpty()
    {
        return false;
    }

    /**
     * The four model queries each send only the continuum and return the nested "models" property
     * of the response.
     */
    @Override
    public NeoProperty getRequiredModels()
    {
        NeoProperty args = new NeoProperty();
        args.put("Continuum", this);

        NeoProperty response = execute("GetRequiredModels", args);
        return response.getNeoProperty("models");
    }

    @Override
    public NeoProperty getOptionalModels()
    {
        NeoProperty args = new NeoProperty();
        args.put("Continuum", this);

        NeoProperty response = execute("GetOptionalModels", args);
        return response.getNeoProperty("models");
    }

    @Override
    public NeoProperty getEnabledModels()
    {
        NeoProperty args = new NeoProperty();
        args.put("Continuum", this);

        NeoProperty response = execute("GetEnabledModels", args);
        return response.getNeoProperty("models");
    }

    @Override
    public NeoProperty getDefaultModelsToEnable()
    {
        NeoProperty args = new NeoProperty();
        args.put("Continuum", this);

        NeoProperty response = execute("GetDefaultModelsToEnable", args);
        return response.getNeoProperty("models");
    }

    /**
     * Unlike the other model queries, this also sends the category and returns the whole response
     * rather than its "models" entry.
     */
    @Override
    public NeoProperty getIncompatibleModels(String category)
    {
        NeoProperty args = new NeoProperty();
        args.put("Category", category);
        args.put("Continuum", this);
        return execute("GetIncompatibleModels", args);
    }

    @Override
    public String getDisplayName()
    {
        return getPresentationName();
    }

    /**
     * Sends the class name, so both overloads issue the same command; the result is the response's
     * "isCompatible" boolean.
     */
    public boolean isModelCompatible(Class model)
    {  
        NeoProperty args = new NeoProperty();
        args.put("Continuum", this);
        args.put("Model", model.getName());

        NeoProperty response = execute("IsCompatibleWithEnabledModels", args);
        return response.getBoolean("isCompatible");
    }

    public boolean isModelCompatible(String modelName)
    {
        NeoProperty args = new NeoProperty();
        args.put("Continuum", this);
        args.put("Model", modelName);

        NeoProperty response = execute("IsCompatibleWithEnabledModels", args);
        return response.getBoolean("isCompatible");
    }

    public Collection<Continuum> getSubContinua()
    {
        NeoProperty args = new NeoProperty();
        args.put("Continuum", this);
        NeoProperty response = execute("GetSubContinua", args);
        // The "SubContinua" entries are resolved to objects through this object's registry.
        return response.getObjectVector("SubContinua", getObjectRegistry());
    }

    @Override
    protected void firePropertyChange(String property)
    {
        // The caches are cleared before the superclass call, so anything that call triggers that
        // queries membership rebuilds the set; other property names leave both caches alone.
        if ("Regions".equals(property)) {
            _regions = null;
        }
        if ("PointSets".equals(property)) {
            _pointSets = null;
        }

        super.firePropertyChange(property);
    }

    @Override
    public NeoSubject getChangedObservable()
    {
        // The first call creates the shared observer and attaches it to the objects manager and to
        // each object it holds. Later calls attach it again to every object held now, which picks
        // up objects added since. Either way, the continuum's own observable from the superclass
        // is returned.
        if (_objectsChangedObserver == null)
        {
            _objectsChangedObserver = new ObjectsChangedObserver();
            getObjectsManager().getChangedObservable().addObserver(_objectsChangedObserver);
            for (ClientServerObject object : getObjectsManager().getObjects()) {
                object.getChangedObservable().addObserver(_objectsChangedObserver);
            }
        }
        else
        {
            for (ClientServerObject object : getObjectsManager().getObjects()) {
                object.getChangedObservable().addObserver(_objectsChangedObserver);
            }
        }

        return super.getChangedObservable();
    }

    /**
     * Observers go on the model manager's observable, not on this continuum's own; removeObserver
     * deletes from that same observable, so the two must be used in pairs.
     */
    @Override
    public void addObserver(NeoObserver o)
    {
        // Only cares about changes of the enabled/disabled models
        getModelManager().getChangedObservable().addObserver(o);
    }

    @Override
    public void  removeObserver(NeoObserver o)
    {
        getModelManager().getChangedObservable().deleteObserver(o);
    }

    @Override
    public Collection<Object> getChildren()
    {
        // The model manager always comes first. Held objects follow in the objects manager's
        // order: each non-empty one is kept, and among empty ones only those implementing IsActive
        // that report active. For example, an empty object that does not implement IsActive is
        // left out.
        Vector<Object> objects = new Vector<Object>();
        objects.add(getModelManager());

        for (ClientServerObject object : getObjectsManager().getObjects())
        {
            if (!object.isEmpty()) {
                objects.add(object);
            } else if (object instanceof IsActive && ((IsActive) object).isActive()) {
                objects.add(object);
            }
        }

        return objects;
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        // Yields, for example, the symbol followed by ".getModelManager()" for the model manager,
        // or ".get(X.class)" for a held object, where X is the child's journal class name. Any
        // other child falls back to the superclass, whose result replaces the prefix entirely.
        String j = this.asJournalSymbol() + ".";

        if (child == getModelManager())
        {
            j += "getModelManager()";
        }
        else if (getObjectsManager().has(child))
        {
            j += "get(" + child.getJournalClassName() + ".class)";
        }
        else
        {
            j = super.journalChild(child);
        }
        return j;
    }

    private ProvidesIcon _iconProvider;
    public void setIconProvider(ProvidesIcon pi) { _iconProvider = pi; }
}
