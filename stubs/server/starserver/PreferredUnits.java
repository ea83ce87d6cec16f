/*
 * Stand-in for the simulation server (a host program that is not part of this project): the
 * preferred units of any dimensions, built from the units manager's units of one dimension (the SI
 * base units and the angle units, Defaults.UNITS), the units a quantity takes when its
 * dimensions are set, those a coordinate takes from its coordinate system and those a quantity
 * takes from the tag it is read under.
 */
package starserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class PreferredUnits {

    private static final String UNITS = "star.common.Units";
    private static final String COORDINATE_SYSTEM = "star.common.CoordinateSystem";

    private PreferredUnits() {
    }

    /**
     * The name of the units of those dimensions built from the manager's preferred units of each
     * dimension in the order Dimensions.toString writes them: those of positive power joined by
     * "-", then "/" and those of negative power ("kg/m-s^2"); "" if a dimension has no such units.
     */
    static String name(ObjectStore store, String manager, List<?> dimensions) {
        StringBuilder up = new StringBuilder();
        StringBuilder down = new StringBuilder();
        for (int i = 0; i < dimensions.size(); i++) {
            int power = ((Number) dimensions.get(i)).intValue();
            String base = power == 0 ? "" : unitsOf(store, manager, dimensions.size(), i);
            if (base == null) {
                return "";
            }
            StringBuilder part = power > 0 ? up : down;
            if (power != 0) {
                part.append(part.length() > 0 ? "-" : "").append(base).append(Math.abs(power) > 1 ? "^" + Math.abs(power) : "");
            }
        }
        return up + (down.length() > 0 ? "/" + down : "");
    }

    /** The name of the manager's preferred units of power 1 of the one dimension; null if none. */
    private static String unitsOf(ObjectStore store, String manager, int size, int dimension) {
        for (Object key : store.keys(manager)) {
            Map<String, Object> u = store.get((String) key);
            List<?> d = u.get("DimensionsVector") instanceof List ? (List<?>) u.get("DimensionsVector") : List.of();
            boolean one = d.size() == size && Boolean.TRUE.equals(u.get("Preferred"));
            for (int i = 0; one && i < size; i++) {
                one = ((Number) d.get(i)).intValue() == (i == dimension ? 1 : 0);
            }
            if (one) {
                return (String) u.get("PresentationName");
            }
        }
        return null;
    }

    /**
     * An object's dimensions were set (a parameter's Dimensions, GlobalParameterBase.setDimensions):
     * it and the objects it holds (its quantity) that hold units take the preferred units of the new
     * dimensions, and their dimensions where they hold them, with a change of each.
     */
    static void dimensionsSet(StandInServer server, ObjectStore store, String key, Object dimensions, String units) {
        List<Object> held = new ArrayList<>(store.get(key).values());
        held.add(0, key);
        for (Object k : held) {
            Map<String, Object> o = ObjectStore.isKey(k) && store.has((String) k) ? store.get((String) k) : null;
            if (o != null && (k.equals(key) || key.equals(o.get("Parent"))) && o.containsKey("Units")) {
                o.put("Units", units);
                server.objectNotify((String) k, "firePropertyChange", Map.of("property", "Units"));
                if (!k.equals(key) && o.containsKey("DimensionsVector")) {
                    o.put("DimensionsVector", dimensions);
                    server.objectNotify((String) k, "firePropertyChange", Map.of("property", "DimensionsVector"));
                }
            }
        }
    }

    /**
     * A new object that reads units under a tag ending in a component's index (a coordinate's
     * Units0, Coordinate.getUnits(int)) and refers to a coordinate system (its CoordinateSystem)
     * holds there the units manager's preferred units of that component's dimensions in the system
     * (Components.dimensions): a Cartesian system's coordinate reads m, m, m.
     */
    static void ofComponents(ObjectStore store, String key) {
        Map<String, Object> o = store.get(key);
        Class<?> system = o.entrySet().stream().filter(e -> !e.getKey().equals("Parent") && ObjectStore.isKey(e.getValue()))
                .map(e -> ObjectStore.classOf(e.getValue())).filter(c -> ObjectStore.isA(c, COORDINATE_SYSTEM)).findFirst().orElse(null);
        ClassReads.of(ObjectStore.classOf(key)).forEach((tag, read) -> {
            if (system != null && read instanceof Class && ObjectStore.isA((Class<?>) read, UNITS) && tag.matches(".*\\d")) {
                List<Integer> dimensions = Components.dimensions(system, tag.charAt(tag.length() - 1) - '0');
                store.preferredUnits(dimensions).ifPresent(u -> o.put(tag, u));
            }
        });
    }

    /**
     * A new object's quantities read under a tag of Defaults.TAG_DIMENSIONS (a sphere's Radius)
     * hold, under the tags their class reads units under, the units manager's preferred units of
     * those dimensions: a radius reads m.
     */
    static void ofQuantities(ObjectStore store, String key) {
        store.get(key).forEach((tag, quantity) -> {
            Object dimensions = Defaults.TAG_DIMENSIONS.get(tag);
            if (dimensions != null && ObjectStore.isKey(quantity) && store.has((String) quantity)) {
                ClassReads.of(ObjectStore.classOf(quantity)).forEach((t, read) -> {
                    if (read instanceof Class && ObjectStore.isA((Class<?>) read, UNITS)) {
                        store.preferredUnits(dimensions).ifPresent(u -> store.get((String) quantity).put(t, u));
                    }
                });
            }
        });
    }
}
