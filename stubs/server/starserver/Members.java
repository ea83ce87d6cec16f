/*
 * Stand-in for the simulation server (a host program that is not part of this project): the
 * commands that add objects to the simulation's managers from files (imports) and take them out
 * (remove and delete commands), and the queries of what a manager or an imported model holds. It
 * reads no mesh or geometry: an import makes the object that the file stands for, named after the
 * file; of a surface file it reads only the names of its surfaces.
 */
package starserver;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import star.common.FvRepresentation;

final class Members {

    /**
     * A command that takes objects out: an optional "Prefix.", Remove or Delete (delete after a
     * prefix: a summary's SummaryElementManager.deleteObjectSummary), what it removes.
     */
    static final Pattern REMOVE_COMMAND = Pattern.compile("^(?:\\w+\\.)?(?:Remove|Delete|(?<=\\.)delete)(\\w+)$");

    /** A command that imports files: Import, what it makes, its kind of file. */
    static final Pattern IMPORT_COMMAND = Pattern.compile("^Import(File|Files|CaeFile|CaeFiles|\\w*Surface|\\w*Surfaces)$");

    /**
     * The surface (geometry) files among those the client's file views name (StarFileSystemView:
     * its CAD and geometry row); any other file ImportFile reads is a volume mesh.
     */
    private static final Set<String> SURFACE_EXTENSIONS = Set.of("dbs", "stl", "inp", "nas", "bdf", "dat", "pat",
            "igs", "iges", "step", "stp", "x_t", "x_b", "xmt_txt", "xmt_bin", "fro", "jt");

    private static final String PART_MANAGER = "star.common.GeometryPartManager";
    private static final String REGION_MANAGER = "star.common.RegionManager";
    private static final String MODEL_MANAGER = "star.common.ImportedModelManager";
    private static final String REPRESENTATION_MANAGER = "star.common.RepresentationManager";
    private static final String FV_REPRESENTATION = "star.common.FvRepresentation";
    private static final String MESH_PART = "star.common.MeshPart";
    private static final String PART_SURFACE = "star.common.PartSurface";
    /** An ASCII STL file's solid line and the solid's name. */
    private static final Pattern STL_SOLID = Pattern.compile("^\\s*solid\\b\\s*(.*)$", Pattern.CASE_INSENSITIVE);
    /** The Nastran files among the surface files (SurfaceImporter: nas, bdf, dat). */
    private static final Set<String> NASTRAN_EXTENSIONS = Set.of("nas", "bdf", "dat");

    private final StandInServer _server;
    private final ObjectStore _store;

    Members(StandInServer server, ObjectStore store) {
        _server = server;
        _store = store;
    }

    /**
     * An import: each file named (filename, or filecount and filename0, filename1, ...) makes a part
     * in the geometry part manager (meshPart: a surface file, Import...Surface(s), or ImportFile of
     * a surface file), an imported model in the imported model manager (ImportCaeFile(s); a region too with
     * its CreateRegion option) or a region in the region manager (ImportFiles, ImportFile of a
     * volume mesh). A region comes with the volume mesh representation the client reads by name
     * (FvRepresentation.DEFAULT_NAME: RepresentationManager.getDefaultFvRepresentation), made in the
     * representation manager where it has none. A file that does not exist is an error, and nothing
     * is made.
     */
    @SuppressWarnings("unchecked")
    Map<String, Object> importFiles(String command, Map<String, Object> params) {
        Matcher m = IMPORT_COMMAND.matcher(command);
        m.matches();
        String kind = m.group(1);
        List<String> files = new ArrayList<>();
        if (params.containsKey("filename")) {
            files.add(String.valueOf(params.get("filename")));
        }
        for (int i = 0; params.containsKey("filename" + i); i++) {
            files.add(String.valueOf(params.get("filename" + i)));
        }
        for (String f : files) {
            if (!new File(f).isFile()) {
                return StandInServer.error("File not found", "Unable to open file " + f);
            }
        }
        Map<String, Object> options = params.get("options") instanceof Map ? (Map<String, Object>) params.get("options") : Map.of();
        List<Object> made = new ArrayList<>();
        for (String f : files) {
            String name = new File(f).getName();
            String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
            name = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
            if (kind.endsWith("Surface") || kind.endsWith("Surfaces")
                    || kind.equals("File") && SURFACE_EXTENSIONS.contains(extension)) {
                made.add(meshPart(f, name, extension, params.get("boundaryMode")));
            } else if (kind.startsWith("Cae")) {
                if (!Boolean.FALSE.equals(options.get("CreateImportedModel"))) {
                    made.add(add(MODEL_MANAGER, name));
                }
                if (Boolean.TRUE.equals(options.get("CreateRegion"))) {
                    made.add(add(REGION_MANAGER, name));
                    volumeMesh();
                }
            } else {
                made.add(add(REGION_MANAGER, name));
                volumeMesh();
            }
        }
        return new LinkedHashMap<>(Map.of("Created", made));
    }

