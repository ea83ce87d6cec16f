/*
 * Stand-in for the simulation server (a host program that is not part of this project): the tag
 * manager's commands on the tags of objects (TagManager.GetTags, GetTagsForObject, SetTagsForObjects,
 * AddTagsForObjects, RemoveTagsForObject(s)). Each object keeps its tags' keys in its Tags
 * property, which the client reads and whose change rebuilds its Tags menu; its TagsChanged
 * change refreshes its icon and its Tags row (ClientServerObject's TagsChangeListener). Each tag
 * lists the objects that carry it in its TaggedObjects group (its Objects row, Tag.java:230-241),
 * which a deleted object leaves as any group. A filter's
 * results (the objects its query selects, Selections.java) take tags (TagManager.AddTagsToFilterResult).
 * The parts under assemblies show and take tags together (TagManager.GetTagStatsForAssemblies,
 * SetTagsOnAssemblies).
 * A tree view (ObjectViews.CreateObjectTreeView) shows the results of the filters, the objects of
 * the tags or the objects it is made from.
 */
package starserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

final class Tags {

    private final StandInServer _server;
    private final ObjectStore _store;
    private final Selections _selections;

    Tags(StandInServer server, ObjectStore store, Selections selections) {
        _server = server;
        _store = store;
        _selections = selections;
    }

    /** AddTagsToFilterResult: the QueryFilter's results take the Tags, as AddTagsForObjects. */
    Map<String, Object> addToResults(Map<String, Object> params) {
        Map<String, Object> add = new LinkedHashMap<>(params);
        add.put("ClientServerObjects", _selections.queryObjects((String) params.get("QueryFilter")).get("QueryObjects"));
        return change("TagManager.AddTagsForObjects", add);
    }

    /**
     * A tree view made (the reply of its create) from the QueryFilter list (ObjectViewFromFilterCreator),
     * the Tag list (ObjectViewFromTagCreator) or the Objects (ObjectViewCreator): its ObjectGroup, what
     * the view shows (ObjectTreeView.getObjects), lists the filters' results, the objects that hold
     * one of the tags or the objects, which are then in use as a group's members are.
     */
    @SuppressWarnings("unchecked")
    Map<String, Object> treeView(Map<String, Object> reply, Map<String, Object> params) {
        if (reply.get("Created") != null) {
            List<Object> keys = _store.keys((String) _store.get((String) reply.get("Created")).get("ObjectGroup"));
            List<Object> shown = new ArrayList<>(params.get("Objects") instanceof List ? (List<Object>) params.get("Objects") : List.of());
            for (Object filter : params.get("QueryFilter") instanceof List ? (List<Object>) params.get("QueryFilter") : List.of()) {
                shown.addAll((List<Object>) _selections.queryObjects((String) filter).get("QueryObjects"));
            }
            for (Object tag : params.get("Tag") instanceof List ? (List<Object>) params.get("Tag") : List.of()) {
                _store.objects().forEach((k, o) -> {
                    if (o.get("Tags") instanceof List && ((List<?>) o.get("Tags")).contains(tag)) {
                        shown.add(k);
                    }
                });
            }
            shown.stream().filter(k -> !keys.contains(k)).forEach(keys::add);
            _server.inUseChanged(keys.stream());
        }
        return reply;
    }

