/*
 * Stand-in for the simulation server (a host program that is not part of this project): the
 * commands of scenes and of the coordinates they and the coordinate systems show. A coordinate's
 * CoordinateSetAll (its units and value) and CoordinateSetCoordinateSystem set what they send on
 * the coordinate (a view's focal point, a local system's origin); PrepareAnimation answers whether
 * the animation director is prepared (AnimationDirectorBase.prepareAnimation reads Result): it is,
 * where the store holds it. A create that names displayers and asks to open what it makes (a new
 * scene) makes them and tells the client to open it.
 */
package starserver;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

final class Scenes {

    private static final String COORDINATE = "Coordinate";

    private Scenes() {
    }

    /**
     * The properties a coordinate command sets on its coordinate: its arguments but the coordinate.
     */
    static Map<String, Object> coordinateSettings(Map<String, Object> params) {
        Map<String, Object> settings = new LinkedHashMap<>(params);
        settings.remove(COORDINATE);
        return settings;
    }

    /**
     * PrepareAnimation: Result, true where the store holds the director.
     */
    static Map<String, Object> prepareAnimation(ObjectStore store, Map<String, Object> params) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("Result", store.has(String.valueOf(params.get("AnimationDirector"))));
        return reply;
    }

    /**
     * What a create names beside the object it makes (SceneManager.createScalarScene,
     * createGeometryScene): each &lt;X&gt;Name argument but the object's own name makes a member of
     * that name in the object's own manager of a class that X names (memberClass: OutlineName and
     * GeometryName a PartDisplayer, ScalarName a ScalarDisplayer). Open, true where the client has a
     * display, then tells that client its manager's notifyCreated with it, by which the client holds
     * the object (it calls no method of an object it does not hold, ObjectRegistry), and the object's
     * notifyOpen (ViewObject.notifyOpen), on which it opens the object's window. The reply is the
     * create's.
     */
    static Map<String, Object> made(StandInServer server, StandInServer.Client client, ObjectStore store,
            Map<String, Object> reply, Map<String, Object> params, List<String> nameArguments) {
        Object key = reply.get("Created");
        for (Map.Entry<String, Object> e : key == null ? List.<Map.Entry<String, Object>>of() : params.entrySet()) {
            String x = e.getKey().endsWith("Name") ? e.getKey().substring(0, e.getKey().length() - 4) : "";
            for (Object manager : x.isEmpty() || nameArguments.contains(e.getKey()) ? List.of() : store.get((String) key).values()) {
                Class<?> element = ObjectStore.isKey(manager) && key.equals(store.get((String) manager).get("Parent"))
                        ? ObjectStore.elementClass(ObjectStore.classOf(manager)) : null;
                Class<?> cls = element == null ? null : memberClass(element, x);
                if (cls != null) {
                    server.create("Create" + cls.getSimpleName(), (String) manager, new LinkedHashMap<>(Map.of("baseName", e.getValue())));
                }
            }
        }
        if (key != null && Boolean.TRUE.equals(params.get("Open"))) {
            server.notify(client, StandInServer.objectNotice((String) store.get((String) key).get("Parent"), "notifyCreated",
                    StandInServer.map("Created", key)));
            server.notify(client, StandInServer.objectNotice((String) key, "notifyOpen", new LinkedHashMap<>()));
        }
        return reply;
    }

    /**
     * The concrete class of the members that X names, nearest the members' class first: the one
     * whose display name is X's ("Scalar Displayer": ScalarDisplayer; "Geometry Displayer":
     * PartDisplayer), else the one that reads a flag X (PartDisplayer.getOutline); null
     * if none.
     */
    private static Class<?> memberClass(Class<?> element, String x) {
        List<Class<?>> classes = ObjectStore.concreteSubclasses(element);
        classes.sort(Comparator.comparingLong(c -> Stream.<Class<?>>iterate(c, s -> s != null, Class::getSuperclass).count()));
        String display = x + " " + ObjectStore.displayName(element);
        return classes.stream().filter(c -> ObjectStore.displayName(c).equals(display)).findFirst()
                .orElse(classes.stream().filter(c -> Boolean.FALSE.equals(ClassReads.of(c).get(x))).findFirst().orElse(null));
    }
}