    /**
     * CreateGeometryPartsFromDerivedParts (PartManager.newGeometryPartsFromDerivedParts, a derived
     * part's Extract Geometry Part): a geometry part in the part manager for each derived part of the
     * Inputs, a leaf mesh part holding a part surface as an imported surface does, named after it,
     * answered as GeometryParts. A part the store does not hold is an error,
     * and nothing is made.
     */
    @SuppressWarnings("unchecked")
    Map<String, Object> geometryParts(Map<String, Object> params) {
        List<Object> parts = (List<Object>) params.getOrDefault("Inputs", List.of());
        Map<String, Object> missing = _store.notFound(parts);
        if (missing != null) {
            return missing;
        }
        List<Object> made = new ArrayList<>();
        for (Object part : parts) {
            made.add(meshPart(null, String.valueOf(_store.get((String) part).get("PresentationName")), "", "Single"));
        }
        return new LinkedHashMap<>(Map.of("GeometryParts", made));
    }

    /** The volume mesh representation of the imported regions, made once (see importFiles). */
    private void volumeMesh() {
        String manager = _server.loadSubModule(REPRESENTATION_MANAGER);
        if (_store.keys(manager).stream().noneMatch(k -> ObjectStore.className((String) k).equals(FV_REPRESENTATION)
                && FvRepresentation.DEFAULT_NAME.equals(_store.get((String) k).get("PresentationName")))) {
            String key = _store.create(FV_REPRESENTATION, manager);
            _store.get(key).put("PresentationName", FvRepresentation.DEFAULT_NAME);
            _store.keys(manager).add(key);
            _server.keysChanged(manager);
        }
    }

    /**
     * A new member of the root's sub-module of that manager class, of the manager's member class
     * (its concrete subclass where that is abstract), named after the file.
     */
    private String add(String managerClass, String name) {
        return member(_server.loadSubModule(managerClass), name);
    }

    /** A new member of the manager, of its member class, named (else after its class), uniquely. */
    String member(String manager, String name) {
        Class<?> cls = _store.madeClass(ObjectStore.elementClass(ObjectStore.classOf(manager)));
        String key = _store.create(cls.getName(), manager);
        _store.get(key).put("PresentationName", _store.uniqueName(manager, name != null ? name : ObjectStore.displayName(cls)));
        _store.keys(manager).add(key);
        _server.keysChanged(manager);
        return key;
    }

