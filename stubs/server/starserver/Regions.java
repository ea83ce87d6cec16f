/*
 * Stand-in for the simulation server (a host program that is not part of this project): the groups
 * a groups manager holds of its owner's objects (a region manager's, a boundary manager's), shell
 * regions made from boundaries, the sides of an interface swapped, a region copied, and what the
 * Mesh menu asks of a region's cells, of which the stand-in, meshing nothing, has none; parts
 * assigned to regions (RegionManager.newRegionsFromParts, a region's Parts gaining parts), the
 * regions holding them in their Parts and their part surfaces in the regions' boundaries, a part
 * in one region at most and a part surface in one boundary, which each names, and the region
 * parts share (GetCommonRegion).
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

final class Regions {

    private static final String REGION_MANAGER = "star.common.RegionManager";
    private static final String GROUP_CLASS = "star.base.neo.ClientServerObjectGroup";
    private static final String COMPOSITE_PART = "star.common.CompositePart";

    /**
     * What is held by one holder at most, its class first: a part by the region whose Parts list it,
     * a part surface by the boundary whose PartSurfaces list it; then the tag it names its holder
     * under (GeometryPart.hasRegion, PartSurface.hasBoundary), the holder's class and the tag of the
     * holder's group.
     */
    private static final List<List<String>> HELD = List.of(List.of("star.common.GeometryPart", "Region", "star.common.Region", "Parts"),
            List.of("star.common.PartSurface", "Boundary", "star.common.Boundary", "PartSurfaces"));

    private final StandInServer _server;
    private final ObjectStore _store;
    private final Members _members;

    Regions(StandInServer server, ObjectStore store, Members members) {
        _server = server;
        _store = store;
        _members = members;
    }

    /**
     * The groups manager's commands (ClientServerObjectGroupManager.java:40, 85, 91). CreateGroup:
     * a new empty group named Name, made unique among its groups. GroupObjects: the objects (Keys)
     * leave the groups that hold them, at any depth, and join the group named Name, made if there
     * is none; an empty Name leaves them in none (GroupableObjectManager.removeFromGroups). The
     * name of a group's own groups manager's group (objects dropped on the group,
     * GroupableObjectManagerNode.java:604-616) puts them in that group and the groups holding it:
     * they leave every other group of its owner, and so the owner's top level. ReleaseGroupObjects
     * and UnGroupObjects (the manager's UnGroup): the groups go, their objects stay in the owner
     * alone; UnGroupObjects of a group's own groups manager (the group's UnGroup) dissolves the
     * group, its objects staying where it was. The owner's objects read anew, as its children are
     * its groups and the objects in none (GroupableObjectManager.getChildren). A group only shows
     * its objects: they are not in use for it (ObjectStore.reports).
     */
    @SuppressWarnings("unchecked")
    Map<String, Object> group(String command, String manager, Map<String, Object> params) {
        String name = String.valueOf(params.get("Name"));
        String owner = (String) _store.get(manager).get("Parent");
        String top = manager;
        if (command.equals("UnGroupObjects") && ObjectStore.className(owner).equals(GROUP_CLASS)) {
            top = (String) _store.get(owner).get("Parent");
            _members.removeAll(List.of(owner));
        } else if (command.endsWith("GroupObjects") && !command.equals("GroupObjects")) {
            _members.removeAll(new ArrayList<>(_store.keys(manager)));
        } else if (command.equals("CreateGroup")) {
            group(manager, _store.uniqueName(manager, name));
        } else {
            List<Object> objects = (List<Object>) params.get("Keys");
            Map<String, Object> missing = _store.notFound(objects);
            if (missing != null) {
                return missing;
            }
            List<String> into = new ArrayList<>();
            for (String g = owner; ObjectStore.className(g).equals(GROUP_CLASS) && name.equals(_store.get(owner).get("PresentationName"));
                    g = (String) _store.get(top).get("Parent")) {
                into.add(g);
                top = (String) _store.get(g).get("Parent");
            }
            leaveGroups(top, objects);
            if (into.isEmpty() && !name.isEmpty()) {
                into.add(_store.keys(manager).stream().map(String.class::cast)
                        .filter(g -> name.equals(_store.get(g).get("PresentationName"))).findFirst().orElseGet(() -> group(manager, name)));
            }
            for (String group : into) {
                _store.keys(group).addAll(objects);
                _server.keysChanged(group);
            }
        }
        _server.objectNotify((String) _store.get(top).get("Parent"), "notifyObjectsChanged", new LinkedHashMap<>());
        return new LinkedHashMap<>();
    }

    /** The objects leave the groups of the groups manager and of their own groups managers. */
    private void leaveGroups(String manager, List<Object> objects) {
        for (Object group : _store.keys(manager)) {
            if (_store.keys((String) group).removeAll(objects)) {
                _server.keysChanged((String) group);
            }
            leaveGroups((String) _store.get((String) group).get("ClientServerObjectGroupManager"), objects);
        }
    }

    private String group(String manager, String name) {
        String group = _store.create(GROUP_CLASS, manager);
        _store.get(group).put("PresentationName", name);
        _store.keys(manager).add(group);
        _server.keysChanged(manager);
        return group;
    }

    /**
     * createShellRegion and insertShellRegion (MeshManager.java:933-965): a shell region in the
     * regions, made as a create command makes one (StandInServer.create), whose Source Boundaries
     * are the given boundaries, or boundary0 and boundary1 it lies between; answered as ShellRegion.
     * Inserted between two boundaries (in place of their interface, InsertShellRegionInterfaceAction
     * .java:121-145, which then shows the interfaces), it has a boundary facing each, named and set
     * as it is, and an interface joins the two.
     */
    @SuppressWarnings("unchecked")
    Map<String, Object> shellRegion(String meshManager, Map<String, Object> params) {
        List<Object> boundaries = params.containsKey("Boundaries") ? (List<Object>) params.get("Boundaries")
                : List.of(params.get("boundary0"), params.get("boundary1"));
        Map<String, Object> missing = _store.notFound(boundaries);
        if (missing != null) {
            return missing;
        }
        Map<String, Object> reply = _server.create("CreateShellRegion", meshManager, new LinkedHashMap<>(Map.of("SourceBoundaries", boundaries)));
        String shell = (String) reply.get("ShellRegion");
        String sides = (String) _store.get(shell).get("BoundaryManager");
        for (Object boundary : params.containsKey("Boundaries") ? List.of() : boundaries) {
            String side = _members.copy((String) boundary, sides, String.valueOf(_store.get((String) boundary).get("PresentationName")));
            Map<String, Object> args = new LinkedHashMap<>(Map.of("boundary0", boundary, "boundary1", side));
            _server.create("CreateBoundaryInterface", _server.loadSubModule("star.common.InterfaceManager"), args);
        }
        return reply;
    }

    /**
     * SwapInterfaceBoundaries (BoundaryInterface.swapBoundaries): the interface's sides trade places,
     * each pair of what it holds under a tag ending in 0 and the same tag ending in 1 (its parent
     * boundaries, its interface boundaries), and the client hears of each.
     */
    Map<String, Object> swap(String boundaryInterface) {
        Map<String, Object> missing = _store.notFound(List.of(String.valueOf(boundaryInterface)));
        if (missing != null) {
            return missing;
        }
        Map<String, Object> props = _store.get(boundaryInterface);
        for (String tag : new ArrayList<>(props.keySet())) {
            String other = tag.substring(0, tag.length() - 1) + "1";
            if (tag.endsWith("0") && props.containsKey(other)) {
                props.put(other, props.put(tag, props.get(other)));
                _server.objectNotify(boundaryInterface, "firePropertyChange", new LinkedHashMap<>(Map.of("property", tag)));
                _server.objectNotify(boundaryInterface, "firePropertyChange", new LinkedHashMap<>(Map.of("property", other)));
            }
        }
        return new LinkedHashMap<>();
    }

    /**
     * DuplicateRegion (RepresentationManager.duplicateRegion, a region pasted on Regions): a region of
     * the same class in its manager with its settings (StandInServer.copyProperties) and a copy of
     * each of its boundaries, named as they are; not of those that are an interface's side, as the
     * copy is in no interface. Its name is made unique there; the client names it after. Answered as
     * Result.
     */
    Map<String, Object> duplicate(String region) {
        Map<String, Object> missing = _store.notFound(List.of(String.valueOf(region)));
        if (missing != null) {
            return missing;
        }
        String manager = (String) _store.get(region).get("Parent");
        String copy = _members.copy(region, manager, _store.uniqueName(manager, String.valueOf(_store.get(region).get("PresentationName"))));
        String boundaries = (String) _store.get(copy).get("BoundaryManager");
        for (Object boundary : _store.keys((String) _store.get(region).get("BoundaryManager"))) {
            if (!ObjectStore.isA(ObjectStore.classOf(boundary), "star.common.InterfaceBoundary")) {
                _members.copy((String) boundary, boundaries, String.valueOf(_store.get((String) boundary).get("PresentationName")));
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>(Map.of("Result", copy));
        reply.put("Created", copy);
        return reply;
    }

    /**
     * GetMeshReport of cells (MeshManager.getCellInfo, getCellInfoById; the Cell Editor's Apply): the
     * region holds no cells, so it is not a success, with an error naming the cell asked for, which
     * the client's output also shows. A report of regions or boundaries is not answered here.
     */
    Map<String, Object> meshReport(StandInServer.Client client, Map<String, Object> params) {
        Object ids = params.containsKey("ProstarIds") ? params.get("ProstarIds") : params.get("LocalCellIndices");
        if (ids == null) {
            return new LinkedHashMap<>();
        }
        Object region = params.get("Region");
        String message = "Cell " + (params.containsKey("ProstarIds") ? "id " : "index ") + ids + " is not in region "
                + (ObjectStore.isKey(region) && _store.has((String) region) ? _store.get((String) region).get("PresentationName") : region)
                + ": it holds no cells\n";
        Map<String, Object> reply = new LinkedHashMap<>(Map.of("success", false, "message", message));
        Map<String, Object> console = new LinkedHashMap<>(Map.of("command", "ConsoleMessage", "message", message, "severity", "ERROR"));
        _server.notify(client, console);
        return reply;
    }

    /**
     * NewRegionsFromParts: the Parts go to the regions the RegionMode asks for (OneRegionPerPart: a
     * new region per part, named after it; OneRegion: the given Region, else one new region for
     * all), into their Parts, and their part surfaces to the boundaries the BoundaryMode asks for in
     * those regions (see assign). Answers the counts RegionManager.printPartsToRegionsCounts reads:
     * the parts, the regions they went to, the part surfaces and the boundaries these went to; no
     * part curve, shell curve or interface. An object the store does not hold is an error, and
     * nothing is made.
     */
    @SuppressWarnings("unchecked")
    Map<String, Object> newRegionsFromParts(Map<String, Object> params) {
        List<Object> parts = params.get("Parts") instanceof List ? (List<Object>) params.get("Parts") : List.of();
        List<Object> given = new ArrayList<>(parts);
        Stream.of("Region", "Boundary").filter(params::containsKey).forEach(t -> given.add(params.get(t)));
        Map<String, Object> missing = _store.notFound(given);
        if (missing != null) {
            return missing;
        }
        String shared = (String) params.get("Region");
        Set<String> regions = new LinkedHashSet<>();
        Set<String> boundaries = new LinkedHashSet<>();
        Map<String, String> oneForAll = new LinkedHashMap<>();
        int surfaces = 0;
        for (Object part : parts) {
            String region = shared;
            if (region == null) {
                String manager = _server.loadSubModule(REGION_MANAGER);
                region = _members.member(manager, "OneRegionPerPart".equals(params.get("RegionMode"))
                        ? String.valueOf(_store.get((String) part).get("PresentationName")) : null);
                shared = "OneRegionPerPart".equals(params.get("RegionMode")) ? null : region;
            }
            regions.add(region);
            hold((String) part, region);
            String mode = String.valueOf(params.get("BoundaryMode"));
            String boundary = params.containsKey("Boundary") || !mode.equals("OneBoundary") ? (String) params.get("Boundary")
                    : oneForAll.computeIfAbsent(region, r -> _members.member((String) _store.get(r).get("BoundaryManager"), null));
            List<String> assigned = assign(region, (String) part, mode, boundary);
            surfaces += assigned.size();
            boundaries.addAll(assigned);
        }
        _server.inUseChanged(parts.stream());
        Map<String, Object> counts = new LinkedHashMap<>(Map.of("parts", parts.size(), "regions", regions.size(),
                "partSurfaces", surfaces, "boundaries", boundaries.size()));
        Stream.of("partCurves", "featureCurves", "shellCurves", "shellBoundaries", "interfaces").forEach(c -> counts.put(c, 0));
        return counts;
    }

    /**
     * A region's Parts or a boundary's PartSurfaces changed (ChangeManagerObjects: Set Part Region,
     * the parts dialog, a region's Parts row; Set Boundary, a boundary's Part Surfaces row; members,
     * what they held before): what it gained leaves any other region or boundary (hold), and each
     * part surface of a part a region gained gets a boundary of its own in the region, as
     * NewRegionsFromParts's first boundary mode gives; a part a region lost takes its part surfaces
     * out of the region's boundaries.
     */
    void changed(String group, Set<Object> members) {
        Object holder = _store.get(group).get("Parent");
        List<String> held = ObjectStore.isKey(holder) && _store.has((String) holder) ? kind(holder, 2) : null;
        if (held == null || !group.equals(_store.get((String) holder).get(held.get(3)))) {
            return;
        }
        for (Object key : List.copyOf(_store.keys(group))) {
            if (!members.contains(key) && kind(key, 0) == held) {
                hold((String) key, (String) holder);
                if (held == HELD.get(0)) {
                    assign((String) holder, (String) key, "OneBoundaryPerPartSurface", null);
                }
            }
        }
        members.stream().filter(k -> !_store.keys(group).contains(k) && _store.has((String) k) && kind(k, 0) == held)
                .forEach(k -> leave((String) holder, (String) k));
    }

    /**
     * A part's Region, a part surface's Boundary set (PartSurface.setBoundary, its Boundary row): it
     * is held by that one alone, else by none (hold). Whether the tag is such.
     */
    boolean set(String key, String tag, Object value) {
        List<String> held = kind(key, 0);
        if (held == null || !held.get(1).equals(tag)) {
            return false;
        }
        hold(key, ObjectStore.isKey(value) && _store.has((String) value) ? (String) value : null);
        return true;
    }

    /**
     * GetCommonRegion (GeometryPart.getCommonRegion; the Existing... region chooser's choice): the
     * Region that holds all the given Parts (of a composite, its leaf parts), none where they have
     * none in common.
     */
    @SuppressWarnings("unchecked")
    Map<String, Object> commonRegion(Map<String, Object> params) {
        List<Object> given = params.get("Parts") instanceof List ? (List<Object>) params.get("Parts") : List.of();
        Map<String, Object> missing = _store.notFound(given);
        if (missing != null) {
            return missing;
        }
        Set<Object> regions = Stream.concat(given.stream().map(String.class::cast), Parts.under(_store, given).stream())
                .filter(p -> !ObjectStore.isA(ObjectStore.classOf(p), COMPOSITE_PART)).map(p -> held(_store, p).get("Region"))
                .collect(Collectors.toSet());
        return regions.size() == 1 && !regions.contains(null) ? new LinkedHashMap<>(Map.of("Region", regions.iterator().next())) : new LinkedHashMap<>();
    }

    /**
     * What a part or part surface names as its holder: its region, its boundary (see HELD), null
     * where none holds it; read with its properties (ObjectStore.properties).
     */
    static Map<String, Object> held(ObjectStore store, String key) {
        Map<String, Object> held = new LinkedHashMap<>();
        List<String> kind = kind(key, 0);
        if (kind != null) {
            held.put(kind.get(1), holders(store, kind, key).stream().findFirst().orElse(null));
        }
        return held;
    }

    /** The kind of holding (HELD) whose class at that place (0: what is held, 2: the holder) the object is of; null if none. */
    private static List<String> kind(Object key, int place) {
        return HELD.stream().filter(h -> ObjectStore.isA(ObjectStore.classOf(key), h.get(place))).findFirst().orElse(null);
    }

    /** The holders of that kind whose group lists the object. */
    private static List<String> holders(ObjectStore store, List<String> kind, String key) {
        return store.keysOf(kind.get(2)).stream().filter(h -> ObjectStore.isKey(store.get(h).get(kind.get(3)))
                && store.keys((String) store.get(h).get(kind.get(3))).contains(key)).collect(Collectors.toList());
    }

    /**
     * The part or part surface is held by the holder alone (null: by none): it joins the holder's
     * group and leaves that of any other (leave); the client hears what it names as its holder and
     * that it is in use or no longer.
     */
    private void hold(String key, String holder) {
        List<String> kind = kind(key, 0);
        holders(_store, kind, key).stream().filter(h -> !h.equals(holder)).forEach(h -> leave(h, key));
        String group = holder == null ? null : (String) _store.get(holder).get(kind.get(3));
        if (group != null && !_store.keys(group).contains(key)) {
            _store.keys(group).add(key);
            _server.keysChanged(group);
        }
        _server.objectNotify(key, "firePropertyChange", new LinkedHashMap<>(Map.of("property", kind.get(1))));
        _server.inUseChanged(Stream.of(key));
    }

    /**
     * The part or part surface leaves the holder's group (where it is still in it); a part leaving
     * a region takes its part surfaces out of the region's boundaries. The client hears what it
     * names as its holder.
     */
    private void leave(String holder, String key) {
        List<String> kind = kind(key, 0);
        String group = (String) _store.get(holder).get(kind.get(3));
        if (_store.keys(group).remove(key)) {
            _server.keysChanged(group);
        }
        Object surfaces = _store.get(key).get("PartSurfaceManager");
        for (Object surface : kind == HELD.get(0) && ObjectStore.isKey(surfaces) ? _store.keys((String) surfaces) : List.of()) {
            Object boundary = held(_store, (String) surface).get("Boundary");
            if (boundary != null && _store.ownedBy((String) boundary, holder)) {
                hold((String) surface, null);
            }
        }
        _server.objectNotify(key, "firePropertyChange", new LinkedHashMap<>(Map.of("property", kind.get(1))));
    }

    /**
     * The part's part surfaces go to boundaries of the region: to the given one (OneBoundary: the
     * Boundary given, else the region's one boundary for all, made once), else as the mode asks,
     * each to a new one named part.surface (OneBoundaryPerPartSurface) or all to a new one named
     * after the part (OneBoundaryPerPart); each boundary lists them in its PartSurfaces, which they
     * leave any other boundary for (hold). Returns the boundary of each part surface.
     */
    private List<String> assign(String region, String part, String mode, String boundary) {
        String partName = String.valueOf(_store.get(part).get("PresentationName"));
        Object surfaces = _store.get(part).get("PartSurfaceManager");
        String manager = (String) _store.get(region).get("BoundaryManager");
        List<String> assigned = new ArrayList<>();
        for (Object surface : ObjectStore.isKey(surfaces) ? _store.keys((String) surfaces) : List.of()) {
            String b = boundary != null ? boundary : _members.member(manager, mode.equals("OneBoundaryPerPart") ? partName
                    : partName + "." + _store.get((String) surface).get("PresentationName"));
            boundary = mode.equals("OneBoundaryPerPart") ? b : boundary;
            hold((String) surface, b);
            assigned.add(b);
        }
        return assigned;
    }
}
