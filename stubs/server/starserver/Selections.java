/*
 * Stand-in for the simulation server (a host program that is not part of this project): the
 * objects a selector's filter model offers (GetAvailableForModel, GetAvailableCountForModel), the
 * objects a filter's query selects (GetQueryClientServerObjects), which objects a model admits
 * (FilterByModel, MatchByModel), whether a filter's predicate is circular (QueryFilter.ValidatePredicate)
 * and the query editor's dynamic queries. A query is read in the form the client's query editor sends it
 * (star.base.query: name, type, property, compound, filter and tag predicates, each with its class name
 * and its operator's code) and evaluated on the store's objects.
 */
package starserver;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;

final class Selections {

    /** What a summary cannot target (SummaryUtilities.DefaultTargetsPredicate) or lists as itself. */
    private static final List<String> NO_SUMMARY_TARGETS = List.of("star.common.RootObject",
            "star.summary.SimulationSummaryManager", "star.summary.SummaryElementManager", "star.summary.SummaryElement",
            "star.base.neo.ClientServerObjectGroup");

    private final ObjectStore _store;

    /** The query of each dynamic query (a query editor's preview) by its id, and the last id given. */
    private final Map<Object, Object> _dynamicQueries = new HashMap<>();
    private long _lastDynamicQuery;

    Selections(ObjectStore store) {
        _store = store;
    }

    /**
     * The objects the request's model offers, as the ObjectInfo strings the selector reads (Selected:
     * whether its SelectedObjectKeys name it), under the root object, which is the tree's root and not
     * selectable, with their number; DependenciesFilterModel's: those that use its object (dependencies).
     */
    @SuppressWarnings("unchecked")
    Map<String, Object> available(Map<String, Object> params) {
        if ("DependenciesFilterModel".equals(params.get("FilterModel"))) {
            return dependencies((String) ((List<Object>) params.get("Context")).get(0));
        }
        List<Object> selected = params.get("SelectedObjectKeys") instanceof List ? (List<Object>) params.get("SelectedObjectKeys") : List.of();
        List<Object> data = new ArrayList<>();
        for (String key : admitted(params)) {
            Map<String, Object> info = info(key);
            info.put("Parent", _store.root);
            info.put("Selected", selected.contains(key));
            data.add(Wire.format(info));
        }
        Map<String, Object> reply = StandInServer.map("TotalAvailable", (long) data.size());
        reply.put("Count", data.size());
        Map<String, Object> root = StandInServer.map("ObjectKey", _store.root);
        root.put("Name", _store.get(_store.root).get("name"));
        root.put("Selectable", false);
        data.add(Wire.format(root));
        reply.put("Data", data);
        return reply;
    }

    /**
     * An object as an ObjectInfo string names it: its key, its name (the root's: its name, else the
     * name of its class, as an object without one of its own) and, where it has one, its visual
     * id, which its icon is drawn from (a color map's: ObjectIconFactory.java:276).
     */
    private Map<String, Object> info(String key) {
        Map<String, Object> info = StandInServer.map("ObjectKey", key);
        Object name = _store.get(key).getOrDefault("PresentationName", _store.get(key).get("name"));
        info.put("Name", name == null || "".equals(name) ? ObjectStore.displayName(ObjectStore.classOf(key)) : name);
        String visualId = _store.visualId(key);
        if (visualId != null) {
            info.put("VisualId", visualId);
        }
        return info;
    }

