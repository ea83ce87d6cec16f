/*
 * Stand-in for the simulation server (a host program that is not part of this project): a
 * continuum's models (the queries of the model selection dialog, enabling and disabling) and its
 * domain (the regions and point sets it holds). It knows no physics: the models a continuum takes
 * are the client's model classes, none required, recommended or excluding another.
 */
package starserver;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class Continua {

    /** The model queries and changes of a continuum (Continuum.java, PhysicsContinuum.java) and the changes of its domain. */
    static final Pattern COMMAND = Pattern.compile(
            "^(?:Get(?:Required|Optional|Enabled|Incompatible)Models|GetDefaultModelsToEnable|IsCompatibleWithEnabledModels|GetSubContinua|IsChimeraGridEnabled"
            + "|(?:Enable|Disable|Replace)Model|Continuum(Add|Erase)(\\w+)|(Add|Erase)(?:To|From)Continuum)$");

    private static final String MODEL_CLASS = "star.common.Model";
    private static final String CONTINUUM_CLASS = "star.common.Continuum";

    private final StandInServer _server;
    private final ObjectStore _store;

    Continua(StandInServer server, ObjectStore store) {
        _server = server;
        _store = store;
    }

    /**
     * The answers, in the keys the client reads (Continuum.getOptionalModels: "models", a category
     * of model class names each; ModelSelectionPanel: an enabled model's seniority and provisions):
     * <ul>
     * <li>GetOptionalModels: each model the continuum takes and has not enabled, a category of its
     * own; GetRequiredModels and GetDefaultModelsToEnable: none; GetEnabledModels: the members of
     * its ModelManager, the first enabled the most senior, none provided to another;
     * GetIncompatibleModels: nothing ({}, no reasons);</li>
     * <li>IsCompatibleWithEnabledModels: whether the continuum takes the model;</li>
     * <li>IsChimeraGridEnabled: whether the continuum has overset grids on, which a model of its
     * would turn on; none of the client's model classes does, so false;</li>
     * <li>GetSubContinua: the continua it holds, below it (a phase of one of its models:
     * Phase.getPhysicsContinuum; ContinuumModelPanel lists its phases);</li>
     * <li>EnableModel makes a model of the class in the ModelManager (one of each class; a class the
     * continuum does not take is an error), DisableModel removes and deletes it, ReplaceModel both;</li>
     * <li>ContinuumAdd&lt;X&gt; and ContinuumErase&lt;X&gt; add the X to (take it from) the
     * continuum's list of X (Regions, PointSets), AddToContinuum and EraseFromContinuum each list
     * argument named after a list the continuum holds; an object added leaves the other continua of
     * the same class (a region has one physics continuum: Region.getPhysicsContinuum).</li>
     * </ul>
     */
    @SuppressWarnings("unchecked")
    Map<String, Object> execute(String command, Map<String, Object> params) {
        String continuum = (String) (params.containsKey("Continuum") ? params.get("Continuum") : params.get("continuum"));
        Matcher m = COMMAND.matcher(command);
        m.matches();
        if (m.group(1) != null || m.group(3) != null) {
            Map<String, Object> lists = new LinkedHashMap<>();
            if (m.group(1) != null) {
                lists.put(m.group(2) + "s", List.of(params.get(m.group(2))));
            } else {
                params.forEach((k, v) -> {
                    if (v instanceof List && _store.get(continuum).get(k) instanceof List) {
                        lists.put(k, v);
                    }
                });
            }
            lists.forEach((list, members) -> change(continuum, list, (List<Object>) members,
                    "Add".equals(m.group(1)) || "Add".equals(m.group(3))));
            return new LinkedHashMap<>();
        }
        String modelManager = continuum == null ? null : (String) _store.get(continuum).get("ModelManager");
        Map<String, Object> models = new LinkedHashMap<>();
        switch (command) {
            case "GetOptionalModels":
                for (Class<?> model : ObjectStore.concreteSubclasses(ObjectStore.clientClass(MODEL_CLASS))) {
                    if (takes(continuum, model) && enabled(modelManager, model.getName()) == null) {
                        models.put(model.getName(), List.of(model.getName()));
                    }
                }
                break;
            case "GetEnabledModels": {
                List<Object> keys = _store.keys(modelManager);
                for (int i = 0; i < keys.size(); i++) {
                    Map<String, Object> enabled = new LinkedHashMap<>();
                    enabled.put("seniority", keys.size() - i);
                    enabled.put("provisions", "");
                    models.put(ObjectStore.className((String) keys.get(i)), enabled);
                }
                break;
            }
            case "IsCompatibleWithEnabledModels":
                return StandInServer.map("isCompatible", takes(continuum, ObjectStore.clientClass(String.valueOf(params.get("Model")))));
            case "EnableModel":
                return enable(continuum, modelManager, String.valueOf(params.get("Model")));
            case "DisableModel":
                disable((String) params.get("Model"));
                return models;
            case "ReplaceModel": {
                String old = enabled(modelManager, String.valueOf(params.get("oldModel")));
                Map<String, Object> reply = enable(continuum, modelManager, String.valueOf(params.get("newModel")));
                if (old != null && !reply.containsKey("Neo.Error")) {
                    disable(old);
                }
                return reply;
            }
            case "GetIncompatibleModels":
                return models;
            case "IsChimeraGridEnabled":
                return StandInServer.map("isChimeraGridEnabled", false);
            case "GetSubContinua":
                return StandInServer.map("SubContinua", _store.keysOf(CONTINUUM_CLASS).stream().filter(c -> !c.equals(continuum)
                        && _store.ownedBy(c, continuum)).collect(Collectors.toList()));
            default:
                break;
        }
        return StandInServer.map("models", models);
    }

    /**
     * Whether the continuum takes models of the class: a concrete model class whose getters of a
     * continuum of its own (PhysicsModel.getPhysicsContinuum) name a class the continuum is of.
     */
    private static boolean takes(String continuum, Class<?> model) {
        Class<?> cls = ObjectStore.clientClass(ObjectStore.className(continuum));
        if (!ObjectStore.isA(model, MODEL_CLASS) || ObjectStore.concreteClass(model.getName()) == null
                || model.getName().equals(MODEL_CLASS)) {
            return false;
        }
        for (Method getter : model.getMethods()) {
            Class<?> type = getter.getReturnType();
            if (getter.getParameterCount() == 0 && ObjectStore.isA(type, CONTINUUM_CLASS)
                    && !type.getName().equals(CONTINUUM_CLASS) && !type.isAssignableFrom(cls)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A continuum copied onto another (CopyObject, a pasted continuum): the target has the models of
     * the source enabled, each with the settings of the source's (StandInServer.copyProperties).
     * Nothing for objects that hold no model manager.
     */
    void copyModels(String source, String target) {
        Object from = _store.get(source).get("ModelManager");
        Object to = _store.get(target).get("ModelManager");
        for (Object model : ObjectStore.isKey(from) && ObjectStore.isKey(to) ? _store.keys((String) from) : List.of()) {
            enable(target, (String) to, ObjectStore.className((String) model));
            _server.copyProperties((String) model, enabled((String) to, ObjectStore.className((String) model)));
        }
    }

    /** The model of that class the manager holds; null if none. */
    private String enabled(String modelManager, String modelClass) {
        for (Object key : _store.keys(modelManager)) {
            if (ObjectStore.className((String) key).equals(modelClass)) {
                return (String) key;
            }
        }
        return null;
    }

    private Map<String, Object> enable(String continuum, String modelManager, String modelClass) {
        if (!takes(continuum, ObjectStore.clientClass(modelClass))) {
            return StandInServer.error("Model not available",
                    "Model " + modelClass + " cannot be enabled in " + _store.get(continuum).get("PresentationName"));
        }
        if (enabled(modelManager, modelClass) == null) {
            _store.keys(modelManager).add(_store.create(modelClass, modelManager));
            _server.keysChanged(modelManager);
        }
        return new LinkedHashMap<>();
    }

    private void disable(String model) {
        String modelManager = (String) _store.get(model).get("Parent");
        _store.keys(modelManager).remove(model);
        for (String deleted : _store.delete(model)) {
            _server.objectNotify(deleted, "notifyDeleted", new LinkedHashMap<>());
        }
        _server.keysChanged(modelManager);
    }

    /**
     * Adds the members to the continuum's list (taking them from the lists of the other continua of
     * its class), or takes them from it, with a change of each list that changed, which its members hear.
     */
    @SuppressWarnings("unchecked")
    private void change(String continuum, String list, List<Object> members, boolean add) {
        List<String> continua = add ? _store.keysOf(ObjectStore.className(continuum)) : List.of(continuum);
        for (String c : continua) {
            List<Object> held = (List<Object>) _store.get(c).computeIfAbsent(list, k -> new ArrayList<>());
            boolean changed = c.equals(continuum) && add ? !held.containsAll(members) : held.removeAll(members);
            if (c.equals(continuum) && add) {
                held.removeAll(members);
                held.addAll(members);
            }
            if (changed) {
                _server.objectNotify(c, "firePropertyChange", StandInServer.map("property", list));
                // its members hear it too: a region's children follow its continua (Region.getChildren)
                members.stream().filter(m -> ObjectStore.hasMethod(ObjectStore.classOf(m), "ChildrenChanged"))
                        .forEach(m -> _server.objectNotify((String) m, "ChildrenChanged", new LinkedHashMap<>()));
            }
        }
    }
}
