/*
 * Stand-in for the simulation server (a host program that is not part of this project): the
 * commands that group geometry parts (CompositeParts), copy, transform and explode them, tell what
 * a composite part holds (CompositePart.GetAssemblyInfo) and what surfaces parts have, what a part
 * holds (its child parts, its part surfaces) and which parts hold nothing, the class of the object a create
 * command names by its base name (a plane section among the implicit parts) and the tags a new
 * object keeps the objects it is made from under (an interface's boundaries).
 */
package starserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class Parts {

    private static final String COMPOSITE_PART = "star.common.CompositePart";
    private static final String GEOMETRY_PART = "star.common.GeometryPart";
    private static final String PART_SURFACE = "star.common.PartSurface";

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
        Map<String, Object> missing = _store.notFound(parts);
        if (missing != null) {
            return missing;
        }
        String composite = _store.create(COMPOSITE_PART, manager);
        _store.get(composite).put("PresentationName",
                _store.uniqueName(manager, ObjectStore.displayName(ObjectStore.clientClass(COMPOSITE_PART))));
        _store.keys(manager).add(composite);
        String children = (String) _store.get(composite).get("ChildParts");
        for (Object part : parts) {
            _server.move((String) part, children);
        }
        _server.keysChanged(manager);
        _server.keysChanged(children);
        return new LinkedHashMap<>(Map.of("CompositePart", composite));
    }

    /**
     * CompositePart.GetAssemblyInfo (CompositePart.getAssemblyInfo, which a part's menu reads):
     * Types, the classes of the parts the composite holds in its ChildParts, at any depth (none for
     * a part holding none); Dummy false and AllPartsAreDetached true, as the stand-in makes no dummy
     * part (GeometryPart.isDummy) and no part that an operation keeps attached.
     */
    Map<String, Object> assemblyInfo(String composite) {
        Set<String> types = new LinkedHashSet<>();
        List<String> parts = new ArrayList<>(List.of(composite));
        for (int i = 0; i < parts.size(); i++) {
            Object children = _store.get(parts.get(i)).get("ChildParts");
            for (Object part : ObjectStore.isKey(children) && _store.has((String) children) ? _store.keys((String) children) : List.of()) {
                types.add(ObjectStore.className((String) part));
                parts.add((String) part);
            }
        }
        Map<String, Object> info = new LinkedHashMap<>(Map.of("AllPartsAreDetached", true, "Dummy", false));
        info.put("Types", new ArrayList<>(types));
        return info;
    }

    /**
     * DuplicatePart: a copy of the Part, of its class and with its settings, in the given manager
     * under a unique name, holding copies of what the part holds (holders: a composite's children,
     * at any depth), answered as PartClone.
     */
    Map<String, Object> duplicate(Map<String, Object> params) {
        String manager = String.valueOf(params.get("GeometryPartManager"));
        Map<String, Object> missing = _store.notFound(List.of(String.valueOf(params.get("Part")), manager));
        if (missing != null) {
            return missing;
        }
        String part = (String) params.get("Part");
        return new LinkedHashMap<>(Map.of("PartClone", copy(part, manager, _store.uniqueName(manager, String.valueOf(_store.get(part).get("PresentationName"))))));
    }

    private String copy(String part, String manager, String name) {
        String clone = _store.create(ObjectStore.className(part), manager);
        // what the part holds, no reference its place gives a new part (the composite it is made in)
        _store.get(clone).keySet().removeIf(tag -> !_store.get(part).containsKey(tag));
        _store.get(clone).put("PresentationName", name);
        _store.keys(manager).add(clone);
        _server.copyProperties(part, clone);
        List<String> holders = holders(_store, part);
        _store.get(part).forEach((tag, holder) -> {
            for (Object member : holders.contains(holder) ? List.copyOf(_store.keys((String) holder)) : List.of()) {
                copy((String) member, (String) _store.get(clone).get(tag), String.valueOf(_store.get((String) member).get("PresentationName")));
            }
        });
        _server.keysChanged(manager);
        return clone;
    }

    /**
     * TranslateParts, ScaleParts, RotateParts, ReflectParts: the Parts, which hold no geometry here
     * to move, are the transformed parts (Parts).
     */
    Map<String, Object> transformed(Map<String, Object> params) {
        List<?> parts = params.get("Parts") instanceof List ? (List<?>) params.get("Parts") : List.of();
        Map<String, Object> missing = _store.notFound(parts);
        return missing != null ? missing : new LinkedHashMap<>(Map.of("Parts", parts));
    }

    /**
     * ExplodeCompositeParts (the Parts) or ExplodeCompositePart (the CompositePart): the children
     * of each composite move to its manager under unique names, which tells the client; the
     * composites, to be deleted by the caller.
     */
    List<Object> explode(Map<String, Object> params) {
        List<Object> composites = new ArrayList<>(params.get("Parts") instanceof List ? (List<?>) params.get("Parts") : List.of(params.get("CompositePart")));
        composites.removeIf(c -> !_store.has(String.valueOf(c)) || !ObjectStore.isA(ObjectStore.classOf(c), COMPOSITE_PART));
        for (Object composite : composites) {
            String manager = (String) _store.get((String) composite).get("Parent");
            for (Object child : List.copyOf(_store.keys((String) _store.get((String) composite).get("ChildParts")))) {
                // under a name the manager's parts do not have yet
                String name = _store.uniqueName(manager, String.valueOf(_store.get((String) child).get("PresentationName")));
                _server.move((String) child, manager);
                if (!name.equals(_store.get((String) child).put("PresentationName", name))) {
                    _server.objectNotify((String) child, "firePropertyChange", new LinkedHashMap<>(Map.of("property", "PresentationName")));
                }
            }
            _server.keysChanged(manager);
        }
        return composites;
    }

    /**
     * What a part holds: the managers of parts (a composite's ChildParts) or of part surfaces it
     * owns; a manager holds its own members.
     */
    static List<String> holders(ObjectStore store, String key) {
        return ObjectStore.isA(ObjectStore.classOf(key), ObjectStore.MANAGER_CLASS) ? List.of(key) : store.get(key).values().stream()
                .filter(v -> ObjectStore.isKey(v) && store.has((String) v) && key.equals(store.get((String) v).get("Parent"))
                        && Stream.of(GEOMETRY_PART, PART_SURFACE).anyMatch(c -> ObjectStore.isA(member((String) v), c)))
                .map(String.class::cast).distinct().collect(Collectors.toList());
    }

    /** The parts under the objects (what they hold, holders), at any depth. */
    static List<String> under(ObjectStore store, List<?> objects) {
        List<String> from = objects.stream().map(String::valueOf).filter(store::has).collect(Collectors.toList());
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < from.size(); i++) {
            for (String holder : holders(store, from.get(i))) {
                store.keys(holder).stream().map(String.class::cast).filter(k -> ObjectStore.isA(ObjectStore.classOf(k), GEOMETRY_PART)
                        && !parts.contains(k)).forEach(k -> {
                            parts.add(k);
                            from.add(k);
                        });
            }
        }
        return parts;
    }

    /** Whether the part holds nothing (holders): no child part, no part surface. */
    static boolean empty(ObjectStore store, String part) {
        return ObjectStore.isA(ObjectStore.classOf(part), GEOMETRY_PART) && holders(store, part).stream().allMatch(h -> store.keys(h).isEmpty());
    }

    /**
     * What a composite part's menu asks of the surfaces of the given parts: whether their leaf
     * parts are shells or volumes (CheckLeafGeometryPartTopology: HasShell, HasVolume) and whether
     * one of their surfaces is tagged for 2D meshing (IsOnePartTaggedFor2DMeshing: TaggedFor2D).
     * The part surfaces the stand-in holds (a mesh part's, read from its file's names) carry no
     * faces and no 2D tag, so each is false.
     */
    static Map<String, Object> surfaces(String command) {
        return new LinkedHashMap<>(command.equals("IsOnePartTaggedFor2DMeshing") ? Map.of("TaggedFor2D", false)
                : Map.of("HasShell", false, "HasVolume", false));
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
     * The sides of an object made between given objects: a reference its class reads and it does
     * not hold (InterfaceBoundary0), ending with the last word of a tag it holds a given object under
     * (ParentBoundary0: Boundary0), of a subclass of that object's class that its manager holds
     * (InterfaceBoundary, a Boundary), is a new member of that manager (the given boundary's region's
     * boundaries) named after the object, which it reads back where its class reads the object's
     * class (InterfaceBoundary.getInterface). Where that manager holds no such member, the side is
     * one of a manager the given object holds that does, of a subclass of that manager's class
     * (an interface made from regions, region0: its InterfaceBoundary0 in the region's boundaries),
     * under a tag ending with that class's name and the argument's last digits (Boundary0).
     */
    void sides(String key) {
        Map<String, Object> props = _store.get(key);
        Class<?> cls = ObjectStore.clientClass(ObjectStore.className(key));
        ClassReads.of(cls).forEach((tag, read) -> {
            for (Map.Entry<String, Object> held : new ArrayList<>(props.entrySet())) {
                String given = ObjectStore.isKey(held.getValue()) ? (String) held.getValue() : null;
                Class<?> givenClass = given == null ? null : ObjectStore.clientClass(ObjectStore.className(given));
                String manager = given == null || !_store.has(given) ? null : (String) _store.get(given).get("Parent");
                String word = held.getKey().substring(lastWord(held.getKey()));
                String digits = held.getKey().replaceFirst("^.*?(\\d*)$", "$1");
                String own = read instanceof Class && !holds(manager, (Class<?>) read) && given != null && _store.has(given)
                        ? _store.get(given).values().stream().filter(v -> ObjectStore.isKey(v) && _store.has((String) v)
                                && given.equals(_store.get((String) v).get("Parent")) && holds((String) v, (Class<?>) read)
                                && tag.endsWith(member((String) v).getSimpleName() + digits))
                                .map(String.class::cast).findFirst().orElse(null) : null;
                if (own != null) {
                    manager = own;
                    givenClass = member(own);
                    word = givenClass.getSimpleName() + digits;
                }
                Class<?> element = manager == null ? null : member(manager);
                if (read instanceof Class && !props.containsKey(tag) && element != null && givenClass != null && givenClass != read
                        && givenClass.isAssignableFrom((Class<?>) read) && element.isAssignableFrom((Class<?>) read)
                        && ObjectStore.concreteClass(((Class<?>) read).getName()) != null && tag.endsWith(word)) {
                    String side = _store.create(((Class<?>) read).getName(), manager);
                    ClassReads.of((Class<?>) read).forEach((t, r) -> {
                        if (r instanceof Class && ((Class<?>) r).isAssignableFrom(cls)) {
                            _store.get(side).put(t, key);
                        }
                    });
                    _store.get(side).put("PresentationName", _store.uniqueName(manager, String.valueOf(props.get("PresentationName"))));
                    _store.keys(manager).add(side);
                    props.put(tag, side);
                    _server.keysChanged(manager);
                }
            }
        });
    }

    /** Whether the manager's members may be of the class (a region's boundaries: an InterfaceBoundary). */
    private boolean holds(String manager, Class<?> cls) {
        Class<?> element = manager == null || !_store.has(manager) ? null : member(manager);
        return element != null && element.isAssignableFrom(cls);
    }

    /** The class of a manager's members (a region's boundaries: Boundary). */
    private static Class<?> member(String manager) {
        return ObjectStore.elementClass(ObjectStore.clientClass(ObjectStore.className(manager)));
    }

    /** Where the last word of a tag begins (ParentBoundary0: at Boundary0). */
    private static int lastWord(String tag) {
        int i = tag.length() - 1;
        while (i > 0 && !Character.isUpperCase(tag.charAt(i))) {
            i--;
        }
        return i;
    }

    /**
     * The tag a new object keeps an object given to its create command under: the tag its class
     * reads, of the given object's class, that is (else that ends with) the argument's name
     * (boundary0 of a boundary interface: ParentBoundary0; region0: Region0), else the argument's
     * name.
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
        return found.stream().filter(argument::equalsIgnoreCase).findFirst().orElse(found.isEmpty() ? argument : found.get(0));
    }
}