    /**
     * GetTagStatsForAssemblies: each tag of the manager (Tags) and how the parts under the
     * ClientServerObjects (Parts.under) carry it (Counts, as TagManager.TagStat: 0 none, 1 some,
     * 2 all); SetTagsOnAssemblies: those parts lose the Remove tags and take the Add tags.
     */
    @SuppressWarnings("unchecked")
    Map<String, Object> assemblies(String command, String manager, Map<String, Object> params) {
        List<String> parts = Parts.under(_store, params.get("ClientServerObjects") instanceof List ? (List<?>) params.get("ClientServerObjects") : List.of());
        if (command.endsWith("SetTagsOnAssemblies")) {
            change("TagManager.RemoveTagsForObjects", Map.of("ClientServerObjects", parts, "Tags", params.getOrDefault("Remove", List.of())));
            return change("TagManager.AddTagsForObjects", Map.of("ClientServerObjects", parts, "Tags", params.getOrDefault("Add", List.of())));
        }
        List<Object> counts = new ArrayList<>();
        for (Object tag : _store.keys(manager)) {
            long carry = parts.stream().filter(p -> ((List<Object>) _store.get(p).getOrDefault("Tags", List.of())).contains(tag)).count();
            counts.add(carry == 0 ? 0 : carry < parts.size() ? 1 : 2);
        }
        Map<String, Object> reply = new LinkedHashMap<>(Map.of("Tags", _store.keys(manager)));
        reply.put("Counts", counts);
        return reply;
    }

    /**
     * GetTags: the Tags of each of the Objects, under its key (what a selector's TagsLoader shows);
     * an object deleted since the client listed it has no entry, as the client reads only the keys
     * of the reply.
     */
    @SuppressWarnings("unchecked")
    Map<String, Object> tagsOf(Map<String, Object> params) {
        List<Object> objects = params.get("Objects") instanceof List ? (List<Object>) params.get("Objects") : List.of();
        Map<String, Object> tags = new LinkedHashMap<>();
        objects.stream().filter(key -> _store.has((String) key))
                .forEach(key -> tags.put((String) key, _store.get((String) key).getOrDefault("Tags", List.of())));
        return new LinkedHashMap<>(Map.of("Tags", tags));
    }

    /**
     * Get answers the object's Tags; Set replaces the objects' tags with the given ones, Add adds
     * those they lack, Remove takes them out; each changed object fires its Tags and TagsChanged
     * changes. The objects are ClientServerObjects, or the one ClientServerObject.
     */
    @SuppressWarnings("unchecked")
    Map<String, Object> change(String command, Map<String, Object> params) {
        List<Object> objects = params.get("ClientServerObjects") instanceof List
                ? (List<Object>) params.get("ClientServerObjects") : List.of(params.get("ClientServerObject"));
        List<Object> tags = params.get("Tags") instanceof List ? (List<Object>) params.get("Tags") : List.of();
        Map<String, Object> missing = _store.notFound(objects);
        if (missing != null) {
            return missing;
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        Set<String> groups = new LinkedHashSet<>();
        for (Object key : objects) {
            Map<String, Object> props = _store.get((String) key);
            List<Object> held = new ArrayList<>(props.get("Tags") instanceof List ? (List<Object>) props.get("Tags") : List.of());
            if (command.endsWith("GetTagsForObject")) {
                reply.put("Tags", held);
                continue;
            }
            List<Object> before = new ArrayList<>(held);
            if (command.contains(".Set")) {
                held.clear();
            }
            if (command.contains(".Remove")) {
                held.removeAll(tags);
            } else {
                tags.stream().filter(t -> !held.contains(t)).forEach(held::add);
            }
            props.put("Tags", held);
            if (!held.equals(before)) {
                for (String property : List.of("Tags", "TagsChanged")) {
                    _server.objectNotify((String) key, "firePropertyChange", Map.of("property", property));
                }
            }
            // a tag given lists the object in its TaggedObjects group (its Objects row), a tag taken no longer
            for (Object tag : Stream.concat(before.stream(), held.stream()).filter(t -> before.contains(t) != held.contains(t)).toList()) {
                Object group = _store.has((String) tag) ? _store.get((String) tag).get("TaggedObjects") : null;
                if (ObjectStore.isKey(group) && (held.contains(tag) ? _store.keys((String) group).add(key) : _store.keys((String) group).remove(key))) {
                    groups.add((String) group);
                }
            }
        }
        groups.forEach(_server::keysChanged);
        return reply;
    }
}
