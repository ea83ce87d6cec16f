/*
 * Stand-in for the simulation server (a host program that is not part of this project): parts
 * assigned to regions (RegionManager.newRegionsFromParts, a region's Parts gaining parts), the
 * regions holding them in their Parts and their part surfaces in the regions' boundaries.
 */
package starserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

final class Regions {

    private static final String REGION_MANAGER = "star.common.RegionManager";

    private final StandInServer _server;
    private final ObjectStore _store;

    Regions(StandInServer server, ObjectStore store) {
        _server = server;
        _store = store;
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
                region = add(manager, "OneRegionPerPart".equals(params.get("RegionMode"))
                        ? String.valueOf(_store.get((String) part).get("PresentationName")) : null);
                shared = "OneRegionPerPart".equals(params.get("RegionMode")) ? null : region;
            }
            regions.add(region);
            String group = (String) _store.get(region).get("Parts");
            if (!_store.keys(group).contains(part)) {
                _store.keys(group).add(part);
                _server.keysChanged(group);
            }
            String mode = String.valueOf(params.get("BoundaryMode"));
            String boundary = params.containsKey("Boundary") || !mode.equals("OneBoundary") ? (String) params.get("Boundary")
                    : oneForAll.computeIfAbsent(region, r -> add((String) _store.get(r).get("BoundaryManager"), null));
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
     * A region's Parts gaining parts (Set Part Region, a region's Parts row: ChangeManagerObjects):
     * each part surface of the parts added gets a boundary of its own in the region, as
     * NewRegionsFromParts's first boundary mode gives.
     */
    void partsAdded(String group, List<Object> added) {
        Object region = _store.get(group).get("Parent");
        if (ObjectStore.isKey(region) && _store.has((String) region) && group.equals(_store.get((String) region).get("Parts"))
                && ObjectStore.isA(ObjectStore.classOf((String) region), "star.common.Region")) {
            added.forEach(part -> assign((String) region, (String) part, "OneBoundaryPerPartSurface", null));
        }
    }

    /**
     * The part's part surfaces go to boundaries of the region: to the given one (OneBoundary: the
     * Boundary given, else the region's one boundary for all, made once), else as the mode asks,
     * each to a new one named part.surface (OneBoundaryPerPartSurface) or all to a new one named
     * after the part (OneBoundaryPerPart); each boundary lists them in its PartSurfaces. Returns the
     * boundary of each part surface.
     */
    private List<String> assign(String region, String part, String mode, String boundary) {
        String partName = String.valueOf(_store.get(part).get("PresentationName"));
        Object surfaces = _store.get(part).get("PartSurfaceManager");
        String manager = (String) _store.get(region).get("BoundaryManager");
        List<String> assigned = new ArrayList<>();
        for (Object surface : ObjectStore.isKey(surfaces) ? _store.keys((String) surfaces) : List.of()) {
            String b = boundary != null ? boundary : add(manager, mode.equals("OneBoundaryPerPart") ? partName
                    : partName + "." + _store.get((String) surface).get("PresentationName"));
            boundary = mode.equals("OneBoundaryPerPart") ? b : boundary;
            String group = (String) _store.get(b).get("PartSurfaces");
            _store.keys(group).add(surface);
            _server.keysChanged(group);
            assigned.add(b);
        }
        _server.inUseChanged(assigned.stream().map(b -> (String) _store.get(b).get("PartSurfaces")).flatMap(g -> _store.keys(g).stream()));
        return assigned;
    }

    /** A new member of the manager, of its member class, named (else after its class), uniquely. */
    private String add(String manager, String name) {
        Class<?> cls = _store.madeClass(ObjectStore.elementClass(ObjectStore.classOf(manager)));
        String key = _store.create(cls.getName(), manager);
        _store.get(key).put("PresentationName", _store.uniqueName(manager, name != null ? name : ObjectStore.displayName(cls)));
        _store.keys(manager).add(key);
        _server.keysChanged(manager);
        return key;
    }
}
