/*
 * Stand-in for the simulation server (a host program that is not part of this project): its
 * store of server objects. Each object has a key "<client class>_<id>" (ids are never reused)
 * and a dictionary of properties; managers list their members in "Keys", and every object but
 * the root names its owner in "Parent".
 */
package starserver;

import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

final class ObjectStore {

    private static final Pattern KEY_PATTERN = Pattern.compile("^(\\w+(\\.\\w+)*)_\\d+$");

    static final String OBJECT_CLASS = "star.base.neo.ClientServerObject";
    static final String MANAGER_CLASS = "star.base.neo.ClientServerObjectManager";
    private static final String GROUPABLE_CLASS = "star.base.neo.GroupableObjectManager";
    private static final String GROUPS_CLASS = "star.base.neo.ClientServerObjectGroupManager";

    private final Map<String, Map<String, Object>> _objects = new LinkedHashMap<>();
    private long _nextId = 1;

    final String root;
    final String managerManager;
    final String taskManager;

    /**
     * The initial tree: the simulation root, its manager of sub-module managers, its task manager
     * and its licence reservations.
     */
    ObjectStore(String releaseNumber) {
        root = create("star.common.Simulation", null);
        managerManager = create("star.common.ManagerManager", root);
        taskManager = create("star.common.TaskManager", root);
        get(managerManager).put("Keys", new ArrayList<>());
        Map<String, Object> r = get(root);
        r.put("ManagerManager", managerManager);
        r.put("TaskManager", taskManager);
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
        String policy = create("star.common.AccessControlPolicy", root);
        get(policy).put("EditableClassNames", new ArrayList<>());
        r.put("AccessControlPolicy", policy);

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
     * Creates an object of the given client class, owned by parent (null for the root). A manager
     * gets its Keys; a groupable manager also gets the manager of its groups, which
     * GroupableObjectManager reads for its children.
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
        return key;
    }

    boolean has(String key) {
        return _objects.containsKey(key);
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

    @SuppressWarnings("unchecked")
    List<Object> keys(String manager) {
        return (List<Object>) _objects.get(manager).computeIfAbsent("Keys", k -> new ArrayList<>());
    }

    /**
     * The stored properties, plus InUse: whether another object refers to this one, and licensed:
     * false, as the stand-in holds no licence for anything (Model.isLicensed reads it).
     */
    Map<String, Object> properties(String key) {
        Map<String, Object> props = new LinkedHashMap<>(_objects.get(key));
        props.put("InUse", !references(key).isEmpty());
        props.put("licensed", false);
        return props;
    }

    /**
     * Objects that hold the key in a property. Ownership (Parent) and membership (a manager's
     * Keys) are not references.
     */
    List<Object> references(String key) {
        List<Object> refs = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> o : _objects.entrySet()) {
            for (Map.Entry<String, Object> p : o.getValue().entrySet()) {
                Object v = p.getValue();
                boolean refers = key.equals(v) || (v instanceof List && ((List<?>) v).contains(key));
                if (refers && !p.getKey().equals("Parent") && !p.getKey().equals("Keys") && !o.getKey().equals(key)) {
                    refs.add(o.getKey());
                    break;
                }
            }
        }
        return refs;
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
}
