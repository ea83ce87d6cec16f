/*
 * Stand-in for the simulation server (a host program that is not part of this project): the
 * commands that group geometry parts (CompositeParts), the class of the object a create command
 * names by its base name (a plane section among the implicit parts) and the tags a new object
 * keeps the objects it is made from under (an interface's boundaries).
 */
package starserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Parts {

    private static final String COMPOSITE_PART = "star.common.CompositePart";

    private final StandInServer _server;
    private final ObjectStore _store;

    Parts(StandInServer server, ObjectStore store) {
        _server = server;
        _store = store;
    }

    /**
     * CompositeParts: a new composite part in the manager the command is sent to, named after its
     * class, into whose ChildParts the named parts (Parts) move from their managers; the managers
     * and the moved parts (their Parent) tell the client. A part the store does not hold is an
     * error, and nothing moves.
     */
    @SuppressWarnings("unchecked")
    Map<String, Object> compositeParts(String manager, Map<String, Object> params) {
        List<Object> parts = params.get("Parts") instanceof List ? (List<Object>) params.get("Parts") : List.of();
        for (Object part : parts) {
            if (!_store.has(String.valueOf(part))) {
                return StandInServer.error("Object not found", "Object " + part + " does not exist");
            }
        }
        String composite = _store.create(COMPOSITE_PART, manager);
        _store.get(composite).put("PresentationName",
                _store.uniqueName(manager, ObjectStore.displayName(ObjectStore.clientClass(COMPOSITE_PART))));
        _store.keys(manager).add(composite);
        String children = (String) _store.get(composite).get("ChildParts");
        for (Object part : parts) {
            String from = (String) _store.get((String) part).get("Parent");
            if (from != null && _store.keys(from).remove(part)) {
                _server.keysChanged(from);
            }
            _store.get((String) part).put("Parent", children);
            _store.keys(children).add(part);
            _server.objectNotify((String) part, "firePropertyChange", new LinkedHashMap<>(Map.of("property", "Parent")));
        }
        _server.keysChanged(manager);
        _server.keysChanged(children);
        return new LinkedHashMap<>(Map.of("CompositePart", composite));
    }

    /**
     * The class made for a class a create command names: where that is abstract, its concrete
     * subclass whose display name is the name the command gives (CreateImplicitPart with the base
     * name "Plane Section": PlaneSection, not the first implicit part found), else the store's.
     */
    static Class<?> named(ObjectStore store, Class<?> cls, Object name) {
        if (cls != null && ObjectStore.concreteClass(cls.getName()) == null && name != null) {
            for (Class<?> c : ObjectStore.concreteSubclasses(cls)) {
                if (name.equals(ObjectStore.displayName(c))) {
                    return c;
                }
            }
        }
        return store.madeClass(cls);
    }

    /**
     * The tag a new object keeps an object given to its create command under: the tag its class
     * reads, of the given object's class, that ends with the argument's name (boundary0 of a
     * boundary interface: ParentBoundary0; region0: Region0), else the argument's name.
     */
    static String tag(Class<?> cls, String argument, Object value) {
        List<String> found = new ArrayList<>();
        if (ObjectStore.isKey(value)) {
            Class<?> given = ObjectStore.clientClass(ObjectStore.className((String) value));
            ClassReads.of(cls).forEach((tag, read) -> {
                if (read instanceof Class && given != null && ((Class<?>) read).isAssignableFrom(given)
                        && tag.toLowerCase().endsWith(argument.toLowerCase())) {
                    found.add(tag);
                }
            });
        }
        return found.isEmpty() ? argument : found.get(0);
    }
}
