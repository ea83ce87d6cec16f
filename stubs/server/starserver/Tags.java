/*
 * Stand-in for the simulation server (a host program that is not part of this project): the tag
 * manager's commands on the tags of objects (TagManager.GetTagsForObject, SetTagsForObjects,
 * AddTagsForObjects, RemoveTagsForObject(s)). Each object keeps its tags' keys in its Tags
 * property, which the client reads and whose change rebuilds its Tags menu; its TagsChanged
 * change refreshes its icon and its Tags row (ClientServerObject's TagsChangeListener).
 */
package starserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Tags {

    private final StandInServer _server;
    private final ObjectStore _store;

    Tags(StandInServer server, ObjectStore store) {
        _server = server;
        _store = store;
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
        for (Object key : objects) {
            if (!_store.has(String.valueOf(key))) {
                return StandInServer.error("Object not found", "Object " + key + " does not exist");
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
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
        }
        return reply;
    }
}