    /**
     * The tree of the objects that use the object, as the Dependencies view reads it
     * (ReferenceItemCollection): the object is the root (no Parent), under each object those that
     * refer to it (an object's own group that holds it among its members, a region's Parts, as that
     * object), each listed once in Data, under the first object it uses, and in ExtendedData's
     * AlternateBranches under the others but those it uses itself. An object is no user of its own
     * sub-objects (a section of its origin), but for the object asked about (the lab system of its
     * local systems): the view shows a sub-object as its owner (ReferenceItemCollection.substituteVisibility),
     * which under it would be its own child.
     */
    private Map<String, Object> dependencies(String object) {
        Map<String, String> parents = new LinkedHashMap<>();
        parents.put(object, null);
        Map<String, List<Object>> branches = new LinkedHashMap<>();
        List<String> listed = new ArrayList<>(List.of(object));
        for (int i = 0; i < listed.size(); i++) {
            String used = listed.get(i);
            for (Object ref : _store.references(used)) {
                String user = user(ref, used);
                if (!used.equals(object) && _store.ownedBy(used, user)) {
                    continue;
                }
                boolean usedByIt = false;
                for (String k = used; k != null; k = parents.get(k)) {
                    usedByIt |= k.equals(user);
                }
                if (!parents.containsKey(user)) {
                    parents.put(user, used);
                    listed.add(user);
                } else if (!usedByIt && !parents.get(user).equals(used) && !branches.computeIfAbsent(user, k -> new ArrayList<>()).contains(used)) {
                    branches.get(user).add(used);
                }
            }
        }
        List<Object> data = new ArrayList<>();
        for (String key : listed) {
            Map<String, Object> info = info(key);
            if (parents.get(key) != null) {
                info.put("Parent", parents.get(key));
            }
            data.add(Wire.format(info));
        }
        Map<String, Object> reply = StandInServer.map("Data", data);
        reply.put("ExtendedData", StandInServer.map("AlternateBranches", branches));
        return reply;
    }

    /** The object that uses the key through the reference: the reference's owner where it is a group holding the key (a region's Parts), else the reference. */
    private String user(Object ref, Object key) {
        Object owner = _store.get((String) ref).get("Parent");
        return holds(ref, key) && _store.has(String.valueOf(owner)) && !holds(owner, ref) ? (String) owner : (String) ref;
    }

    /** Whether the object holds the key among its members (Keys). */
    private boolean holds(Object object, Object key) {
        Object keys = _store.get((String) object).get("Keys");
        return keys instanceof List && ((List<?>) keys).contains(key);
    }

    /** FilterByModel: the given objects (or the manager's) that the model admits; MatchByModel: whether all are. */
    @SuppressWarnings("unchecked")
    Map<String, Object> filter(String command, Map<String, Object> params) {
        List<Object> source = new ArrayList<>();
        if (params.get("SourceObjects") instanceof List) {
            source.addAll((List<Object>) params.get("SourceObjects"));
        } else if (ObjectStore.isKey(params.get("SourceObject"))) {
            source.add(params.get("SourceObject"));
        } else if (ObjectStore.isKey(params.get("SourceObjectManager"))) {
            source.addAll(_store.keys((String) params.get("SourceObjectManager")));
        }
        List<String> admitted = admitted(params);
        List<Object> matching = new ArrayList<>(source);
        matching.retainAll(admitted);
        return command.equals("MatchByModel") ? StandInServer.map("Match", matching.size() == source.size()) : StandInServer.map("MatchingKeys", matching);
    }

    /** GetQueryClientServerObjects: the objects the filter's query selects. */
    @SuppressWarnings("unchecked")
    Map<String, Object> queryObjects(String filter) {
        Map<String, Object> query = (Map<String, Object>) _store.get(filter).get("Query");
        return StandInServer.map("QueryObjects", new ArrayList<Object>(selected(query)));
    }

    /** CreateDynamicQuery gives a new id, UpdateDynamicQuery keeps the query under its id, DeleteDynamicQuery drops it. */
    Map<String, Object> dynamicQuery(String command, Map<String, Object> params) {
        if (command.startsWith("Create")) {
            _dynamicQueries.put(++_lastDynamicQuery, null);
            return StandInServer.map("DynamicQueryId", _lastDynamicQuery);
        }
        if (command.startsWith("Update")) {
            _dynamicQueries.put(params.get("DynamicQueryId"), params.get("Query"));
        } else {
            _dynamicQueries.remove(params.get("DynamicQueryId"));
        }
        return new HashMap<>();
    }

