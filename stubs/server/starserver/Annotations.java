/*
 * Stand-in for the simulation server (a host program that is not part of this project): the
 * annotations a view (a plot, a scene) shows. What its annotation prop manager's AnnotationGroup
 * holds (AnnotationPropManager.setAnnotationsInput, createPropsForAnnotations, createAnnotationProp,
 * removePropsForAnnotations: the group's set, add and erase) the manager holds a prop for, of the
 * client's prop class for that annotation, naming it as its Annotation and taking its name; an
 * annotation that leaves the group leaves its prop (one deleted takes its prop with it,
 * Members.removeAll, as the prop cannot exist without it).
 */
package starserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Annotations {

    private static final String PROP_MANAGER = "star.vis.AnnotationPropManager";
    private static final String PROP_CLASS = "star.vis.AnnotationProp";
    private static final String GROUP = "AnnotationGroup";
    private static final String ANNOTATION = "Annotation";

    private final StandInServer _server;
    private final ObjectStore _store;
    private final Members _members;

    Annotations(StandInServer server, ObjectStore store, Members members) {
        _server = server;
        _store = store;
        _members = members;
    }

    /**
     * AnnotationPropManager.createAnnotationProp (AnnotationPropManager.createPropForAnnotation): the
     * Annotation joins the manager's group, and its prop is answered as AnnotationProp.
     */
    Map<String, Object> createProp(String manager, Map<String, Object> params) {
        Object annotation = params.get(ANNOTATION);
        Map<String, Object> missing = _store.notFound(List.of(annotation));
        if (missing != null) {
            return missing;
        }
        String group = (String) _store.get(manager).get(GROUP);
        _server.execute(null, "ChangeManagerObjects", group, new LinkedHashMap<>(Map.of("Operation", "add", "Keys", List.of(annotation))));
        Object prop = _store.keys(manager).stream().filter(p -> annotation.equals(_store.get((String) p).get(ANNOTATION))).findFirst().orElse(null);
        return new LinkedHashMap<>(Map.of("AnnotationProp", prop == null ? StandInServer.NO_OBJECT : prop));
    }

    /**
     * The group changed (ChangeManagerObjects): where it is an annotation prop manager's
     * AnnotationGroup, each annotation it holds that has no prop in the manager gets one (propClass),
     * and each prop whose annotation it no longer holds goes.
     */
    void changed(String group) {
        Object manager = _store.get(group).get("Parent");
        if (!ObjectStore.isKey(manager) || !_store.has((String) manager) || !ObjectStore.isA(ObjectStore.classOf(manager), PROP_MANAGER)
                || !group.equals(_store.get((String) manager).get(GROUP))) {
            return;
        }
        List<Object> held = _store.keys(group);
        List<Object> gone = new ArrayList<>();
        List<Object> shown = new ArrayList<>();
        for (Object prop : _store.keys((String) manager)) {
            Object annotation = _store.get((String) prop).get(ANNOTATION);
            if (held.contains(annotation)) {
                shown.add(annotation);
            } else {
                gone.add(prop);
            }
        }
        _members.removeAll(gone);
        boolean made = false;
        for (Object annotation : held) {
            Class<?> cls = shown.contains(annotation) ? null : propClass(ObjectStore.classOf(annotation));
            if (cls != null) {
                String prop = _store.create(cls.getName(), (String) manager);
                _store.get(prop).put(ANNOTATION, annotation);
                _store.get(prop).put("PresentationName", _store.get((String) annotation).get("PresentationName"));
                _store.keys((String) manager).add(prop);
                made = true;
            }
        }
        if (made) {
            _server.keysChanged((String) manager);
        }
    }

    /**
     * The client's prop class of an annotation's class, else of its nearest superclass that has one:
     * the concrete AnnotationProp whose name without Annotation and Prop is the annotation class's
     * without Annotation (ReportAnnotation: ReportAnnotationProp, PlotImage: PlotImageAnnotationProp,
     * ImageAnnotation2D: ImageAnnotationProp2D); null if none.
     */
    static Class<?> propClass(Class<?> annotation) {
        for (Class<?> a = annotation; a != null; a = a.getSuperclass()) {
            String name = a.getSimpleName().replace(ANNOTATION, "");
            for (Class<?> c : ObjectStore.concreteSubclasses(ObjectStore.clientClass(PROP_CLASS))) {
                if (c.getSimpleName().replace(ANNOTATION, "").replace("Prop", "").equals(name)) {
                    return c;
                }
            }
        }
        return null;
    }
}
