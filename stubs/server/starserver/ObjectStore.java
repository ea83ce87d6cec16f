/*
 * Stand-in for the simulation server (a host program that is not part of this project): its
 * store of server objects. Each object has a key "<client class>_<id>" (ids are never reused)
 * and a dictionary of properties; managers list their members in "Keys", and every object but
 * the root names its owner in "Parent" (the client reads the root's as the root itself).
 */
package starserver;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import star.common.FilterModel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;

final class ObjectStore {

    private static final Pattern KEY_PATTERN = Pattern.compile("^(\\w+(\\.\\w+)*)_\\d+$");

    static final String OBJECT_CLASS = "star.base.neo.ClientServerObject";
    static final String MANAGER_CLASS = "star.base.neo.ClientServerObjectManager";
    private static final String GROUPABLE_CLASS = "star.base.neo.GroupableObjectManager";
    private static final String GROUPS_CLASS = "star.base.neo.ClientServerObjectGroupManager";
    private static final String UNITS_MANAGER_CLASS = "star.common.UnitsManager";
    private static final String UNITS_CLASS = "star.common.Units";
    private static final String TYPED_CLASS = "star.common.TypedObjectManager";
    static final String LOOKUP_TABLE_CLASS = "star.vis.LookupTable";
    private static Set<String> _unitNames;

    private static List<Class<?>> _clientClasses;
    private static final List<Path> _classFiles = new ArrayList<>();
    private static Set<Class<?>> _memberClasses;
    private final Map<Class<?>, Class<?>> _madeClasses = new HashMap<>();
    private final Map<String, Class<?>> _ownedClasses = new HashMap<>();
    /** The classes of the objects being made, each with the sub-objects its class reads. */
    private final Deque<Class<?>> _making = new ArrayDeque<>();
    /** How deep sub-objects of sub-objects are made. */
    private static final int MAX_DEPTH = 6;

    private final Map<String, Map<String, Object>> _objects = new LinkedHashMap<>();
    private long _nextId = 1;

    final String root;
    final String managerManager;
    final String taskManager;

    /**
     * The initial tree: the simulation root, its manager of sub-module managers, its task manager,
     * its licence reservations and the sub-modules its accessors name.
     */
    ObjectStore(String releaseNumber) {
        root = create("star.common.Simulation", null);
        Map<String, Object> r = get(root);
        managerManager = (String) r.computeIfAbsent("ManagerManager", t -> create("star.common.ManagerManager", root));
        taskManager = (String) r.computeIfAbsent("TaskManager", t -> create("star.common.TaskManager", root));
        get(managerManager).put("Keys", new ArrayList<>());
        r.put("name", "");
        r.put("path", "");
        r.put("RestoreReleaseNumber", "");
        r.put("ReleaseNumber", releaseNumber);
        r.put("isModified", false);
        r.put("IsReadOnly", false);
        r.put("IsReadOnlyFile", false);
        r.put("parallel", false);
        r.put("ApplicationMode", 0);
        r.put("ConnectionMode", 1);
        r.put("StudentVersion", false);
        r.put("StudentFile", false);
        r.put("Tags", new ArrayList<>());
        // Every node asks the root's access policy whether its object is read-only: no class is
        // named editable.
        String policy = (String) r.computeIfAbsent("AccessControlPolicy", t -> create("star.common.AccessControlPolicy", root));
        get(policy).put("EditableClassNames", new ArrayList<>());

        // The licence reservations every simulation has (LicenseReservationManager looks its
        // member up by name when it is built): nothing reserved, and no licence to reserve.
        String reservations = create("star.common.LicenseReservationManager", root);
        String addon = create("star.common.AddonLicenseReservation", reservations);
        keys(managerManager).add(reservations);
        keys(reservations).add(addon);
        Map<String, Object> a = get(addon);
        a.put("PresentationName", "AddonLicenseReservation");
        a.put("Tags", new ArrayList<>());
        for (String flag : new String[] {"NoReserve", "NoRetry", "RetryLicenses", "ReleaseLicenses",
                "batterysim", "enablestarice", "JTOpen", "cadexchange", "medina-import"}) {
            a.put(flag, false);
        }
        a.put("LicenseRank", 0);
        a.put("DOEUUID", "");

        // The root's sub-modules, as its accessors name them (getRegionManager, getGeometry, ...):
        // one object of each class not yet held, of its concrete subclass where the class is
        // abstract. A class that the root also has a has... accessor for (hasSurfaceMeshProxy) is
        // loaded only on request.
        Class<?> rootClass = clientClass(className(root));
        Method[] getters = rootClass.getMethods();
        Arrays.sort(getters, Comparator.comparing(Method::getName));
        for (Method m : getters) {
            Class<?> type = m.getReturnType();
            Class<?> made = madeClass(type);
            if (m.getName().startsWith("get") && m.getParameterCount() == 0 && !type.getName().equals(OBJECT_CLASS)
                    && made != null && !held(type) && !hasMethod(rootClass, "has" + m.getName().substring(3))) {
                keys(managerManager).add(create(made.getName(), root));
            }
        }
        // One sub-module of each concrete class of Defaults.MODULES not yet held (the geometry
        // managers SimulationGeometry's rule looks at).
        for (String module : Defaults.MODULES) {
            for (Class<?> c : concreteSubclasses(clientClass(module))) {
                if (!held(c)) {
                    keys(managerManager).add(create(c.getName(), root));
                }
            }
        }
    }

