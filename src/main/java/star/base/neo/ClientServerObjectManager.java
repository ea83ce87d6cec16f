/*
 * Keeps a server-side list of child objects of type T, identified by key strings read from the
 * "Keys" property. Name lookups scan getObjects(). That method rebuilds its cached object list
 * from the registry only when the key vector changes. A lookup matches an object's presentation
 * name, or the legacy name that a static table maps it to. Every set, add, remove, reorder and
 * erase goes to the server as one "ChangeManagerObjects" command carrying the operation name and
 * keys, journaled unless asked not to. Pending placeholders from addPending are listed among the
 * children until removePending drops them, with select and deselect notices sent through the
 * pending-create observable.
 */
package star.base.neo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import star.annotation.Internal;
import star.common.Selectable;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

@StarBean(display="Manager", hint="Object manager", visualId="defaultFolder")
public abstract class ClientServerObjectManager<T extends ClientServerObject> extends ClientServerObject {
    // Property Identifiers
    public static final String PROPERTY_OBJECTS = "Objects";

    @StarField("%1$s is being used by %2$s and cannot be deleted.")
    private static final String OBJECT_IN_USE_BY_ONE = Localizer.getField("OBJECT_IN_USE_BY_ONE");

    @StarField("%1$s is being used by %2$s and %3$s and cannot be deleted.")
    private static final String OBJECT_IN_USE_BY_TWO = Localizer.getField("OBJECT_IN_USE_BY_TWO");

    /**
     * checkRemovedObjects fills %3$d with the number of references beyond the first one named.
     */
    @StarField("%1$s is being used by %2$s and %3$d other objects and cannot be deleted.")
    private static final String OBJECT_IN_USE_BY_MANY = Localizer.getField("OBJECT_IN_USE_BY_MANY");

    @StarField("%1$s is in use and cannot be deleted.")
    private static final String OBJECT_IN_USE = Localizer.getField("OBJECT_IN_USE");

    @StarField("%1$s copy")
    private static final String COPY_DISPLAY_NAME_FORMAT = Localizer.getField("COPY_DISPLAY_NAME_FORMAT");

    /**
     * Matches any trailing run of whitespace-then-digits groups: "Plane Section 2" yields " 2",
     * and "Point 1 3" yields " 1 3". It can also match an empty run at the end of any string.
     */
    private static final String ENUMERATION_REGEX = "(\\s+\\d+)*$";
    private static final Pattern ENUMERATION_PATTERN = Pattern.compile(ENUMERATION_REGEX);
    /**
     * Static and shared by every manager instance; it is built once, lazily, under the class lock
     * in getNewToOldNames.
     */
    private static Map<String, String> newToOldNames;

    /**
     * Null until the first addPending call; holds placeholders for creations that have not
     * finished yet.
     */
    private List<PendingCreate> _pendingCreateList;

    private NeoSubject _pendingCreateObservable;