    /**
     * A surface file's part: a MeshPart in the geometry part manager holding the part surfaces read
     * from the file, in its PartSurfaceManager: one per solid an ASCII STL file names (one named
     * after the file where a solid has no name), one per shell property id (PSHELL) of a Nastran
     * file; one for the whole file, named after the file, where the boundary mode asks for one for
     * all (the import dialog's OneBoundaryForAllPatches, a macro's Single) or the file names none.
     */
    private String meshPart(String file, String name, String extension, Object boundaryMode) {
        String manager = _server.loadSubModule(PART_MANAGER);
        String part = _store.create(MESH_PART, manager);
        _store.get(part).put("PresentationName", _store.uniqueName(manager, name));
        String surfaces = (String) _store.get(part).get("PartSurfaceManager");
        Set<String> names = new LinkedHashSet<>();
        if (!"OneBoundaryForAllPatches".equals(boundaryMode) && !"Single".equals(boundaryMode)) {
            try {
                List<String> lines = Files.readAllLines(Path.of(file), StandardCharsets.ISO_8859_1);
                // a binary STL file's header may begin with solid too: an ASCII one ends its solids
                boolean ascii = lines.stream().anyMatch(l -> l.trim().toLowerCase().startsWith("endsolid"));
                for (String line : lines) {
                    Matcher solid = STL_SOLID.matcher(line);
                    String[] card = line.contains(",") ? line.split(",") : line.split("(?<=\\G.{8})");
                    if (extension.equals("stl") && ascii && solid.matches()) {
                        names.add(solid.group(1).isBlank() ? name : solid.group(1).trim());
                    } else if (NASTRAN_EXTENSIONS.contains(extension) && card.length > 1 && card[0].trim().equals("PSHELL")) {
                        names.add("Property " + card[1].trim());
                    }
                }
            } catch (IOException e) {
                // a binary file: none named
            }
        }
        for (String surfaceName : names.isEmpty() ? Set.of(name) : names) {
            String surface = _store.create(PART_SURFACE, surfaces);
            _store.get(surface).put("PresentationName", surfaceName);
            _store.keys(surfaces).add(surface);
        }
        _store.keys(manager).add(part);
        _server.keysChanged(manager);
        return part;
    }

