/*
 * Stand-in for the simulation server (a host program that is not part of this project): the
 * commands of a local coordinate system manager that move local systems
 * (TranslateLocalCoordinateSystems, RotateLocalCoordinateSystems) and copy one into another system
 * (DuplicateCoordinateSystemTo). A local system's origin (its Origin coordinate, in its units) and
 * its X axis and X-Y plane vectors, from which the store derives its axes (Basis0-2), are in its
 * reference system; a vector given in a system is turned into the lab's by that system's axes and
 * those of its reference systems (CartesianCoordinateSystem.getLabTransform), and from the lab's
 * into the moved system's reference system by the transposes.
 */
package starserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Systems {

    private static final String LOCAL = "star.common.LocalCoordinateSystem";
    private static final String LOCAL_SYSTEMS = "ManagedCoordinateSystems";

    private final StandInServer _server;
    private final ObjectStore _store;

    Systems(StandInServer server, ObjectStore store) {
        _server = server;
        _store = store;
    }

    /**
     * TranslateLocalCoordinateSystems: each system's origin moves by the Vector (its Values in its
     * units, in its CoordinateSystem). RotateLocalCoordinateSystems: each system's X axis and X-Y
     * plane vectors, and so its axes, turn by the Angle (radians) about the Axis; its origin stays.
     * The systems hear of it, and are answered as CoordinateSystems.
     */
    @SuppressWarnings("unchecked")
    Map<String, Object> transform(String command, Map<String, Object> params) {
        List<Object> systems = (List<Object>) params.get("CoordinateSystems");
        boolean rotate = command.startsWith("Rotate");
        Map<String, Object> given = (Map<String, Object>) params.get(rotate ? "Axis" : "Vector");
        Map<String, Object> missing = _store.notFound(systems);
        if (missing != null) {
            return missing;
        }
        double[] v = new double[3];
        for (int i = 0; i < 3; i++) {
            v[i] = ((Number) ((List<?>) given.get("Values")).get(i)).doubleValue() * conversion(given.get("Units" + i));
        }
        double[] lab = toLab((String) given.get("CoordinateSystem"), v);
        if (rotate && length(lab) == 0) {
            return StandInServer.error("Invalid axis", "The axis of rotation has no length");
        }
        for (Object system : systems) {
            Map<String, Object> s = _store.get((String) system);
            if (rotate) {
                double[] axis = fromLab((String) s.get("ReferenceSystem"), lab);
                double angle = ((Number) params.get("Angle")).doubleValue();
                for (String tag : List.of("XVector", "XyPlane")) {
                    double[] turned = turn(vector(_store.get((String) s.get(tag)).get("Vector")), axis, angle);
                    _server.execute(null, "SetPhysicalQuantityValue", (String) s.get(tag), StandInServer.map("Vector", list(turned)));
                }
            } else {
                Map<String, Object> origin = _store.get((String) s.get("Origin"));
                double[] d = fromLab((String) origin.get("CoordinateSystem"), lab);
                double[] value = vector(origin.get("Value"));
                for (int i = 0; i < 3; i++) {
                    value[i] += d[i] / conversion(origin.get("Units" + i));
                }
                _server.execute(null, "SetProperties", (String) s.get("Origin"), StandInServer.map("Value", list(value)));
                _server.objectNotify((String) system, "firePropertyChange", StandInServer.map("property", "OriginInput"));
            }
        }
        return StandInServer.map("CoordinateSystems", systems);
    }

    /**
     * DuplicateCoordinateSystemTo: a copy of the CoordinateSystem among the local systems of the
     * ToCoordinateSystem, of its class, named as it (made unique there), with its settings (its
     * origin and axes, as in its own reference system), but its reference system and its origin's
     * system, which are the copy's own; with IncludeLocalSystems, its local systems copied into the
     * copy's the same way. Answered as CoordinateSystem.
     */
    Map<String, Object> duplicate(Map<String, Object> params) {
        Map<String, Object> missing = _store.notFound(List.of(params.get("CoordinateSystem"), params.get("ToCoordinateSystem")));
        if (missing != null) {
            return missing;
        }
        return StandInServer.map("CoordinateSystem", copy((String) params.get("CoordinateSystem"),
                (String) params.get("ToCoordinateSystem"), Boolean.TRUE.equals(params.get("IncludeLocalSystems"))));
    }

    private String copy(String system, String to, boolean withLocalSystems) {
        Map<String, Object> s = _store.get(system);
        List<Object> locals = new ArrayList<>(_store.keys((String) s.get(LOCAL_SYSTEMS)));
        Map<String, Object> made = new LinkedHashMap<>(Map.of("Type", ObjectStore.className(system)));
        made.put("PresentationName", s.get("PresentationName"));
        String copy = (String) _server.create("CreateCoordinateSystem", (String) _store.get(to).get(LOCAL_SYSTEMS), made).get("Created");
        String origin = (String) _store.get(copy).get("Origin");
        Map<String, Object> own = StandInServer.map("ReferenceSystem", _store.get(copy).get("ReferenceSystem"));
        Object originSystem = _store.get(origin).get("CoordinateSystem");
        _server.copyProperties(system, copy);
        _server.execute(null, "SetProperties", copy, own);
        _server.execute(null, "SetProperties", origin, StandInServer.map("CoordinateSystem", originSystem));
        for (Object local : withLocalSystems ? locals : List.of()) {
            copy((String) local, copy, true);
        }
        return copy;
    }

    /** The units' Conversion to SI (none: 1). */
    private double conversion(Object units) {
        Object c = ObjectStore.isKey(units) && _store.has((String) units) ? _store.get((String) units).get("Conversion") : null;
        return c instanceof Number ? ((Number) c).doubleValue() : 1.0;
    }

    /** A direction in the system turned into the lab's: by its axes, then its reference system's, up to the lab. */
    private double[] toLab(String system, double[] v) {
        for (String s = system; isLocal(s); s = (String) _store.get(s).get("ReferenceSystem")) {
            v = axes(s, v, false);
        }
        return v;
    }

    /** A direction in the lab turned into the system's: by the transposes of the axes, the lab's side first. */
    private double[] fromLab(String system, double[] v) {
        List<String> chain = new ArrayList<>();
        for (String s = system; isLocal(s); s = (String) _store.get(s).get("ReferenceSystem")) {
            chain.add(0, s);
        }
        for (String s : chain) {
            v = axes(s, v, true);
        }
        return v;
    }

    private boolean isLocal(Object system) {
        return ObjectStore.isKey(system) && _store.has((String) system) && ObjectStore.isA(ObjectStore.classOf(system), LOCAL);
    }

    /** The system's axes (Basis0-2, the columns) times v, or their transpose times v. */
    private double[] axes(String system, double[] v, boolean transpose) {
        double[] r = new double[3];
        for (int i = 0; i < 3; i++) {
            double[] b = vector(_store.get(system).get("Basis" + i));
            for (int j = 0; j < 3; j++) {
                if (transpose) {
                    r[i] += b[j] * v[j];
                } else {
                    r[j] += b[j] * v[i];
                }
            }
        }
        return r;
    }

    /** v turned by the angle about the axis (Rodrigues' formula). */
    private static double[] turn(double[] v, double[] axis, double angle) {
        double l = length(axis);
        double[] k = {axis[0] / l, axis[1] / l, axis[2] / l};
        double[] kxv = {k[1] * v[2] - k[2] * v[1], k[2] * v[0] - k[0] * v[2], k[0] * v[1] - k[1] * v[0]};
        double kv = k[0] * v[0] + k[1] * v[1] + k[2] * v[2];
        double[] r = new double[3];
        for (int i = 0; i < 3; i++) {
            r[i] = v[i] * Math.cos(angle) + kxv[i] * Math.sin(angle) + k[i] * kv * (1 - Math.cos(angle));
        }
        return r;
    }

    private static double length(double[] a) {
        return Math.sqrt(a[0] * a[0] + a[1] * a[1] + a[2] * a[2]);
    }

    /** Three components of a stored list (missing ones zero). */
    private static double[] vector(Object value) {
        double[] c = new double[3];
        for (int i = 0; value instanceof List && i < Math.min(3, ((List<?>) value).size()); i++) {
            c[i] = ((Number) ((List<?>) value).get(i)).doubleValue();
        }
        return c;
    }

    /** The components as a stored list, rounded off where they are within 1e-12 of a whole number (a turn by 90 degrees). */
    private static List<Object> list(double[] v) {
        List<Object> l = new ArrayList<>();
        for (double c : v) {
            l.add(Math.abs(c - Math.rint(c)) < 1e-12 ? Math.rint(c) + 0.0 : c);
        }
        return l;
    }
}
