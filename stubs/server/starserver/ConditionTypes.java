/*
 * Stand-in for the simulation server (a host program that is not part of this project): the
 * condition types. The simulation's ConditionTypeManager holds one object of each concrete
 * ConditionType class of the client (ConditionTypeManager.get: exactly one; Boundary.setBoundaryType
 * takes it from there). A model part's type, which it reads under a tag ending in Type
 * (ModelPart.java:24-28: BoundaryType, RegionType, ...), is one of them, and its AvailableTypes
 * (its Type row's choices, ConditionTypeEditor) lists those of the class it reads there that a
 * part of its kind takes: the boundary types named after an interface type (InternalBoundary after
 * InternalInterface, BlowerInletBoundary after BlowerInterface) are those of an interface's
 * boundaries (InterfaceBoundary, HubInterfaceBoundary), the others those of any other boundary.
 */
package starserver;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class ConditionTypes {

    static final String MANAGER_CLASS = "star.common.ConditionTypeManager";
    static final String TYPE_CLASS = "star.common.ConditionType";
    private static final String PART_CLASS = "star.common.ModelPart";
    private static final String BOUNDARY_TYPE_CLASS = "star.common.BoundaryType";
    private static final String INTERFACE_TYPE_CLASS = "star.common.InterfaceType";
    private static final String INTERFACE = "Interface";

    private ConditionTypes() {
    }

    /** Whether the object of that class reads its type under the tag (a class it reads there). */
    static boolean isType(Class<?> cls, String tag, Object read) {
        return ObjectStore.isA(cls, PART_CLASS) && tag.endsWith("Type") && read instanceof Class
                && ObjectStore.isA((Class<?>) read, TYPE_CLASS);
    }

    /**
     * What a new object of that class holds: the manager its types, a part those it may take and
     * its type, of the class Defaults.PART_TYPES names for it where it may take it, else the first.
     */
    static void made(ObjectStore store, String key, Class<?> cls) {
        Map<String, Object> props = store.get(key);
        if (ObjectStore.isA(cls, MANAGER_CLASS)) {
            for (Class<?> type : ObjectStore.concreteSubclasses(ObjectStore.clientClass(TYPE_CLASS))) {
                store.keys(key).add(store.create(type.getName(), key));
            }
        }
        for (Map.Entry<String, Object> e : ClassReads.of(cls).entrySet()) {
            if (isType(cls, e.getKey(), e.getValue()) && ObjectStore.isKey(props.get("AvailableTypes"))) {
                Class<?> read = (Class<?>) e.getValue();
                List<Object> types = store.keysOf(MANAGER_CLASS).stream().flatMap(m -> store.keys(m).stream())
                        .filter(t -> read.isAssignableFrom(ObjectStore.classOf(t)) && (!ObjectStore.isA(ObjectStore.classOf(t), BOUNDARY_TYPE_CLASS)
                                || namedAfterInterface(ObjectStore.classOf(t)) == cls.getSimpleName().contains(INTERFACE)))
                        .collect(Collectors.toList());
                store.keys((String) props.get("AvailableTypes")).addAll(types);
                String named = Defaults.PART_TYPES.entrySet().stream().filter(d -> ObjectStore.isA(cls, d.getKey()))
                        .map(Map.Entry::getValue).findFirst().orElse(null);
                types.stream().filter(t -> ObjectStore.className((String) t).equals(named)).findFirst()
                        .or(() -> types.stream().findFirst()).ifPresent(t -> props.put(e.getKey(), t));
            }
        }
    }

    private static boolean namedAfterInterface(Class<?> type) {
        return ObjectStore.concreteSubclasses(ObjectStore.clientClass(INTERFACE_TYPE_CLASS)).stream()
                .map(i -> i.getSimpleName().replace(INTERFACE, ""))
                .anyMatch(name -> !name.isEmpty() && type.getSimpleName().startsWith(name));
    }
}