    protected ClientServerObjectManager(final ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Created lazily on first request; the creation is not synchronized.
     */
    public NeoSubject getPendingCreateObservable() {
        if (_pendingCreateObservable == null) {
            _pendingCreateObservable = new NeoSubject();
        }
        return _pendingCreateObservable;
    }

    @Override
    public void disconnect() {
        // Only an observable that was actually created is finished, so disconnecting does not
        // create one just to finish it.
        if (_pendingCreateObservable != null) {
            _pendingCreateObservable.finish();
        }
        super.disconnect();
    }

    public int getChildrenCount() {
        // Counts keys, not resolved objects.
        return getKeys().size();
    }

    /**
     * Does this manager contain the given object?
     * @param obj the object
     * @return true if the manager has the given object, otherwise false
     */
    public boolean has(T obj) {
        return has(obj.getObjectKey());
    }

    /**
     * Does this manager contain the given object key?
     * @param key the object key
     * @return true if the manager has the given key, otherwise false
     */
    public boolean has(ClientServerObjectKey key) {
        // Keys are stored as strings, so the key is compared through its toString form.
        return getKeys().contains(key.toString());
    }

    @Override
    public boolean isEmpty() {
        return getKeys().isEmpty();
    }

    protected Vector<String> getKeys() {
        // Reads the "Keys" vector property held for this object; every membership test and count
        // is based on it.
        return getVector("Keys");
    }

    /**
     * Does this manager contain an object with the given name?
     * @param name the name to find
     * @return true if the manager contains an object with the given name
     */
    public boolean has(final String name) {
        // Scans a fresh copy of the objects. The first object whose current name or mapped legacy
        // name equals the argument ends the scan.
        for (final T cso : this.getObjects()) {
            if (name.equals(cso.getPresentationName()) || hasObjectInMap(cso, name, false)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Keeps objects whose runtime type is the given class or a subclass, in the order getObjects
     * returns them.
     */
    public <X extends T> Vector<X> getObjectsOf(Class<X> type) {
        Vector<X> filterTo = new Vector<>();
        for (T candidate : getObjects()) {
            if (type.isInstance(candidate)) {
                filterTo.add(type.cast(candidate));
            }
        }
        return filterTo;
    }

    /**
     * Returns the manager object with the given name if found, otherwise null.
     * @param name name of object to lookup
     * @return the manager object with the given name, otherwise null
     */
    public T hasObject(final String name) {
        final Collection<T> objects = this.getObjects();
        for (final T obj : objects) {
            if (obj.getPresentationName().equals(name) || hasObjectInMap(obj, name, false)) {
                return obj;
            }
        }
        return null;
    }

    public T hasObjectOfClass(final String className) {
        final Collection<T> objects = this.getObjects();
        for (final T obj : objects) {
            // Compares the fully qualified runtime class name, so a subclass does not match its
            // parent's name. The first match in list order wins.
            if (obj.getClass().getName().equals(className)) {
                return obj;
            }
        }
        return null;
    }

    public T hasObjectIgnoreCase(final String name) {
        // An exact match is tried first, so it wins over a case-insensitive match that appears
        // earlier in the list.
        final T obj = this.hasObject(name);
        if (obj != null) {
            return obj;
        }

        final Collection<T> objects = this.getObjects();
        for (final T obj1 : objects) {
            if (obj1.getPresentationName().equalsIgnoreCase(name) || hasObjectInMap(obj1, name, true)) {
                return obj1;
            }
        }
        return null;
    }

    public T getObject(final String name) {
        final T object = this.hasObject(name);
        // Instead of returning null, the failed lookup raises a NeoException that carries the
        // requested name and this manager.
        if (object == null) {
            final NeoProperty props = new NeoProperty();
            props.put("ObjectName", name);
            props.put("ClientServerObjectManager", this);
            throw new NeoException("Named object \"" + name + "\" does not exist in manager", props);
        }
        return object;
    }

    public T getObjectIgnoreCase(final String name) {
        final T object = this.hasObjectIgnoreCase(name);
        if (object == null) {
            final NeoProperty props = new NeoProperty();
            props.put("ObjectName", name);
            props.put("ClientServerObjectManager", this);
            throw new NeoException("Named object \"" + name + "\" does not exist in manager", props);
        }
        return object;
    }

    public Map<String, String> getNewToOldNames() {
        // The class-level lock makes the one-time build happen once across all instances; callers
        // get the shared map itself.
        synchronized (ClientServerObjectManager.class) {
            if (newToOldNames == null) {
                buildMap();
            }
            return newToOldNames;
        }
    }

    private void buildMap() {
        // Each key is a current display name without its numeric suffix, and each value is the
        // legacy name for it. Several current names can map to the same legacy name.
        newToOldNames = new HashMap<>();
        newToOldNames.put("Accumulated Force Table", "AccumulatedForceTable");
        newToOldNames.put("Histogram Table", "HistogramTable");
        newToOldNames.put("Radial Internal Table", "RadialInternalTable");
        newToOldNames.put("XYZ Internal Table", "XyzInternalTable");

        newToOldNames.put("Battery Jelly Roll Unroll", "batteryJellyRoll");
        newToOldNames.put("Arbitrary Section", "arbitrary section");
        newToOldNames.put("Constrained Plane Section", "constrained plane section");
        newToOldNames.put("Cylinder Section", "cylinder section");
        newToOldNames.put("Isosurface", "iso");
        newToOldNames.put("(m', theta) Warp", "(m', theta) warp");
        newToOldNames.put("Plane Section", "plane section");
        newToOldNames.put("Sphere Section", "sphere section");
        newToOldNames.put("Threshold", "threshold");

        newToOldNames.put("Arbitrary Probe", "arbitrary probe");
        newToOldNames.put("Cell", "cell");
        newToOldNames.put("Cell Surface", "cell surface");
        newToOldNames.put("Constrained Streamline", "constrained streamline");
        newToOldNames.put("Line Probe", "line-probe");
        newToOldNames.put("Presentation Grid", "presentation grid");
        newToOldNames.put("Point", "point");
        newToOldNames.put("Scalar Warp", "scalar warp");
        newToOldNames.put("Separation/Attachment Line", "separation/attachment line");
        newToOldNames.put("Streamline", "streamline");
        newToOldNames.put("Vortex Core", "vortex core");
        newToOldNames.put("Vector Warp", "vector warp");

        newToOldNames.put("6-DOF Body Force", "Rigid Body Force");
        newToOldNames.put("6-DOF Body Translation", "Rigid Body Translation");
        newToOldNames.put("6-DOF Body Total Distance", "Rigid Body Total Distance");
        newToOldNames.put("6-DOF Body Spring Elongation", "Rigid Body Spring Elongation");
        newToOldNames.put("6-DOF Body Rotational Energy", "Rigid Body Rotational Energy");
        newToOldNames.put("6-DOF Body Rotation Angle", "Rigid Body 1-DOF Angle");
        newToOldNames.put("6-DOF Body Velocity", "Rigid Body Velocity");
        newToOldNames.put("6-DOF Body Acceleration", "Rigid Body Acceleration");
        newToOldNames.put("6-DOF Body Dissipated Energy", "Rigid Body Dissipated Energy");
        newToOldNames.put("6-DOF Component Distance", "Rigid Body Component Distance");
        newToOldNames.put("6-DOF Body Catenary Length", "Catenary Length");
        newToOldNames.put("6-DOF Body Moment", "Rigid Body Moment");
        newToOldNames.put("6-DOF Body Force", "Rigid Body Force");
        newToOldNames.put("6-DOF Body Angular Velocity", "Rigid Body Angular Velocity");
        newToOldNames.put("6-DOF Body Angular Momentum", "Rigid Body Angular Momentum");
        newToOldNames.put("6-DOF Body Angular Acceleration", "Rigid Body Angular Acceleration");
        newToOldNames.put("6-DOF Body Orientation", "Rigid Body Angle");

        newToOldNames.put("DarsCFD Quantity Sum", "Complex Chemistry Quantity-Sum");
        newToOldNames.put("DarsCFD Quantity Minimum", "Complex Chemistry Quantity-Minimum");
        newToOldNames.put("DarsCFD Quantity Maximum", "Complex Chemistry Quantity-Maximum");
        newToOldNames.put("DarsCFD-ISAT Table Size", "ISAT Table Size (in MB)");
        newToOldNames.put("Dars-CFD Quantity Sum", "Complex Chemistry Quantity-Sum");
        newToOldNames.put("Dars-CFD Quantity Minimum", "Complex Chemistry Quantity-Minimum");
        newToOldNames.put("Dars-CFD Quantity Maximum", "Complex Chemistry Quantity-Maximum");
        newToOldNames.put("DarsCFD-ISAT Table Size (in MB)", "ISAT Table Size (in MB)");
        newToOldNames.put("Number of ISAT Secondary Retrieves", "DarsCFD-ISAT Secondary Retrieves - OBSOLETE");
        newToOldNames.put("Cumulative Number of ISAT Secondary Retrieves", "Cumulative Number of ISAT Secondary Retrieves - OBSOLETE");

        newToOldNames.put("Latest Surface", "Latest");
    }

    private String getNameWithoutEnumeration(String str) {
        // Strips the trailing numeric suffix, so "Plane Section 2" becomes "Plane Section".
        return str.replaceAll(ENUMERATION_REGEX, "");
    }

    /**
     * For an object named "Plane Section 2", the base "Plane Section" maps to "plane section". The
     * suffix " 2" is put back to form "plane section 2", which is then compared with the requested
     * name. Objects whose base name is not in the table never match here.
     */
    private boolean hasObjectInMap(T obj, String name, boolean ignoreCase) {
        String newName = getNameWithoutEnumeration(obj.getPresentationName());

        if (getNewToOldNames().containsKey(newName)) {
            String oldName = getNewToOldNames().get(newName);

            Matcher matcher = ENUMERATION_PATTERN.matcher(obj.getPresentationName());

            // Because the pattern can match an empty run at the end, find succeeds even for names
            // with no suffix, and group(0) is then empty.
            if (matcher.find()) {
                oldName = oldName + matcher.group(0);
            }

            if (ignoreCase) {
                return oldName.equalsIgnoreCase(name);
            } else {
                return oldName.equals(name);
            }
        }
        return false;
    }

    /**
     * Last key vector seen by getObjects; it is compared by reference to decide whether _objects
     * must be rebuilt.
     */
    private Collection<String> _keys = null;

    private Collection<T> _objects;

    public Collection<T> getObjects() {
        ObjectRegistry registry = this.getObjectRegistry();
        // The registry is locked first and this manager second, so the cache check, the rebuild
        // and the registry lookup happen as one step.
        synchronized (registry) {
            synchronized (this) {
                Vector<String> keys = getKeys();
                // This is a reference comparison: the cached objects are reused as long as getKeys
                // returns the same Vector instance.
                if (_keys != keys) {
                    _keys = keys;
                    _objects = new Vector<>(_keys.size());
                    // The registry fills _objects with the objects for these keys.
                    registry.getMultipleObjects(keys, _objects);
                }
                // A copy is returned, so callers cannot change the cache.
                return new Vector<>(_objects);
            }
        }
    }

    @Override
    public Collection<Object> getChildren() {
        // Real objects come first, followed by any pending placeholders in the order they were
        // added.
        Vector<Object> kids = new Vector<>(getObjects());
        if (_pendingCreateList != null) {
            for (PendingCreate pc : _pendingCreateList) {
                kids.add(pc);
            }
        }
        return kids;
    }

    @Internal
    public String formatDisplayNameForCopy(T source) {
        Objects.requireNonNull(source);
        String displayName = source.getPresentationName();
        // If the name is already taken in this manager, the copy format is applied once. "Scene 1"
        // becomes "Scene 1 copy", and that result is not checked again for clashes.
        if (has(displayName)) {
            displayName = String.format(COPY_DISPLAY_NAME_FORMAT, displayName);
        }
        return displayName;
    }

    private static Comparator<Object> NUMERIC_NAME_COMPARATOR = new NumericNameComparator();

    @Override
    public Comparator<Object> getChildrenComparator() {
        return NUMERIC_NAME_COMPARATOR;
    }

    public void setObjects(final Collection<? extends T> v) {
        // Journaled as "setObjects" before the server command runs.
        this.changeObjectsCommand("set", v);
    }

    public void reorderObjects(final Collection<? extends T> v) {
        this.changeObjectsCommand("reorder", v);
    }

    public void reorderObjectsSilently(final Collection<? extends T> v) {
        // Same "reorder" operation as reorderObjects, but nothing is journaled.
        this.changeObjectsCommand("reorder", v, false);
    }

    public void reorderObjects(T... objs) {
        reorderObjects(Arrays.asList(objs));
    }

    public void setObjects(T... objs) {
        Vector<T> objects = new Vector<>();
        for (T n : objs) {
            objects.add(n);
        }
        this.setObjects(objects);
    }

    public void addObjects(final Collection<? extends T> v) {
        // An empty collection sends no command and writes no journal entry.
        if (v.size() > 0) {
            this.changeObjectsCommand("add", v);
        }
    }

    public void addObjects(T... objs) {
        Vector<T> objects = new Vector<>();
        for (T n : objs) {
            objects.add(n);
        }
        this.addObjects(objects);
    }

    public void add(final T o) {
        final Vector<T> v = new Vector<>(1);
        v.add(o);
        // The command itself is not journaled; instead, the next line records a single add(o) call
        // after the command has run.
        this.changeObjectsCommand("add", v, false);
        this.methodToJournal("add", o);
    }

    public void removeObjects(final Collection<? extends T> v) {
        // Removal is skipped when the collection is empty or when validateNotInUse returns false,
        // which the default never does. changeObjectsCommand then runs checkRemovedObjects as
        // well.
        if (v.size() > 0 && validateNotInUse(v)) {
            this.changeObjectsCommand("remove", v);
        }
    }

    public void removeObjects(T... objs) {
        Vector<T> objects = new Vector<>();
        for (T n : objs) {
            objects.add(n);
        }
        this.removeObjects(objects);
    }

    public void removeObjectsSilently(final Collection<? extends T> v) {
        if (v.size() > 0 && validateNotInUse(v)) {
            this.changeObjectsCommand("remove", v, false);
        }
    }

    public void remove(final T o) {
        final Vector<T> v = new Vector<>(1);
        v.add(o);
        // Unlike add and erase, the journal entry is written before the command, so it is recorded
        // even if the in-use check then throws. validateNotInUse is not consulted here.
        this.methodToJournal("remove", o);
        this.changeObjectsCommand("remove", v, false);
    }

    public void eraseObjects(final Collection<? extends T> v) {
        if (v.size() > 0) {
            // Only "remove" triggers the in-use check, so erase goes ahead even for referenced
            // objects.
            this.changeObjectsCommand("erase", v);
        }
    }

    public void eraseObjects(T... objs) {
        Vector<T> objects = new Vector<>();
        for (T n : objs) {
            objects.add(n);
        }
        this.eraseObjects(objects);
    }

    public void erase(final T o) {
        final Vector<T> v = new Vector<>(1);
        v.add(o);
        this.changeObjectsCommand("erase", v, false);
        this.methodToJournal("erase", o);
    }

    /**
     * Checks each object to make sure it isn't in use. If it is it will
     * throw an exception with a list of who is using it.
     * @param v the vector of objects to check 
     */
    private void checkRemovedObjects(final Collection<? extends T> v) {
        // The first object that is in use aborts the whole batch.
        for (T obj : v) {
            // The message names at most two references; for example, five references produce the
            // first one plus "4 other objects".
            if (obj.inUse()) {
                final Vector<ClientServerObject> refs = obj.getReferences();

                // This fallback text stays when no references are known.
                String msg = String.format(OBJECT_IN_USE, obj);
                if (refs.size() == 1) {
                    final String r = refs.get(0).getClass().getSimpleName() + " " + refs.get(0).toString();
                    msg = String.format(OBJECT_IN_USE_BY_ONE, obj, r);
                } else if (refs.size() == 2) {
                    final String r1 = refs.get(0).getClass().getSimpleName() + " " + refs.get(0).toString();
                    final String r2 = refs.get(1).getClass().getSimpleName() + " " + refs.get(1).toString();
                    msg = String.format(OBJECT_IN_USE_BY_TWO, obj, r1, r2);
                } else if (refs.size() > 1) {
                    final String r = refs.get(0).getClass().getSimpleName() + " " + refs.get(0).toString();
                    msg = String.format(OBJECT_IN_USE_BY_MANY, obj, r, refs.size() - 1);
                }
                // Throwing here happens before journaling and before execute, so nothing in the
                // batch is sent.
                throw new UserException(msg);
            }
        }
    }

    private void changeObjectsCommand(final String change, final Collection<? extends T> v) {
        this.changeObjectsCommand(change, v, true);
    }

    private void changeObjectsCommand(final String change, final Collection<? extends T> v, final boolean journal) {
        final NeoProperty args = new NeoProperty();
        final Vector<String> asStrings = new Vector<>(v.size());
        for (final T obj : v) {
            // Keys are collected before the in-use check, but they are used only after it passes.
            asStrings.add(obj.getObjectKey().toString());
        }

        if (change.equals("remove")) {
            checkRemovedObjects(v);
        }

        args.put("Operation", change);
        args.put("Keys", asStrings);
        args.put("ObjectManager", this);

        if (journal) {
            // The journal method name is the operation plus "Objects", for example "reorder"
            // becomes "reorderObjects". The objects are wrapped as a varargs argument.
            this.methodToJournal(change + "Objects", new NeoJournalObjectVarArgsArg(v));
        }
        // The server command gets the operation, the key strings and this manager as its
        // arguments.
        this.execute("ChangeManagerObjects", args);
    }

    /**
     * Called when objects are to be removed from the Simulation/Solution.
     *
     * @param v the children to be deleted.
     * @return true if the objects were successfully removed from the solution
     * space and the UI should also remove them, otherwise false.
     */
    public boolean deleteChildren(final Collection<? extends T> v) {
        // By default nothing is deleted here and the UI is told not to remove the children;
        // subclasses may override this.
        return false;
    }

    public void notifyObjectsChanged(final NeoProperty args) {
        // args is not read, which is why removePending can pass null. A property change is fired
        // first, then the changed observable notifies its observers.
        this.firePropertyChange(PROPERTY_OBJECTS);

        getChangedObservable().notifyObservers();
    }

    @Override
    public boolean inlineJournalSymbol() {
        return true;
    }

    @Override
    public String journalChild(ClientServerObject child) {
        // Produces a journal expression that fetches the child from this manager with getObject,
        // wrapped by the child's own type cast.
        return child.getTypeCast(this.asJournalSymbol() + ".getObject(" + child.getAsStringArg() + ")");
    }

    @StarField("Pending...")
    private static final String PENDING = Localizer.getField("PENDING");

    public void addPending() {
        // The placeholder is labelled with the localized "Pending..." text. The list is not
        // synchronized.
        final PendingCreate newPending = new PendingCreate(PENDING, this);
        if (_pendingCreateList == null) {
            _pendingCreateList = new ArrayList<>();
        }
        _pendingCreateList.add(newPending);

        // The select notice is deferred through EdtUtils.invokeLater, after the placeholder is
        // already in the list.
        EdtUtils.invokeLater(new Runnable() {
            @Override
            public void run() {
                getPendingCreateObservable().notifyObservers(new Selectable.SelectedNotifier(newPending));
            }
        });
    }

    public void removePending() {
        if (_pendingCreateList != null && !_pendingCreateList.isEmpty()) {
            // The earliest placeholder is removed first, since the list is in insertion order.
            // With none pending, nothing is removed and no notice is sent.
            final PendingCreate completed = _pendingCreateList.iterator().next();
            _pendingCreateList.remove(completed);

            // Fires the objects change so that views drop the placeholder from the children.
            notifyObjectsChanged(null);
            EdtUtils.invokeLater(new Runnable() {
                @Override
                public void run() {
                    getPendingCreateObservable().notifyObservers(new Selectable.DeselectedNotifier(completed));
                }
            });
        }
    }

    /**
     * This is the customary hook for listening for object creation from the manager.
     * @param args Arguments presented to the object. "Created" is the object that was created.
     */
    public final void notifyCreated(NeoProperty args) {
        // Remove pending create
        removePending();

        // Resolves the "Created" key through this manager's registry; onCreation is deferred
        // through EdtUtils.invokeLater.
        final Object createdObj = args.getObjectKey("Created", this.getObjectRegistry()).getObject();
        EdtUtils.invokeLater(() -> onCreation(createdObj));
    }

    /**
    * Sub classes can override this but should call super.
    * @param createdObj The object that was created.
    */
    protected void onCreation(Object createdObj) {
        // The creation is journaled before the select notice. The cast below requires createdObj
        // to implement Selectable, or a ClassCastException is thrown.
        journalObjectCreation(createdObj);

        getPendingCreateObservable().notifyObservers(new Selectable.SelectedNotifier((Selectable)createdObj));
    }

    /**
     * Subclasses can override to implement journaling logic for the objects created in the manager.
     * @param obj Created object to journal.
     */
    protected void journalObjectCreation(Object obj) {
        // Overloaded in derived classes to journal object creation
    }
    
    /**
     * Subclasses can add validation logic before objects are removed from manager.
     * @param v Vector of objects to validate.
     */
    protected boolean validateNotInUse(final Collection<? extends T> v) {
        // Returning false makes removeObjects and removeObjectsSilently skip the batch without any
        // error.
        return true;
    }

    public abstract Class<? extends ClientServerObject> getManagedType();

}
