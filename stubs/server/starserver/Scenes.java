/*
 * Stand-in for the simulation server (a host program that is not part of this project): the
 * commands of scenes and of the coordinates they and the coordinate systems show. A coordinate's
 * CoordinateSetAll (its units and value) and CoordinateSetCoordinateSystem set what they send on
 * the coordinate (a view's focal point, a local system's origin); PrepareAnimation answers whether
 * the animation director is prepared (AnimationDirectorBase.prepareAnimation reads Result): it is,
 * where the store holds it. A create that names displayers and asks to open what it makes (a new
 * scene) makes them (a geometry scene's part displayers holding the simulation's geometry) and
 * tells the client to open it. A displayer's visible parts follow its parts and hidden parts
 * (TriggerPartUpdate restores hidden ones); a link manager keeps the main view link of the linked
 * views (ClientServerObjectLinkCommands.UpdateCurrentViewLink).
 */
package starserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

final class Scenes {

    private static final String COORDINATE = "Coordinate";
    private static final String VISIBLE = "Collector";
    private static final String HIDDEN = "HiddenSources";
    private static final String INPUTS = "InputParts";
    private static final String LINK_ENTRIES = "EntriesTimeStamp";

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
     * that name in the object's own manager (not a group a filter fills, a scene's Parts) of a class that X names (memberClass: OutlineName and
     * GeometryName a PartDisplayer, ScalarName a ScalarDisplayer); a geometry scene's (GeometryName)
     * part displayers hold the simulation's geometry in their Parts (geometry). Open, true where the
     * client has a display, then tells that client its manager's notifyCreated with it, by which the client holds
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
                        && !ObjectStore.isA(ObjectStore.classOf(manager), "star.common.ManagerWithFilterModel")
                        ? ObjectStore.elementClass(ObjectStore.classOf(manager)) : null;
                Class<?> cls = element == null ? null : memberClass(element, x);
                Object made = cls == null ? null
                        : server.create("Create" + cls.getSimpleName(), (String) manager, new LinkedHashMap<>(Map.of("baseName", e.getValue()))).get("Created");
                if (made != null && params.containsKey("GeometryName") && ObjectStore.isA(cls, "star.vis.PartDisplayer")) {
                    server.execute(client, "SetDisplayerParts", (String) made, StandInServer.map("Inputs", geometry(server, store)));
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
     * The simulation's geometry a part displayer's Parts take: the regions' boundaries, then the
     * geometry parts (those of its part manager, Simulation.getGeometryPartManager).
     */
    private static List<Object> geometry(StandInServer server, ObjectStore store) {
        List<Object> geometry = new ArrayList<>();
        store.keysOf("star.common.Region").forEach(r -> geometry.addAll(store.keys((String) store.get(r).get("BoundaryManager"))));
        geometry.addAll(store.keys(server.loadSubModule("star.common.GeometryPartManager")));
        return geometry;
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

    /**
     * A displayer's visible parts (its Collector, Displayer.getVisibleParts) follow its Parts (its
     * InputParts) and its hidden parts (HiddenSources): those of its parts it does not hide. A part
     * made visible (Displayer.restoreHiddenPart) is no longer hidden, nor is one no longer among its
     * parts. After a change of one of those groups of a displayer (StandInServer.keysChanged) each
     * other that changed with it tells the client.
     */
    static void shown(StandInServer server, ObjectStore store, String group) {
        Object owner = store.get(group).get("Parent");
        Map<String, Object> d = ObjectStore.isKey(owner) && store.has((String) owner) ? store.get((String) owner) : Map.of();
        if (!ObjectStore.isKey(d.get(VISIBLE)) || !ObjectStore.isKey(d.get(HIDDEN)) || !ObjectStore.isKey(d.get(INPUTS))
                || !List.of(d.get(VISIBLE), d.get(HIDDEN), d.get(INPUTS)).contains(group)
                || !ObjectStore.isA(ObjectStore.classOf(owner), "star.vis.Displayer")) {
            return;
        }
        List<Object> inputs = store.keys((String) d.get(INPUTS));
        List<Object> hidden = new ArrayList<>(store.keys((String) d.get(HIDDEN)));
        hidden.retainAll(inputs);
        if (group.equals(d.get(VISIBLE))) {
            hidden.removeAll(store.keys(group));
        }
        List<Object> visible = new ArrayList<>(inputs);
        visible.removeAll(hidden);
        setGroup(server, store, (String) d.get(HIDDEN), hidden);
        setGroup(server, store, (String) d.get(VISIBLE), visible);
    }

    /**
     * TriggerPartUpdate (Displayer.triggerPartUpdate: a restore of hidden parts): the VisibleParts
     * are no longer hidden, the HiddenParts are; the visible parts follow (shown).
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> partUpdate(StandInServer server, ObjectStore store, String displayer, Map<String, Object> params) {
        String group = (String) store.get(displayer).get(HIDDEN);
        LinkedHashSet<Object> hidden = new LinkedHashSet<>(store.keys(group));
        hidden.removeAll((List<Object>) params.getOrDefault("VisibleParts", List.of()));
        hidden.addAll((List<Object>) params.getOrDefault("HiddenParts", List.of()));
        setGroup(server, store, group, new ArrayList<>(hidden));
        return new LinkedHashMap<>();
    }

    /** The group's members become the keys, which the client hears where they changed. */
    private static void setGroup(StandInServer server, ObjectStore store, String group, List<Object> keys) {
        if (!store.keys(group).equals(keys)) {
            store.keys(group).clear();
            store.keys(group).addAll(keys);
            server.keysChanged(group);
        }
    }

    /**
     * ClientServerObjectLinkCommands.UpdateCurrentViewLink (ClientServerObjectLinkManager.updateCurrentViewLink,
     * a scene's Linked View): the link manager's main view link (IsMain; else the CurrentViewLink
     * named), made where it has none, takes the views its entries name (by their root's RootObjectUuids
     * and their ObjectIds, each a source and a target as IsSourceFlags and IsTargetFlags tell), or
     * drops them where AddRemoveFlag is false. Its EntriesTimeStamp then advances, on which the client
     * reads its entries anew (ClientServerObjectLinkBase.getEntries), and the scene of each view
     * hears its link changed (Scene.viewLinkChanged).
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> viewLink(StandInServer server, ObjectStore store, String manager, Map<String, Object> params) {
        boolean main = Boolean.TRUE.equals(params.get("IsMain"));
        Object link = main ? store.keys(manager).stream().filter(k -> Boolean.TRUE.equals(store.get((String) k).get("IsMain")))
                .findFirst().orElse(null) : params.get("CurrentViewLink");
        if (link == null) {
            link = server.create("CreateCurrentViewLink", manager, new LinkedHashMap<>(Map.of("IsMain", main))).get("Created");
        }
        Map<String, Object> l = store.get((String) link);
        List<String> tags = List.of("RootObjectUuids", "ObjectIds", "IsSourceFlags", "IsTargetFlags");
        List<List<Object>> entries = new ArrayList<>();
        for (String t : tags) {
            entries.add(new ArrayList<>(l.get(t) instanceof List ? (List<Object>) l.get(t) : List.of()));
            l.put(t, entries.get(entries.size() - 1));
        }
        List<Object> roots = (List<Object>) params.getOrDefault(tags.get(0), List.of());
        List<Object> ids = (List<Object>) params.getOrDefault(tags.get(1), List.of());
        List<Object> sources = (List<Object>) params.getOrDefault(tags.get(2), List.of());
        List<Object> targets = (List<Object>) params.getOrDefault(tags.get(3), List.of());
        for (int i = 0; i < ids.size(); i++) {
            for (int j = entries.get(1).size() - 1; j >= 0; j--) {
                if (entries.get(0).get(j).equals(roots.get(i)) && entries.get(1).get(j).equals(ids.get(i))) {
                    for (List<Object> e : entries) {
                        e.remove(j);
                    }
                }
            }
            if (Boolean.TRUE.equals(params.get("AddRemoveFlag"))) {
                entries.get(0).add(roots.get(i));
                entries.get(1).add(ids.get(i));
                entries.get(2).add(i < sources.size() ? sources.get(i) : true);
                entries.get(3).add(i < targets.size() ? targets.get(i) : true);
            }
        }
        l.put(LINK_ENTRIES, ((Number) l.getOrDefault(LINK_ENTRIES, 0L)).longValue() + 1);
        server.objectNotify((String) link, "firePropertyChange", StandInServer.map("property", LINK_ENTRIES));
        for (Object id : ids) {
            String view = store.findById(((Number) id).longValue());
            if (view != null && ObjectStore.isA(ObjectStore.classOf(view), "star.vis.CurrentView")) {
                server.objectNotify((String) store.get(view).get("Parent"), "viewLinkChanged", new LinkedHashMap<>());
            }
        }
        return new LinkedHashMap<>();
    }
}