    static boolean hasMethod(Class<?> cls, String name) {
        return Arrays.stream(cls.getMethods()).anyMatch(m -> m.getName().equals(name));
    }

    /**
     * Whether an object of that class is in the store.
     */
    private boolean held(Class<?> cls) {
        return _objects.keySet().stream().map(k -> clientClass(className(k))).anyMatch(c -> c != null && cls.isAssignableFrom(c));
    }

    static boolean isKey(Object value) {
        return value instanceof String && KEY_PATTERN.matcher((String) value).matches();
    }

    static String className(String key) {
        return key.substring(0, key.lastIndexOf('_'));
    }

    static long id(String key) {
        return Long.parseLong(key.substring(key.lastIndexOf('_') + 1));
    }

    /** The client class of an object's key. */
    static Class<?> classOf(Object key) {
        return clientClass(className(String.valueOf(key)));
    }

    /**
     * The client class of that name, not initialized; null where there is none on the class path.
     */
    static Class<?> clientClass(String name) {
        try {
            return Class.forName(name, false, ObjectStore.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    static boolean isA(Class<?> cls, String superName) {
        Class<?> s = clientClass(superName);
        return cls != null && s != null && s.isAssignableFrom(cls);
    }

    /**
     * The class of that name if the server can make objects of it: a concrete client object class
     * with a public (ClientServerObjectKey) constructor; else null.
     */
    static Class<?> concreteClass(String name) {
        Class<?> cls = clientClass(name);
        if (!isA(cls, OBJECT_CLASS) || Modifier.isAbstract(cls.getModifiers())) {
            return null;
        }
        try {
            cls.getConstructor(clientClass(OBJECT_CLASS + "Key"));
            return cls;
        } catch (NoSuchMethodException | LinkageError e) {
            return null;
        }
    }

    /**
     * The client's top-level classes on the stand-in's class path (the folder or jar that holds
     * it), loaded once, not initialized; those that do not load are left out.
     */
    static synchronized List<Class<?>> clientClasses() {
        if (_clientClasses == null) {
            _clientClasses = new ArrayList<>();
            try {
                Path location = Path.of(ObjectStore.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                Path top = Files.isDirectory(location) ? location : FileSystems.newFileSystem(location).getPath("/");
                try (Stream<Path> files = Files.walk(top)) {
                    for (String f : files.map(p -> top.relativize(p).toString()).sorted().collect(Collectors.toList())) {
                        if (f.endsWith(".class")) {
                            _classFiles.add(top.resolve(f));
                        }
                        Class<?> c = f.endsWith(".class") && !f.contains("$")
                                ? clientClass(f.substring(0, f.length() - 6).replace('/', '.')) : null;
                        if (c != null) {
                            _clientClasses.add(c);
                        }
                    }
                }
            } catch (IOException | URISyntaxException e) {
                // no class path to read: only classes named in full are found
            }
        }
        return _clientClasses;
    }

    /**
     * The concrete client classes (see concreteClass) that are the class or its subclasses.
     */
    static List<Class<?>> concreteSubclasses(Class<?> cls) {
        return clientClasses().stream().filter(c -> cls.isAssignableFrom(c) && concreteClass(c.getName()) != null)
                .collect(Collectors.toList());
    }

    /**
     * The class of the objects the server makes for a client class: the class itself if concrete,
     * else its concrete subclass in the same package, of those the one named after the root's class
     * (RootObjectTools: SimulationTools; GeometryPartManager: SimulationPartManager); null if none.
     */
    Class<?> madeClass(Class<?> cls) {
        if (cls == null || concreteClass(cls.getName()) != null) {
            return cls == null ? null : concreteClass(cls.getName());
        }
        if (!_madeClasses.containsKey(cls)) {
            _madeClasses.put(cls, madeSubclass(cls));
        }
        return _madeClasses.get(cls);
    }

    /**
     * The class of a sub-object of that class an object of the owner's class reads: where the class
     * is abstract, its concrete subclass in its package named after the owner's class (a composite
     * part's ChildParts: CompositePartManager, whose parent part is the composite), else madeClass.
     */
    private Class<?> madeClass(Class<?> cls, Class<?> owner) {
        if (owner == null || madeClass(cls) == cls) {
            return madeClass(cls);
        }
        return _ownedClasses.computeIfAbsent(cls.getName() + " " + owner.getName(), k -> concreteSubclasses(cls).stream()
                .filter(c -> c.getPackageName().equals(cls.getPackageName()) && c.getSimpleName().startsWith(owner.getSimpleName()))
                .findFirst().orElse(madeClass(cls)));
    }

    private Class<?> madeSubclass(Class<?> cls) {
        List<Class<?>> found = concreteSubclasses(cls).stream()
                .filter(c -> c.getPackageName().equals(cls.getPackageName())).collect(Collectors.toList());
        String rootName = clientClass(className(root)).getSimpleName();
        return found.stream().filter(c -> c.getSimpleName().startsWith(rootName)).findFirst()
                .orElse(found.isEmpty() ? null : found.get(0));
    }

    /**
     * The class of a manager's members: the first object class among the type arguments of its
     * superclasses (RegionManager extends GroupableSimulationObjectManager&lt;Region&gt;); null if
     * it names none.
     */
    static Class<?> elementClass(Class<?> manager) {
        for (Class<?> c = manager; isA(c, MANAGER_CLASS); c = c.getSuperclass()) {
            Type s = c.getGenericSuperclass();
            if (s instanceof ParameterizedType) {
                for (Type t : ((ParameterizedType) s).getActualTypeArguments()) {
                    Type raw = t instanceof ParameterizedType ? ((ParameterizedType) t).getRawType() : t;
                    if (raw instanceof Class && isA((Class<?>) raw, OBJECT_CLASS)) {
                        return (Class<?>) raw;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Creates an object of the given client class, owned by parent (null for the root), named after
     * its class (displayName). A manager gets its Keys; a groupable manager also gets the manager of
     * its groups, which GroupableObjectManager reads for its children; a creator manager its types.
     * It holds what its class and superclasses read of it (ClassReads): a sub-object of the class
     * cast to (of its concrete subclass where abstract, madeClass(cls, owner); of the class
     * Defaults.SUB_OBJECT_CLASSES names for its tag where it names one), made the same way,
     * unless that class is a reference (isReference) or is already being made above it; a plain
     * value at its zero value.
     * An object with a typed object manager (a region's Objects, a continuum's ObjectsManager) holds
     * in it one of each class it looks up there (ClassReads.typedMembers), owned by the object, whose parent the client reads as their owner
     * (a region's part subgroupings, PartGroupingManager.getModelPart). The property values (its
     * sub-objects' too) and members of Defaults come with it, and a reference its
     * class reads is to its own member or sub-object of that class where it has one (the lab
     * coordinate system), else to the member of Defaults.MEMBERS that the manager named after that
     * class holds (a coordinate's system: the lab system), else to its nearest owner of that class
     * (a displayer manager's scene; not for a tag of Defaults.REFERENCES), else to the object of Defaults.NULL_REFERENCES (a report's
     * field function: the null function);
     * a reference to units is to the units manager's preferred units of its
     * dimensions (none: dimensionless; a quantity's units, CompiledValueFunctionInput.java:149), of
     * a component's dimensions in its coordinate system for a coordinate (PreferredUnits.ofComponents),
     * of the dimensions of the tag its owner reads it under for a quantity (PreferredUnits.ofQuantities).
     * A model part's type is one of the condition type manager's (ConditionTypes).
     */
    String create(String className, String parent) {
        String key = className + "_" + _nextId++;
        Map<String, Object> props = new LinkedHashMap<>();
        if (parent != null) {
            props.put("Parent", parent);
        }
        _objects.put(key, props);
        Class<?> cls = clientClass(className);
        if (isA(cls, MANAGER_CLASS)) {
            props.put("Keys", new ArrayList<>());
        }
        if (isA(cls, GROUPABLE_CLASS)) {
            props.put("ClientServerObjectGroupManager", create(GROUPS_CLASS, key));
        }
        if (parent != null) {
            props.put("PresentationName", cls == null ? words(className) : displayName(cls));
            props.put("Tags", new ArrayList<>());
        }
        if (Defaults.CREATORS.stream().anyMatch(c -> isA(cls, c))) {
            Class<?> element = elementClass(cls);
            List<String> types = element == null ? new ArrayList<>()
                    : concreteSubclasses(element).stream().map(Class::getName).collect(Collectors.toList());
            props.put("AvailableTypes", types);
            props.put("HiddenTypes", new ArrayList<>());
            if (ClassReads.of(cls).containsKey("CreatorProviders")) {
                props.put("CreatorProviders", types.stream().map(t -> Defaults.CREATOR_PROVIDER).collect(Collectors.toList()));
            }
        }
        Map<String, Object> reads = ClassReads.of(cls);
        Map<String, String> subObjects = new LinkedHashMap<>();
        _making.push(cls == null ? Object.class : cls);
        for (Map.Entry<String, Object> e : reads.entrySet()) {
            String own = Defaults.SUB_OBJECT_CLASSES.entrySet().stream().filter(d -> isA(cls, d.getKey()))
                    .map(d -> d.getValue().get(e.getKey())).filter(Objects::nonNull).findFirst().orElse(null);
            Class<?> made = own != null ? clientClass(own) : e.getValue() instanceof Class && !isReference((Class<?>) e.getValue(), cls, e.getKey(), reads)
                    ? madeClass((Class<?>) e.getValue(), cls) : null;
            if (props.containsKey(e.getKey()) || e.getValue() == ClassReads.UNKNOWN_CLASS || ConditionTypes.isType(cls, e.getKey(), e.getValue())) {
                continue;
            } else if (!(e.getValue() instanceof Class)) {
                props.put(e.getKey(), ClassReads.copy(Defaults.TAG_VALUES.getOrDefault(e.getKey(), e.getValue())));
            } else if (made != null && !_making.contains(made) && _making.size() <= MAX_DEPTH) {
                subObjects.put(e.getKey(), made.getName());
            }
        }
        subObjects.forEach((tag, subClass) -> props.put(tag, subObject(subClass, key)));
        _making.pop();
        String typed = subObjects.keySet().stream().map(t -> (String) props.get(t))
                .filter(k -> isA(clientClass(className(k)), TYPED_CLASS)).findFirst().orElse(null);
        for (Class<?> member : typed == null ? Set.<Class<?>>of() : ClassReads.typedMembers(cls)) {
            Class<?> made = madeClass(member);
            if (made != null) {
                keys(typed).add(create(made.getName(), key));
            }
        }
        if ("".equals(props.get("FilterModel")) && elementClass(cls) != null) {
            // a group's filter model: the client's model named after its members' class, plural
            // (CoordinateSystemGroup: ...CoordinateSystemsFilterModel; ManagerWithFilterModel.java:40)
            String ending = elementClass(cls).getSimpleName() + "sFilterModel";
            Arrays.stream(FilterModel.values()).map(Enum::name).filter(m -> m.endsWith(ending))
                    .min(Comparator.comparingInt(String::length)).ifPresentOrElse(m -> props.put("FilterModel", m), () -> {
                        // else the model of a manager's objects, with itself as its context (a Solve
                        // Physics block's continua: its SimulationObjects)
                        props.put("FilterModel", FilterModel.ManagerObjectsFilterModel.name());
                        props.put("Context", new ArrayList<>(List.of(key)));
                    });
        }
        for (Map.Entry<String, Map<String, Object>> e : Defaults.PROPERTIES.entrySet()) {
            if (isA(cls, e.getKey())) {
                props.putAll(e.getValue());
            }
        }
        for (Map.Entry<String, Map<String, Map<String, Object>>> e : Defaults.SUB_OBJECT_PROPERTIES.entrySet()) {
            if (isA(cls, e.getKey())) {
                e.getValue().forEach((tag, values) -> get((String) props.get(tag)).putAll(values));
            }
        }
        for (Map.Entry<String, List<String>> e : Defaults.MEMBERS.entrySet()) {
            if (isA(cls, e.getKey())) {
                for (String member : e.getValue()) {
                    String m = create(member, key);
                    get(m).putAll(Defaults.MEMBER_PROPERTIES.getOrDefault(member, Map.of()));
                    keys(key).add(m);
                }
            }
        }
        if (isA(cls, UNITS_MANAGER_CLASS)) {
            Set<String> names = new LinkedHashSet<>(unitNames());
            names.addAll(new TreeSet<>(Defaults.UNITS.keySet()));
            for (String name : names) {
                String units = create(UNITS_CLASS, key);
                get(units).putAll(Defaults.UNITS.getOrDefault(name, Defaults.units(-1, 1.0)));
                get(units).put("PresentationName", name);
                keys(key).add(units);
            }
        }
        for (Map.Entry<String, Object> e : reads.entrySet()) {
            if (e.getValue() instanceof Class && !props.containsKey(e.getKey())) {
                List<Object> own = new ArrayList<>(props.containsKey("Keys") ? keys(key) : List.of());
                own.addAll(props.values());
                own.stream().filter(k -> isKey(k) && key.equals(get((String) k).get("Parent")) && isA(clientClass(className((String) k)), ((Class<?>) e.getValue()).getName()))
                        .findFirst().ifPresent(k -> props.put(e.getKey(), k));
            }
            if (e.getValue() instanceof Class && !props.containsKey(e.getKey())) {
                // the member that the manager named after its class holds from its making (the lab system)
                Class<?> ref = (Class<?>) e.getValue();
                Defaults.MEMBERS.entrySet().stream().filter(d -> d.getKey().endsWith("." + ref.getSimpleName() + "Manager"))
                        .flatMap(d -> d.getValue().stream()).filter(m -> isA(clientClass(m), ref.getName()))
                        .flatMap(m -> keysOf(m).stream()).findFirst().ifPresent(k -> props.put(e.getKey(), k));
            }
            for (String owner = parent; e.getValue() instanceof Class && !props.containsKey(e.getKey()) && owner != null
                    && Defaults.REFERENCES.entrySet().stream().noneMatch(d -> isA(cls, d.getKey()) && d.getValue().equals(e.getKey()));
                    owner = (String) get(owner).get("Parent")) {
                if (isA(clientClass(className(owner)), ((Class<?>) e.getValue()).getName())) {
                    props.put(e.getKey(), owner);
                }
            }
            if (e.getValue() instanceof Class && !props.containsKey(e.getKey()) && Defaults.NULL_REFERENCES.containsKey(((Class<?>) e.getValue()).getName())) {
                // the null object that the manager named after its class holds (a new report's field function)
                String ref = ((Class<?>) e.getValue()).getName();
                keysOf(ref + "Manager").stream().map(m -> get(m).get(Defaults.NULL_REFERENCES.get(ref))).filter(ObjectStore::isKey)
                        .findFirst().ifPresent(k -> props.put(e.getKey(), k));
            }
            if (e.getValue() instanceof Class && !props.containsKey(e.getKey()) && isA((Class<?>) e.getValue(), UNITS_CLASS)) {
                Object dimensions = props.getOrDefault("DimensionsVector", Defaults.UNITS_DIMENSIONS.entrySet().stream().filter(d -> isA(cls, d.getKey()))
                        .map(Map.Entry::getValue).findFirst().orElse(Defaults.units(-1, 1.0).get("DimensionsVector")));
                preferredUnits(dimensions).ifPresent(u -> props.put(e.getKey(), u));
            }
        }
        PreferredUnits.ofComponents(this, key);
        PreferredUnits.ofQuantities(this, key);
        ConditionTypes.made(this, key, cls);
        return key;
    }

    /** The units managers' preferred units of those dimensions (a DimensionsVector), if any. */
    Optional<Object> preferredUnits(Object dimensions) {
        return keysOf(UNITS_MANAGER_CLASS).stream().flatMap(m -> keys(m).stream()).filter(u -> Boolean.TRUE.equals(get((String) u).get("Preferred"))
                && dimensions.equals(get((String) u).get("DimensionsVector"))).findFirst();
    }

    /**
     * A sub-object read of a class that one of the root's sub-modules manages (the one whose member
     * class is nearest; not the protocol's own NamedObject) and names (a method of it gives that
     * class: PlotManager.createMonitorPlot, MonitorManager.getIterationMonitor; not a scene's
     * CurrentView of the view manager's VisViews) is a reference to that manager's member of the
     * class, made as its member where it has none (a solver manager's residual plot, a member of
     * the plot manager; a monitor plot's x axis monitor, the monitor manager's iteration monitor);
     * any other is made, owned by its reader.
     */
    private String subObject(String className, String owner) {
        Class<?> cls = clientClass(className);
        String manager = null;
        for (Object module : managerManager == null || isA(cls, MANAGER_CLASS) ? List.of() : keys(managerManager)) {
            Class<?> element = elementClass(clientClass(className((String) module)));
            if (element != null && element.isAssignableFrom(cls) && !element.getPackageName().equals("star.base.neo")
                    && Arrays.stream(clientClass(className((String) module)).getMethods()).anyMatch(m -> m.getReturnType() == cls)
                    && (manager == null || elementClass(clientClass(className(manager))).isAssignableFrom(element))) {
                manager = (String) module;
            }
        }
        if (manager == null || manager.equals(owner)) {
            return create(className, owner);
        }
        Object member = keys(manager).stream().filter(k -> isA(clientClass(className((String) k)), className)).findFirst().orElse(null);
        if (member == null) {
            member = create(className, manager);
            get((String) member).put("PresentationName", uniqueName(manager, displayName(cls)));
            keys(manager).add(member);
        }
        return (String) member;
    }

    /**
     * The names of the units the client looks up by name (ClassReads.unitNames), found once.
     */
    private static synchronized Set<String> unitNames() {
        if (_unitNames == null) {
            clientClasses();
            _unitNames = ClassReads.unitNames(_classFiles);
        }
        return _unitNames;
    }

    /**
     * Whether an object of that class read by another (whose reads are given) is a reference to an
     * object held elsewhere rather than a sub-object it owns: the class is a member class of the
     * manager named after it (Region of RegionManager, Units of UnitsManager: a boundary's region, a
     * quantity's units) or a subclass of one, and is no manager itself (a region's boundary manager
     * is its own); unless the reader also holds a manager of that class (a plot's x axis type
     * beside the manager of its y axis types), except where the reader shows it in a row of objects
     * held elsewhere (ClassReads.shownAsObjects: a workflow's active block, none of its own; none
     * until a play names one of its blocks). A manager's read of its members' class or a
     * superclass of it (the workflow manager's selected workflow, an AutomationWorkflow; the view
     * manager's initial tree view, none until the user sets one) is one too, as is a tag of
     * Defaults.REFERENCES (an image annotation's view object).
     */
    static boolean isReference(Class<?> cls, Class<?> reader, String tag, Map<String, Object> reads) {
        Class<?> members = elementClass(reader);
        if (members != null && cls.isAssignableFrom(members)
                || Defaults.REFERENCES.entrySet().stream().anyMatch(d -> isA(reader, d.getKey()) && d.getValue().equals(tag))) {
            return true;
        }
        return !isA(cls, MANAGER_CLASS) && memberClasses().stream().anyMatch(m -> m.isAssignableFrom(cls))
                && (reads.values().stream().noneMatch(r -> r instanceof Class && isA((Class<?>) r, MANAGER_CLASS)
                        && memberClasses().contains(elementClass((Class<?>) r)) && elementClass((Class<?>) r).isAssignableFrom(cls))
                        || ClassReads.shownAsObjects(reader).contains(tag));
    }

    private static synchronized Set<Class<?>> memberClasses() {
        if (_memberClasses == null) {
            _memberClasses = new HashSet<>();
            for (Class<?> c : clientClasses()) {
                Class<?> element = isA(c, MANAGER_CLASS) ? elementClass(c) : null;
                if (element != null && c.getSimpleName().equals(element.getSimpleName() + "Manager")) {
                    _memberClasses.add(element);
                }
            }
        }
        return _memberClasses;
    }

    /**
     * The name the client shows for the class: its StarBean display (as StarBeanInfo localizes it)
     * where it declares one, else its simple name as words.
     */
    static String displayName(Class<?> cls) {
        StarBean bean = cls.getAnnotation(StarBean.class);
        if (bean == null || bean.display().isEmpty()) {
            return words(cls.getSimpleName());
        }
        try {
            return Localizer.getInstance(cls).get(cls, "bean.display");
        } catch (MissingResourceException | LinkageError e) {
            return bean.display();
        }
    }

    /**
     * A class's simple name as words: "RegionManager" gives "Region Manager".
     */
    static String words(String simpleName) {
        return simpleName.substring(simpleName.lastIndexOf('.') + 1).replaceAll("(?<=[a-z0-9])(?=[A-Z])", " ");
    }

    boolean has(String key) {
        return _objects.containsKey(key);
    }

    /** The answer to a command naming the first of the keys that names no object; null if all do. */
    Map<String, Object> notFound(Collection<?> keys) {
        for (Object key : keys) {
            if (!has(String.valueOf(key))) {
                return StandInServer.notFound(key);
            }
        }
        return null;
    }

    Map<String, Object> get(String key) {
        return _objects.get(key);
    }

    String findById(long id) {
        for (String key : _objects.keySet()) {
            if (id(key) == id) {
                return key;
            }
        }
        return null;
    }

    /**
     * The keys of the objects of that client class or its subclasses.
     */
    List<String> keysOf(String className) {
        return _objects.keySet().stream().filter(k -> isA(clientClass(className(k)), className)).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    List<Object> keys(String manager) {
        return (List<Object>) _objects.get(manager).computeIfAbsent("Keys", k -> new ArrayList<>());
    }

    /**
     * The object's visual id where the store gives one: a lookup table's is its color map, which its
     * icon is drawn from (ObjectIconFactory.java:276); null else.
     */
    String visualId(String key) {
        Object map = _objects.get(key).get("ColorMap");
        return isA(classOf(key), LOOKUP_TABLE_CLASS) && map instanceof Map ? Wire.format(map) : null;
    }

    /**
     * The stored properties, plus InUse: whether another object refers to this one, licensed:
     * false, as the stand-in holds no licence for anything (Model.isLicensed reads it), and each
     * list its class derives (ClassReads.derivedLists) with the objects of the list's class, but
     * its owners, that name it under a tag their class reads as the class of its getter (a
     * boundary's dependentInterfaces: the interfaces whose ParentBoundary0 or ParentBoundary1 it
     * is; not those whose InterfaceBoundary0 it is, read as an InterfaceBoundary), and a part's
     * Region, a part surface's Boundary: the one whose group lists it (Regions.held).
     */
    Map<String, Object> properties(String key) {
        Map<String, Object> props = new LinkedHashMap<>(_objects.get(key));
        if (key.equals(root)) {
            // the client reads the root as its own parent (ProxyProfile.getSourceProfile, ReferenceDependencyItemPath.getPath)
            props.put("Parent", root);
        }
        Regions.held(this, key).forEach((tag, holder) -> props.compute(tag, (t, v) -> holder));
        props.put("InUse", !references(key).isEmpty());
        props.put("licensed", false);
        String visualId = visualId(key);
        if (visualId != null) {
            props.put("VisualId", visualId);
        }
        ClassReads.derivedLists(classOf(key)).forEach((tag, of) -> {
            List<Object> list = new ArrayList<>(props.get(tag) instanceof List ? (List<?>) props.get(tag) : List.of());
            _objects.forEach((other, p) -> {
                if (isA(classOf(other), of.get(0).getName()) && !list.contains(other) && !ownedBy(key, other)
                        && ClassReads.of(classOf(other)).entrySet().stream().anyMatch(r -> r.getValue() instanceof Class
                                && ((Class<?>) r.getValue()).isAssignableFrom(of.get(1)) && key.equals(p.get(r.getKey())))) {
                    list.add(other);
                }
            });
            props.put(tag, list);
        });
        return props;
    }

    /**
     * Objects that hold the key in a property. Ownership (Parent) and membership of its owning
     * manager (the Keys of its owner, or of a manager its owner holds: the manager manager's
     * sub-modules of the root, a region's typed objects) are not references, nor are those of the
     * object's own sub-objects back to it (a scene's displayer manager), nor those of the objects it
     * holds itself back to it (a boundary interface's sides, its InterfaceBoundary0 and 1 in its
     * boundaries' regions, whose Interface it is), nor those that only report it (see reports), nor
     * a displayer's part groups' (its Parts, visible and hidden parts, Displayer.java:228-241), which
     * only show it and which it leaves when deleted; a group's membership (a region's Parts, a
     * boundary's Part Surfaces, a derived part's Inputs) is.
     */
    List<Object> references(String key) {
        List<Object> refs = new ArrayList<>();
        Map<String, Object> own = _objects.getOrDefault(key, Map.of());
        Object owner = own.get("Parent");
        Set<Object> held = own.entrySet().stream().filter(h -> !h.getKey().equals("Parent")).map(Map.Entry::getValue).collect(Collectors.toSet());
        for (Map.Entry<String, Map<String, Object>> o : _objects.entrySet()) {
            boolean owning = o.getKey().equals(owner) || owner != null && owner.equals(o.getValue().get("Parent"));
            boolean side = held.contains(o.getKey());
            boolean shows = isA(classOf(o.getKey()), "star.common.PartGroup") && isA(classOf(o.getValue().get("Parent")), "star.vis.Displayer");
            for (Map.Entry<String, Object> p : o.getValue().entrySet()) {
                Object v = p.getValue();
                boolean refers = key.equals(v) || (v instanceof List && ((List<?>) v).contains(key));
                if (refers && uses(o.getKey(), p.getKey()) && !(p.getKey().equals("Keys") && (owning || shows)) && !ownedBy(o.getKey(), key) && !side) {
                    refs.add(o.getKey());
                    break;
                }
            }
        }
        return refs;
    }

    /** Whether what the object names under the tag is of use to it: not its owner (Parent), nor what it only reports. */
    static boolean uses(String key, String tag) {
        return !tag.equals("Parent") && !reports(key, tag);
    }

    /**
     * Whether the object names another under the tag only to report it: a summary's target (a
     * SummaryTargetProvider's TargetObject, what it writes out), a tag's objects (a
     * TaggedObjectsGroup's Keys, the objects that carry the tag, Tags.java), a tree's group's objects
     * (a ClientServerObjectGroup's Keys, which only shows them in a folder, Regions.group), a layout
     * entry's scene or plot (a LayoutObject's ClientServerObject, which may be null, LayoutObject.java:12-15).
     * The summary has none once the target goes (its path shows "(none)", ObjectSummary.java:155-178), and the summary
     * that watches the target's parent then deletes it (ObjectSummary.java:511-529, 576-587).
     */
    static boolean reports(String key, String tag) {
        return tag.equals("TargetObject") && isA(classOf(key), "star.summary.SummaryTargetProvider")
                || tag.equals("Keys") && (isA(classOf(key), "star.common.TaggedObjectsGroup")
                        || isA(classOf(key), "star.base.neo.ClientServerObjectGroup"))
                || tag.equals("ClientServerObject") && isA(classOf(key), "star.coremodule.ui.layout.LayoutObject");
    }

    /**
     * Whether the object is the owner or one of its sub-objects, at any depth.
     */
    boolean ownedBy(String key, String owner) {
        for (String k = key; k != null && _objects.containsKey(k); k = (String) _objects.get(k).get("Parent")) {
            if (k.equals(owner)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A name not yet used by the manager's members: the base name, else "base 2", "base 3", ...
     */
    String uniqueName(String manager, String baseName) {
        List<Object> names = new ArrayList<>();
        for (Object k : keys(manager)) {
            names.add(_objects.get(k).get("PresentationName"));
        }
        String name = baseName;
        for (int n = 2; names.contains(name); n++) {
            name = baseName + " " + n;
        }
        return name;
    }

    /**
     * Deletes the object and everything it owns; returns the deleted keys.
     */
    List<String> delete(String key) {
        List<String> deleted = new ArrayList<>();
        deleted.add(key);
        _objects.remove(key);
        for (String other : new ArrayList<>(_objects.keySet())) {
            if (_objects.containsKey(other) && key.equals(_objects.get(other).get("Parent"))) {
                deleted.addAll(delete(other));
            }
        }
        return deleted;
    }

    /**
     * The whole store, for the session file: every object's properties by key.
     */
    Map<String, Map<String, Object>> objects() {
        return _objects;
    }

    long nextId() {
        return _nextId;
    }

    /**
     * Replaces the store's objects and next id with those of a session file.
     */
    void replace(Map<String, Map<String, Object>> objects, long nextId) {
        _objects.clear();
        _objects.putAll(objects);
        _nextId = nextId;
    }
}