    /** The ids of the live dynamic queries that hold a query. */
    List<Object> dynamicQueryIds() {
        return _dynamicQueries.entrySet().stream().filter(e -> e.getValue() != null).map(Map.Entry::getKey).toList();
    }

    /** QueryFilter.ValidatePredicate: IsCircular, whether the predicate would make the filter take part in its own query. */
    Map<String, Object> validate(Map<String, Object> params) {
        return StandInServer.map("IsCircular", reaches(params.get("Predicate"), params.get("QueryFilter"), new HashSet<>()));
    }

    /** Whether a predicate names the filter, itself or through the queries of the filters it names. */
    @SuppressWarnings("unchecked")
    private boolean reaches(Object predicate, Object filter, Set<Object> seen) {
        Map<String, Object> p = predicate instanceof Map ? (Map<String, Object>) predicate : Map.of();
        List<Object> named = new ArrayList<>(p.get("Predicates") instanceof List ? (List<Object>) p.get("Predicates") : List.of());
        named.addAll(p.get("Object") instanceof List ? (List<Object>) p.get("Object") : List.of());
        for (Object o : named) {
            Object query = _store.has(String.valueOf(o)) && seen.add(o) ? _store.get((String) o).get("Query") : null;
            if (o.equals(filter) || reaches(o, filter, seen) || query instanceof Map && reaches(((Map<String, Object>) query).get("Predicate"), filter, seen)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The objects a model admits. FromQueryFilterModel: those its query (or its filter's query)
     * selects; DynamicQueryFilterModel: those its dynamic query's query selects. ObjectSummaryFilterModel: those of its context (else of the store) a summary can
     * target. Selected...FilterModel: what the context's objects hold under the rest of its name
     * (SelectedTagsFilterModel: their Tags). HiddenSourceFilterModel: the parts its context's
     * displayers hide. ManagerObjectsFilterModel: the objects of the class
     * its context's managers manage (of a context that manages nothing, a view: the class the groups
     * of its managers of that model manage), among the members of the simulation's managers. A model
     * named ...For&lt;Context&gt; with its context object: the objects of the class that object
     * takes through the selector that reads the model (taken). Any other: the objects of the class
     * its name ends with, without FilterModel (AddTagsFilterModel: Tag), else without Model; a model
     * named All...: also the members of the simulation's managers of every class whose name ends
     * with that class's (AllPartsFilterModel: Part, ModelPart, GeometryPart: derived parts, regions,
     * boundaries, interfaces, geometry parts). The stand-in makes no dummy part (GeometryPart.isDummy):
     * a model of those that are none (GeometryPartsNoDummyFilterModel) admits what it would without.
     */
    @SuppressWarnings("unchecked")
    private List<String> admitted(Map<String, Object> params) {
        String model = String.valueOf(params.get("FilterModel")).replace("NoDummy", "");
        Map<String, Object> contextMap = params.get("ContextMap") instanceof Map ? (Map<String, Object>) params.get("ContextMap") : Map.of();
        List<Object> context = params.get("Context") instanceof List ? (List<Object>) params.get("Context") : List.of();
        Set<String> found = new LinkedHashSet<>();
        if (model.equals("FromQueryFilterModel") || model.equals("DynamicQueryFilterModel")) {
            Object query = ObjectStore.isKey(contextMap.get("QueryFilter")) ? _store.get((String) contextMap.get("QueryFilter")).get("Query")
                    : contextMap.containsKey("DynamicQueryId") ? _dynamicQueries.get(contextMap.get("DynamicQueryId")) : contextMap.get("Query");
            found.addAll(selected((Map<String, Object>) query));
        } else if (model.equals("ObjectSummaryFilterModel")) {
            for (Object key : context.isEmpty() ? new ArrayList<Object>(members()) : context) {
                if (_store.has(String.valueOf(key)) && NO_SUMMARY_TARGETS.stream().noneMatch(c -> ObjectStore.isA(ObjectStore.classOf(key), c))) {
                    found.add((String) key);
                }
            }
        } else if (model.startsWith("Selected")) {
            String held = model.substring("Selected".length()).replaceAll("FilterModel$", "");
            for (Object key : contextMap.get("csos") instanceof List ? (List<Object>) contextMap.get("csos") : List.of()) {
                Object values = _store.has(String.valueOf(key)) ? _store.get((String) key).get(held) : null;
                for (Object value : values instanceof List ? (List<Object>) values : List.of()) {
                    found.add((String) value);
                }
            }
        } else if (model.equals("ExcludeSelfAndPartsFilterModel") || inputsModel(model)) {
            // a derived part's input parts (a new one's too, by the model named after its class:
            // inputsModel): those AllPartsFilterModel admits but the context (the part itself) and the
            // parts that use it, which would take it as their own input
            Map<String, Object> all = new HashMap<>(params);
            all.put("FilterModel", "AllPartsFilterModel");
            found.addAll(admitted(all));
            List<Object> users = new ArrayList<>(context);
            for (int i = 0; i < users.size(); i++) {
                for (Object ref : _store.has(String.valueOf(users.get(i))) ? _store.references((String) users.get(i)) : List.of()) {
                    String user = user(ref, users.get(i));
                    if (!users.contains(user)) {
                        users.add(user);
                    }
                }
            }
            found.removeAll(users);
        } else if (model.equals("EmptyPartsFilterModel")) {
            // the parts under the context, and its parts, that hold nothing
            Stream.concat(context.stream(), Parts.under(_store, context).stream()).map(String::valueOf)
                    .filter(k -> _store.has(k) && Parts.empty(_store, k)).forEach(found::add);
        } else if (model.equals("RegionPartsAvailableForStaticAssignementFilterModel")) {
            // the regions parts may join (Set Part Region > Existing Region, Assign Parts to Regions'
            // region): of the topology the context names (SetExistingPartRegionAction), else all
            boolean shell = context.contains("REGION_TOPOLOGY_SHELL");
            boolean any = !shell && !context.contains("REGION_TOPOLOGY_VOLUME");
            Set<String> members = members();
            _store.keysOf("star.common.Region").stream().filter(k -> members.contains(k)
                    && (any || shell == (_store.get(k).get("Topology") instanceof Number n && n.intValue() == 1))).forEach(found::add);
        } else if (model.equals("BoundaryPartEntitiesAvailableForStaticAssignementFilterModel")) {
            // the boundaries part surfaces may join (Set Boundary > Existing..., a surface's Boundary
            // row): those of the region the context names (PartSurface.getBoundaryInput)
            context.stream().map(r -> _store.has(String.valueOf(r)) ? _store.get((String) r).get("BoundaryManager") : null).filter(ObjectStore::isKey)
                    .forEach(m -> _store.keys((String) m).forEach(b -> found.add((String) b)));
        } else if (model.equals("HiddenSourceFilterModel")) {
            // Restore Hidden Parts...: the parts hidden by the context's displayers (a scene's, or the displayer's own)
            _store.keysOf("star.vis.Displayer").stream().filter(d -> context.stream().anyMatch(c -> _store.ownedBy(d, String.valueOf(c))))
                    .map(d -> _store.get(d).get("HiddenSources")).filter(ObjectStore::isKey).forEach(g -> _store.keys((String) g).forEach(k -> found.add((String) k)));
        } else if (model.equals("ManagerObjectsFilterModel")) {
            Set<String> members = members();
            for (Object manager : context) {
                Class<?> element = _store.has(String.valueOf(manager)) ? ObjectStore.elementClass(ObjectStore.classOf(manager)) : null;
                found.addAll(element == null ? List.of() : _store.keysOf(element.getName()));
                // a view's Annotations row (AnnotationPropManager.getAnnotationsInput): what its annotation prop manager's AnnotationGroup manages
                for (String group : element == null && _store.has(String.valueOf(manager)) ? owned(owned((String) manager).stream()
                        .filter(m -> model.equals(_store.get(m).get("FilterModel"))).toArray(String[]::new)) : List.<String>of()) {
                    Class<?> held = ObjectStore.elementClass(ObjectStore.classOf(group));
                    found.addAll(held == null ? List.of() : _store.keysOf(held.getName()));
                }
            }
            found.retainAll(members);
        } else {
            Class<?> cls = taken(model, context);
            for (String words : List.of(model.replaceAll("FilterModel$", "").replaceAll("s$", ""), model.replaceAll("Model$", ""))) {
                for (int i = 0; cls == null && i < words.length(); i++) {
                    for (Class<?> c : ObjectStore.clientClasses()) {
                        cls = cls == null && Character.isUpperCase(words.charAt(i)) && ObjectStore.isA(c, ObjectStore.OBJECT_CLASS)
                                && c.getSimpleName().equals(words.substring(i)) ? c : cls;
                    }
                }
            }
            found.addAll(cls == null ? List.of() : _store.keysOf(cls.getName()));
            Set<String> members = cls != null && model.startsWith("All") ? members() : Set.of();
            for (Class<?> c : members.isEmpty() ? List.<Class<?>>of() : ObjectStore.clientClasses()) {
                if (ObjectStore.isA(c, ObjectStore.OBJECT_CLASS) && c.getSimpleName().endsWith(cls.getSimpleName())) {
                    _store.keysOf(c.getName()).stream().filter(members::contains).forEach(found::add);
                }
            }
        }
        // a manager's own sub-objects (its null and pending functions, which stand for none; its
        // temporary color map) are no choice (Defaults.SUB_OBJECT_CLASSES)
        found.removeIf(key -> !_store.has(key) || Defaults.SUB_OBJECT_CLASSES.values().stream().anyMatch(m -> m.containsValue(ObjectStore.className(key))));
        return new ArrayList<>(found);
    }

    /** The sub-objects the objects hold (those they read and own). */
    private List<String> owned(String... owners) {
        List<String> owned = new ArrayList<>();
        for (String owner : owners) {
            _store.get(owner).values().stream().filter(v -> ObjectStore.isKey(v) && _store.has((String) v) && owner.equals(_store.get((String) v).get("Parent")))
                    .forEach(v -> owned.add((String) v));
        }
        return owned;
    }

    /**
     * The class a model named ...For&lt;Context&gt; offers with its context object (of that
     * class or a subclass): the class that the object's getter of the selector's property returns,
     * where the property's selector getter (get&lt;X&gt;Input) reads the model
     * (ContinuaForRegionFilterModel: Region.getPhysicsContinuumInput, so getPhysicsContinuum's
     * PhysicsContinuum; MeshContinuaForRegionFilterModel: MeshContinuum); else null.
     */
    private static Class<?> taken(String model, List<Object> context) {
        Class<?> cls = context.size() == 1 ? ObjectStore.classOf(context.get(0)) : null;
        Class<?> named = cls;
        while (ObjectStore.isA(named, ObjectStore.OBJECT_CLASS) && !model.endsWith("For" + named.getSimpleName() + "FilterModel")) {
            named = named.getSuperclass();
        }
        for (Class<?> c = cls; ObjectStore.isA(named, ObjectStore.OBJECT_CLASS) && ObjectStore.isA(c, ObjectStore.OBJECT_CLASS);
                c = c.getSuperclass()) {
            ClassNode node = ClassReads.node(c.getName());
            for (MethodNode m : node == null ? List.<MethodNode>of() : node.methods) {
                for (AbstractInsnNode i = m.instructions.getFirst(); m.name.matches("get.+Input") && i != null; i = i.getNext()) {
                    if (i.getOpcode() == Opcodes.GETSTATIC && ((FieldInsnNode) i).name.equals(model)) {
                        try {
                            Class<?> taken = cls.getMethod(m.name.substring(0, m.name.length() - "Input".length())).getReturnType();
                            return ObjectStore.isA(taken, ObjectStore.OBJECT_CLASS) ? taken : null;
                        } catch (NoSuchMethodException e) {
                            return null;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Whether the model is a new derived part's input parts model: it names a part class, without
     * FilterModel, whose own editor (the panel its createEditor makes, or that panel's superclasses)
     * reads it, as an existing part's InputParts group's model (DerivedPartEditorPanel.java:293-301;
     * ThresholdPart.createEditor: ThresholdCreatePanel.java:198). The plane probe's editor reads no
     * PlaneProbePartFilterModel: that model is the plane probes (CreateCaeModelFromPlaneProbeDialog.java:66).
     */
    private static boolean inputsModel(String model) {
        for (Class<?> c : ObjectStore.clientClasses()) {
            for (Class<?> p = c; model.equals(c.getSimpleName() + "FilterModel") && ObjectStore.isA(p, "star.common.Part"); p = p.getSuperclass()) {
                for (AbstractInsnNode i : instructions(ClassReads.node(p.getName()), "createEditor")) {
                    for (ClassNode panel = i.getOpcode() == Opcodes.NEW ? ClassReads.node(((TypeInsnNode) i).desc.replace('/', '.')) : null;
                            panel != null && panel.name.startsWith("star/"); panel = ClassReads.node(panel.superName.replace('/', '.'))) {
                        if (instructions(panel, null).stream().anyMatch(r -> r.getOpcode() == Opcodes.GETSTATIC && ((FieldInsnNode) r).name.equals(model))) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /** The instructions of the class's methods of that name (of all, for null); none without the class. */
    private static List<AbstractInsnNode> instructions(ClassNode node, String method) {
        List<AbstractInsnNode> found = new ArrayList<>();
        for (MethodNode m : node == null ? List.<MethodNode>of() : node.methods) {
            if (method == null || m.name.equals(method)) {
                m.instructions.forEach(found::add);
            }
        }
        return found;
    }

    /**
     * The objects of the simulation a query is evaluated on: the members of its managers but the
     * sub-modules and the condition types, which are the kinds of its parts (ConditionTypes).
     */
    private Set<String> members() {
        Set<String> members = new LinkedHashSet<>();
        for (Map.Entry<String, Map<String, Object>> e : _store.objects().entrySet()) {
            if (!e.getKey().equals(_store.managerManager) && e.getValue().get("Keys") instanceof List) {
                for (Object key : (List<?>) e.getValue().get("Keys")) {
                    if (_store.has(String.valueOf(key)) && !ObjectStore.isA(ObjectStore.classOf(key), ConditionTypes.TYPE_CLASS)) {
                        members.add((String) key);
                    }
                }
            }
        }
        return members;
    }

    /** The objects a query (its Predicate) selects; none without a query. */
    @SuppressWarnings("unchecked")
    private Set<String> selected(Map<String, Object> query) {
        Set<String> selected = new LinkedHashSet<>();
        if (query != null && query.get("Predicate") instanceof Map) {
            for (String key : members()) {
                if (matches((Map<String, Object>) query.get("Predicate"), key)) {
                    selected.add(key);
                }
            }
        }
        return selected;
    }

    /**
     * Whether the object meets a predicate. Its operator (the code of the enum its class's
     * getOperator returns or its type argument names) reads as words: Not negates (DoesNotContain,
     * IsNot, NotEquals), the rest names the test (Contains, Matches, StartsWith, EndsWith,
     * RegexContains, IgnoreCase; Equals, GreaterThan, LessThan, OrEqualTo; Is; True, False; And, Or).
     */
    @SuppressWarnings("unchecked")
    private boolean matches(Map<String, Object> p, String key) {
        String op = operator(p);
        boolean not = op.contains("Not");
        op = op.replace("DoesNot", "").replace("IsNot", "Is").replace("NotEquals", "Equals");
        Map<String, Object> props = _store.get(key);
        boolean result;
        if (p.get("Predicates") instanceof List) {
            boolean and = op.equals("And");
            result = and;
            for (Object child : (List<Object>) p.get("Predicates")) {
                result = and ? result && matches((Map<String, Object>) child, key) : result || matches((Map<String, Object>) child, key);
            }
        } else if (p.get("Object") instanceof List) {
            // a filter predicate: the filters' queries; a tag predicate: the objects that carry the tag
            // (their Tags, Tags.java); any other object predicate: the objects themselves
            boolean tag = "star.base.query.TagPredicate".equals(p.get("ClassName"));
            result = false;
            for (Object o : (List<Object>) p.get("Object")) {
                Object query = _store.has(String.valueOf(o)) ? _store.get((String) o).get("Query") : null;
                result |= query instanceof Map ? selected((Map<String, Object>) query).contains(key)
                        : tag ? props.get("Tags") instanceof List && ((List<?>) props.get("Tags")).contains(o) : key.equals(o);
            }
        } else if (p.containsKey("Key")) {
            result = ObjectStore.isA(ObjectStore.classOf(key), String.valueOf(p.get("Type"))) && compare(op, props.get(p.get("Key")), p.get("Value"));
        } else if (p.containsKey("Type")) {
            result = ObjectStore.isA(ObjectStore.classOf(key), String.valueOf(p.get("Type")));
        } else if (p.containsKey("Name")) {
            result = compare(op, props.get("PresentationName"), p.get("Name"));
        } else {
            result = false;
        }
        return not != result;
    }

    private static boolean compare(String op, Object value, Object wanted) {
        if (op.equals("True") || op.equals("False")) {
            return Boolean.valueOf(op.equals("True")).equals(value);
        }
        if (wanted instanceof Number) {
            double a = value instanceof Number ? ((Number) value).doubleValue() : Double.NaN;
            double b = ((Number) wanted).doubleValue();
            return op.startsWith("Equals") && a == b || op.startsWith("GreaterThan") && (a > b || op.endsWith("OrEqualTo") && a == b)
                    || op.startsWith("LessThan") && (a < b || op.endsWith("OrEqualTo") && a == b);
        }
        String s = value == null ? "" : value.toString();
        String w = wanted == null ? "" : wanted.toString();
        if (op.contains("IgnoreCase")) {
            s = s.toLowerCase();
            w = w.toLowerCase();
        }
        return op.startsWith("Regex") ? Pattern.compile(w).matcher(s).find()
                : op.startsWith("Contain") ? s.contains(w) : op.startsWith("Match") ? s.equals(w)
                : op.startsWith("StartWith") || op.startsWith("StartsWith") ? s.startsWith(w)
                : (op.startsWith("EndWith") || op.startsWith("EndsWith")) && s.endsWith(w);
    }

    /** The name of a predicate's operator: the constant of its operator enum with the code it holds. */
    private static String operator(Map<String, Object> p) {
        Class<?> cls = ObjectStore.clientClass(String.valueOf(p.get("ClassName")));
        Class<?> ops = null;
        try {
            ops = cls == null ? null : cls.getMethod("getOperator").getReturnType();
        } catch (NoSuchMethodException e) {
            // none of its own
        }
        for (Class<?> c = cls; c != null && (ops == null || !ops.isEnum()); c = c.getSuperclass()) {
            Type s = c.getGenericSuperclass();
            for (Type t : s instanceof ParameterizedType ? ((ParameterizedType) s).getActualTypeArguments() : new Type[0]) {
                if ((ops == null || !ops.isEnum()) && t instanceof Class && ((Class<?>) t).isEnum()) {
                    ops = (Class<?>) t;
                }
            }
        }
        for (Object constant : ops != null && ops.isEnum() ? ops.getEnumConstants() : new Object[0]) {
            try {
                if (p.get("Operator").equals(constant.getClass().getMethod("getValue").invoke(constant))) {
                    return ((Enum<?>) constant).name();
                }
            } catch (ReflectiveOperationException e) {
                return "";
            }
        }
        return "";
    }
}