    /**
     * A remove or delete command: the objects under the argument that names what it removes
     * (RemoveRegions: Regions, DeleteCriterion: criterion) leave their managers and are deleted with
     * what they own, and so are the objects that cannot exist without them: those that refer to one
     * under a tag their class reads and has no setter for, fixed at their making (a boundary
     * interface's ParentBoundary0, a region interface's Region0); the client hears notifyDeleted and
     * the managers' change. Returns whether anything was removed, or an error for an object the
     * store does not hold.
     */
    Map<String, Object> remove(String command, Map<String, Object> params) {
        Matcher m = REMOVE_COMMAND.matcher(command);
        m.matches();
        String words = m.group(1);
        List<Object> keys = new ArrayList<>();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getKey().equalsIgnoreCase(words) || e.getKey().equalsIgnoreCase(words + "s")) {
                if (e.getValue() instanceof List) {
                    keys.addAll((List<?>) e.getValue());
                } else if (ObjectStore.isKey(e.getValue())) {
                    keys.add(e.getValue());
                }
            }
        }
        Map<String, Object> missing = _store.notFound(keys);
        if (missing != null) {
            return missing;
        }
        removeAll(keys);
        return new LinkedHashMap<>(Map.of("Removed", keys));
    }

    /**
     * SummaryElement.setAutoCreateAllowed and isAutoCreateAllowed (SummaryElement.java:104-132):
     * whether a summary that monitors its target may make a summary of a child object of the target
     * anew (ObjectSummary.findItemsToCreate, ObjectSummary.java:551), kept per child object in the
     * element's AutoCreateAllowed (the child's key to its Allowed) and answered as Allowed; a child
     * it was never set for is allowed. SummaryElementManager.remove (SummaryElementManager.java:428-437)
     * sets it false before it deletes a summary, so the summary is not made again.
     */
    @SuppressWarnings("unchecked")
    Map<String, Object> autoCreate(String command, Map<String, Object> params) {
        String element = String.valueOf(params.get("SummaryElement"));
        if (!_store.has(element)) {
            return StandInServer.notFound(element);
        }
        Map<String, Object> props = _store.get(element);
        String child = String.valueOf(params.get("ChildObject"));
        if (command.endsWith(".setAutoCreateAllowed")) {
            ((Map<String, Object>) props.computeIfAbsent("AutoCreateAllowed", k -> new LinkedHashMap<>())).put(child, params.get("Allowed"));
            return new LinkedHashMap<>();
        }
        Object allowed = props.get("AutoCreateAllowed") instanceof Map ? ((Map<?, ?>) props.get("AutoCreateAllowed")).get(child) : null;
        return new LinkedHashMap<>(Map.of("Allowed", !Boolean.FALSE.equals(allowed)));
    }

    /**
     * SummaryElementManager.createObjectSummary of a target of which the manager holds an element
     * already (one element per target under a parent, DescendantsSelectionDialog.java:698-701): that
     * element as ObjectSummary, and none is made; null where it holds none.
     */
    Map<String, Object> heldSummary(String manager, Map<String, Object> params) {
        return _store.keys(manager).stream().filter(k -> String.valueOf(params.get("TargetObject")).equals(_store.get((String) k).get("TargetObject")))
                .findFirst().map(k -> new LinkedHashMap<String, Object>(Map.of("ObjectSummary", k))).orElse(null);
    }

    /**
     * SummaryElementManager.moveObjectSummary (SummaryElementManager.java:402-414, ObjectSummary.moveTo):
     * a summary element pasted or dropped on another element (SummaryElementNode.java:100-109), or
     * kept by Select Descendants where its parent element goes (DescendantsSelectionDialog.java:
     * 696-704), leaves its manager for the DestinationManager with what it owns.
     */
    Map<String, Object> moveSummary(Map<String, Object> params) {
        String summary = String.valueOf(params.get("ObjectSummary"));
        String destination = String.valueOf(params.get("DestinationManager"));
        Map<String, Object> missing = _store.notFound(List.of(summary, destination));
        if (missing != null) {
            return missing;
        }
        _server.move(summary, destination);
        _server.keysChanged(destination);
        return new LinkedHashMap<>();
    }

    /**
     * SummaryElementManager.copyObjectSummary (SummaryElementManager.java:341-370; a summary pasted on
     * Summaries, SimulationSummaryManager.copySimulationSummary): a new summary of the CopySource's
     * class in the SummaryElementManager, with its own sub-objects, taking the source's settings as
     * CopyObject does (StandInServer.copyProperties: its target, its Show Properties and like
     * flags) and its name, made unique there, answered as CopyResult; the client copies the child
     * elements into the copy's own manager.
     */
    Map<String, Object> copySummary(Map<String, Object> params) {
        String source = String.valueOf(params.get("CopySource"));
        String manager = String.valueOf(params.get("SummaryElementManager"));
        Map<String, Object> missing = _store.notFound(List.of(source, manager));
        if (missing != null) {
            return missing;
        }
        return new LinkedHashMap<>(Map.of("CopyResult", copy(source, manager, _store.uniqueName(manager, String.valueOf(_store.get(source).get("PresentationName"))))));
    }

    /** A new object of the source's class in the manager, with its settings (StandInServer.copyProperties), so named. */
    String copy(String source, String manager, String name) {
        String copy = _store.create(ObjectStore.className(source), manager);
        _server.copyProperties(source, copy);
        _store.get(copy).put("PresentationName", name);
        _store.keys(manager).add(copy);
        _server.keysChanged(manager);
        return copy;
    }

    /**
     * Deletes the objects, what they own and the objects that cannot exist without them (see
     * remove), as remove and a manager's remove (ChangeManagerObjects) do.
     */
    void removeAll(List<Object> keys) {
        List<String> deleted = new ArrayList<>();
        for (Object key : keys) {
            deleted.addAll(delete((String) key));
        }
        for (int i = 0; i < deleted.size(); i++) {
            for (String dependent : dependents(deleted.get(i))) {
                deleted.addAll(delete(dependent));
            }
        }
    }

    /**
     * Deletes the object and what it owns, takes them out of the managers and groups that list them
     * (a composite part's child in a region's Parts) and out of the objects that only report them (a
     * summary's target), and tells the client; the deleted keys (none if it is gone already).
     */
    private List<String> delete(String key) {
        if (!_store.has(key)) {
            return List.of();
        }
        Map<String, Map<String, Object>> held = new LinkedHashMap<>(_store.objects());
        List<String> deleted = _store.delete(key);
        for (String k : deleted) {
            _server.objectNotify(k, "notifyDeleted", new LinkedHashMap<>());
        }
        // the objects that only reported them name them no more (ObjectStore.reports)
        for (String other : _store.objects().keySet()) {
            for (String tag : new ArrayList<>(_store.get(other).keySet())) {
                if (deleted.contains(_store.get(other).get(tag)) && ObjectStore.reports(other, tag)) {
                    _store.get(other).remove(tag);
                    _server.objectNotify(other, "firePropertyChange", new LinkedHashMap<>(Map.of("property", tag)));
                }
            }
        }
        // the objects they referred to may be in use no longer; those they only reported never were
        _server.inUseChanged(deleted.stream().flatMap(k -> held.get(k).entrySet().stream().filter(e -> ObjectStore.uses(k, e.getKey())))
                .map(Map.Entry::getValue));
        for (String manager : new ArrayList<>(_store.objects().keySet())) {
            if (_store.get(manager).get("Keys") instanceof List && _store.keys(manager).removeAll(deleted)) {
                _server.keysChanged(manager);
            }
        }
        // what a deleted region's Parts, a boundary's PartSurfaces listed is held by it no more (Regions.held)
        deleted.stream().flatMap(k -> held.get(k).get("Keys") instanceof List ? ((List<?>) held.get(k).get("Keys")).stream() : Stream.empty())
                .filter(k -> _store.has((String) k)).forEach(k -> Regions.held(_store, (String) k).keySet()
                        .forEach(tag -> _server.objectNotify((String) k, "firePropertyChange", new LinkedHashMap<>(Map.of("property", tag)))));
        return deleted;
    }

    /**
     * The objects that refer to the key under a tag their class reads as an object and has no
     * setter for.
     */
    private List<String> dependents(String key) {
        List<String> found = new ArrayList<>();
        _store.objects().forEach((other, props) -> {
            Class<?> cls = ObjectStore.clientClass(ObjectStore.className(other));
            Map<String, Object> reads = ClassReads.of(cls);
            props.forEach((tag, value) -> {
                if (key.equals(value) && !tag.equals("Parent") && reads.get(tag) instanceof Class
                        && Arrays.stream(cls.getMethods()).map(Method::getName).noneMatch(("set" + tag)::equals)
                        && !found.contains(other)) {
                    found.add(other);
                }
            });
        });
        return found;
    }

    /**
     * SynthesizeFieldFunction: the manager's function of the name (FunctionName) as Synthesized;
     * a name it does not hold is the server's "does not exist" error (FieldFunctionManager.getFunction).
     */
    Map<String, Object> synthesize(String manager, Map<String, Object> params) {
        Object name = params.get("FunctionName");
        for (Object key : _store.keys(manager)) {
            if (name != null && name.equals(_store.get((String) key).get("FunctionName"))) {
                return new LinkedHashMap<>(Map.of("Synthesized", key));
            }
        }
        Class<?> element = ObjectStore.elementClass(ObjectStore.clientClass(ObjectStore.className(manager)));
        return StandInServer.error("Object not found", (element == null ? "Object" : ObjectStore.displayName(element))
                + " " + name + " does not exist");
    }

    /**
     * GetModelActions: what an imported model's menu offers (ImportedModelNode.getActions). Importing
     * solution data, mapping and projecting work on the model's imported surfaces and volumes: each
     * is offered where the model holds some. Deforming by displacements and exporting mapped data
     * need data on them, which the stand-in never holds (it reads no file): not offered.
     */
    Map<String, Object> modelActions(String model) {
        boolean holds = false;
        for (String manager : List.of("ImportedSurfaceManager", "ImportedVolumeManager")) {
            Object k = _store.get(model).get(manager);
            holds |= ObjectStore.isKey(k) && _store.has((String) k) && !_store.keys((String) k).isEmpty();
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("canImport", holds);
        reply.put("canDeform", false);
        reply.put("canExport", false);
        reply.put("canMap", holds);
        reply.put("canProject", holds);
        return reply;
    }
}
