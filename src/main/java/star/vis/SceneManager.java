/*
 * Manages the scenes of one simulation on the client side. It creates scenes by sending named
 * commands with property arguments to the server and recording each call in the journal, and it
 * also deletes scenes and finds them by name or key. Server-stored flags are exposed as bean
 * properties. It ties explorer selection to highlighting: attachNodeListener registers a shared
 * SceneSelectedNodesListener on panels, plus a process-object listener that deactivates it when
 * the root object exits. When a highlight handler class is added, it is instantiated for each
 * current scene; disconnect marks the manager finished, after which getSimulation returns null,
 * and stops both listeners.
 */
package star.vis;

import java.awt.Canvas;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;
import org.openide.util.WeakListeners;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.Instantiator;
import star.base.neo.NamedObject;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.NeoSystemOut;
import star.base.neo.SummaryReport;
import star.common.ApplyRepresentation;
import star.common.Boundary;
import star.common.CellSet;
import star.common.FeatureCurve;
import star.common.GeometryPart;
import star.common.GeometryPartManager;
import star.common.GroupableSimulationObjectManager;
import star.common.ImportedModelManager;
import star.common.ImportedSurface;
import star.common.ImportedVolume;
import star.common.PartCurve;
import star.common.PartSurface;
import star.common.PartsProviderUtilities;
import star.common.Region;
import star.common.RegionManager;
import star.common.Representation;
import star.common.RepresentationGroup;
import star.common.RepresentationManager;
import star.common.RootObject;
import star.common.Selectable;
import star.common.Simulation;
import star.common.SimulationChild;
import star.common.ui.SimulationProcessNode;
import star.common.ui.SimulationProcessNodeManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.ui.StarExplorerPanel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display = "Scenes", hint = "Scene manager", visualId = "defaultFolder")
public class SceneManager extends GroupableSimulationObjectManager<Scene> implements Selectable, SimulationChild, ApplyRepresentation {

    @StarField("Outline")
    private static final String OUTLINE = Localizer.getField("OUTLINE");

    @StarField("Geometry Scene")
    private static final String GEOMETRY_SCENE = Localizer.getField("GEOMETRY_SCENE");

    @StarField("Surface")
    private static final String SURFACE = Localizer.getField("SURFACE");

    @StarField("Scene")
    private static final String SCENE = Localizer.getField("SCENE");

    /**
     * Keys of server-side properties and child objects read through getBoolean, set and
     * getClientServerObject; CacheRendererState holds the inverse of the Free Resources property.
     */
    private static final String HIGHLIGHT_MANAGER_TAG = "HighlightManager";
    private static final String CACHE_RENDERER_STATE_TAG = "CacheRendererState";
    private static final String UNDECIMATED_REPS_TAG = "UndecimatedReps";
    private static final String GAMMA_CORRECTION_ENABLED_TAG = "GammaCorrectionEnabled";

    /**
     * Created once by attachNodeListener when a simulation node exists; disconnect kills it so
     * later events are ignored.
     */
    private SimulationProcessObjectChangeListener simProcessObjChangeListener = null;

    @Deprecated
    private StringIndexedColorManager _regionColors = new StringIndexedColorManager();
    @Deprecated
    private StringIndexedColorManager _partColors = new StringIndexedColorManager();

    /**
     * One listener instance shared by every panel passed to attachNodeListener; finished and
     * dropped on disconnect.
     */
    private SceneSelectedNodesListener selectedNodeListener = null;
    /**
     * Highlight handler classes, each needing a constructor that takes a Scene;
     * addHighlightHandler keeps them free of duplicates.
     */
    private Vector<Class> _highlightListeners = new Vector<>();
    /**
     * Volatile so a disconnect on one thread makes getSimulation return null on others.
     */
    private volatile boolean _finished = false;

    public SceneManager(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public boolean isGraphicsObject() {
        return true;
    }

    @Override
    public boolean childVisible() {
        // Visible when there are scenes, regions, or a non-empty geometry part, imported model or
        // representation manager; the has checks keep managers the simulation lacks from being
        // fetched.
        return (!isEmpty() || !getSimulation().getRegionManager().isEmpty()
                || ( getSimulation().has(GeometryPartManager.class) != null && !getSimulation().getGeometryPartManager().isEmpty())
                || ( getSimulation().has(ImportedModelManager.class) != null && !getSimulation().getImportedModelManager().isEmpty())
                || ( getSimulation().has(RepresentationManager.class) != null && !getSimulation().getRepresentationManager().isEmpty()));
    }

    @Override
    public int childOrder() {
        return 110;
    }
    
    @Override
    public void summarize(SummaryReport report) {
    }

    @Override
    public void applyRepresentation(Representation r) {
        // Passes the representation to every scene in turn.
        for (Scene s : getScenes()) {
            s.applyRepresentation(r);
        }
    }

    public void attachNodeListener(StarExplorerPanel pan) {
        // Created lazily and reused, so repeated calls register the same listener instance on each
        // panel.
        if (selectedNodeListener == null) {
            selectedNodeListener = new SceneSelectedNodesListener(this);
        }
        // If no simulation node exists yet, the field stays null and the next call tries again.
        if (simProcessObjChangeListener == null) {
            SimulationProcessNode node = SimulationProcessNodeManager.getSingleton().getSimulationNode(getSimulation());
            if (node != null) {
                SimulationProcessObject spo = node.getSimulationProcessObject();
                simProcessObjChangeListener = new SimulationProcessObjectChangeListener();
                // Registered through a weak listener, so the process object does not keep this
                // listener, and with it the manager, reachable.
                spo.addPropertyChangeListener(
                        WeakListeners.propertyChange(simProcessObjChangeListener, spo));
            }
        }
        pan.addNodeListener(selectedNodeListener);
    }

    @Override
    public void disconnect() {
        // Set first so getSimulation already returns null while the rest of the teardown runs.
        _finished = true;
        _regionColors = null;
        if (simProcessObjChangeListener != null) {
            // The weak registration stays on the process object; the kill flag makes it ignore any
            // later event.
            simProcessObjChangeListener.kill();
        }
        if (selectedNodeListener != null) {
            selectedNodeListener.finish();
        }
        selectedNodeListener = null;
        _highlightListeners.clear();
        _highlightListeners = null;
        super.disconnect();
    }

    public boolean isFinished() {
        return _finished;
    }

    @Override
    public Simulation getSimulation() {
        // Null after disconnect; is3D relies on this to return null.
        return _finished ? null : super.getSimulation();
    }

    public Boolean is3D() {
        // Null means unknown: no simulation, or no representation or region manager.
        if (getSimulation() == null) {
            return null;
        }
        RepresentationManager repMgr = getSimulation().getRepresentationManager();
        RegionManager regMgr = getSimulation().getRegionManager();
        if ((repMgr == null) || (regMgr == null)) {
            return null;
        }
        // One representation with any 2D part makes the answer false; with no representations at
        // all the result is true.
        for (Representation rep : repMgr.getObjects()) {
            if (rep.isAtLeastOne2D()) {
                return Boolean.FALSE;
            }
        }
        return Boolean.TRUE;
    }

    public void associateHighlightListeners(Scene s) {
        // Each registered class is instantiated by name through its Scene constructor, so every
        // scene gets its own handler objects.
        for (Class<?> cls : _highlightListeners) {
            Object object = Instantiator.createObject(cls.getName(), new Class[]{Scene.class}, new Object[]{s});
            s.addHighlightHandler((HighlightHandler) object);
        }
    }

    private void associateHighlightListeners() {
        for (Scene s : getScenes()) {
            // Clearing first keeps a rebuild from adding a second handler of a class the scene
            // already had.
            s.removeAllHighlightHandlers();
            associateHighlightListeners(s);
        }
    }

    public void addHighlightHandler(Class<?> v) {
        // A class already registered is ignored; a new one triggers a rebuild of handlers on all
        // current scenes.
        if (!_highlightListeners.contains(v)) {
            _highlightListeners.add(v);
            associateHighlightListeners();
        }
    }

    public String testGraphicsCapabilities() {
        // Headless sessions query off-screen capabilities; the text is printed and also returned.
        boolean offscreen = Simulation.isHeadless();
        String capabilities = getSimulation().getDrawableSession().getCapabilities(offscreen);
        NeoSystemOut.println(capabilities);
        return capabilities;
    }

    public Scene createScene(String baseName) {
        NeoProperty args = new NeoProperty();
        args.put("BaseName", baseName);
        // The server creates the scene and returns its key under Scene, which is resolved to the
        // client object through the registry.
        NeoProperty response = execute("CreateScene", args);
        Scene created = (Scene) response.getObjectKey("Scene", getObjectRegistry()).getObject();
        // journaling
        NeoJournableArgument argsArray[] = {new NeoStringArg(baseName)};
        // Journaled after the call so the created scene can be recorded as the return value, typed
        // as Scene.
        methodToJournal("createScene", argsArray, created, Scene.class);
        return created;
    }

    public void createGeometryScene() {
        // Uses the localized default names with option value 1.
        createGeometryScene(GEOMETRY_SCENE, OUTLINE, SURFACE, 1);
    }

    public void createGeometryScene(String baseName, String outlineName, String geometryName, int opts) {
        NeoJournableArgument argsArray[] = {
            new NeoStringArg(baseName),
            new NeoStringArg(outlineName),
            new NeoStringArg(geometryName),
            new NeoIntArg(opts)
        };
        // Unlike createScene, the call is journaled before execution and nothing is returned to
        // the caller.
        methodToJournal("createGeometryScene", argsArray);
        NeoProperty args = new NeoProperty();
        args.put("BaseName", baseName);
        args.put("OutlineName", outlineName);
        args.put("GeometryName", geometryName);
        args.put("Options", opts);
        // Open is requested only when not running headless.
        args.put("Open", !RootObject.isHeadless());
        execute("CreateSceneGeometry", args);
    }

    public void createEmptyScene(String baseName) {
        NeoJournableArgument argsArray[] = {
            new NeoStringArg(baseName),};
        methodToJournal("createEmptyScene", argsArray);
        NeoProperty args = new NeoProperty();
        args.put("BaseName", baseName);
        args.put("Open", !RootObject.isHeadless());
        execute("CreateSceneEmpty", args);
    }

    public void createScalarScene(String baseName, String pdName, String sdName) {
        NeoJournableArgument argsArray[] = {
            new NeoStringArg(baseName),
            new NeoStringArg(pdName),
            new NeoStringArg(sdName),};
        methodToJournal("createScalarScene", argsArray);
        NeoProperty args = new NeoProperty();
        args.put("BaseName", baseName);
        args.put("OutlineName", pdName);
        args.put("ScalarName", sdName);
        args.put("Open", !RootObject.isHeadless());
        execute("CreateSceneScalar", args);
    }
    
    public void createVectorScene(String baseName, String pdName, String vdName) {
        NeoJournableArgument argsArray[] = {
            new NeoStringArg(baseName),
            new NeoStringArg(pdName),
            new NeoStringArg(vdName),};
        methodToJournal("createVectorScene", argsArray);
        NeoProperty args = new NeoProperty();
        args.put("BaseName", baseName);
        args.put("OutlineName", pdName);
        args.put("VectorName", vdName);
        args.put("Open", !RootObject.isHeadless());
        execute("CreateSceneVector", args);
    }

    public Scene createScene() {
        return createScene(SCENE);
    }

    public Scene getSelectedScene() {
        // The selection comes from the global VisRegistry, not from this manager's list.
        return VisRegistry.getDefault().getSelectedScene();
    }

    public void deleteScene(Scene scene) {
        // Scenes not held by this manager are ignored; the others go through deleteScenes as a
        // one-element vector.
        if (has(scene)) {
            Vector<Scene> v = new Vector<>();
            v.add(scene);
            deleteScenes(v);
        }
    }

    public void deleteScenes(Vector<Scene> v) {
        // Every scene is made non-interactive and prepared for removal before any of them is
        // removed.
        for (Scene s : v) {
            s.disableInteraction();
            s.prepareForKill();
        }
        // EdtUtils.flush runs after all scenes are prepared and before the journal entry and
        // removal.
        EdtUtils.flush();
        NeoJournableArgument[] jArgs = {new NeoJournalObjectVectorArg(v)};
        methodToJournal("deleteScenes", jArgs);
        // VisRegistry is told to escape before the scenes are taken out of the manager.
        VisRegistry.getDefault().notifyEscape();
        removeObjectsSilently(v);
    }

    @Override
    public boolean deleteChildren(Collection<? extends Scene> s) {
        // Copies the collection into a vector for deleteScenes; the result is always true.
        deleteScenes(new Vector<>(s));
        VisRegistry.getDefault().notifyEscape();
        return true;
    }

    public Scene getSceneByName(String name) {
        for (Scene obj : getScenes()) {
            // Prefix match on the display name: Scene returns the first scene whose name starts
            // with it, such as Scene 1, skipping disconnected or dying ones.
            if (obj.toString().startsWith(name)) {
                if (obj.isConnected() && !obj.isInKill()) {
                    return obj;
                }
            }
        }
        return null;
    }

    public Scene getSceneFromKeyString(String tag) {
        for (Scene s : getScenes()) {
            // Exact match against the object key string; null when none matches.
            if (s.getObjectKey().toString().equals(tag)) {
                return s;
            }
        }
        return null;
    }

    public Collection<Scene> getScenes() {
        return getObjects();
    }

    public Scene[] getScenesAsArray() {
        return getScenes().toArray(new Scene[0]);
    }

    public Scene getScene(String key) {
        return getObject(key);
    }

    public void notifyCapture(NeoProperty args) {
        Vector<NeoProperty> scenes = args.getPropertiesVector("Views");
        // A request carrying ActiveClientID for another client is logged and dropped as a whole;
        // requests without that key are always handled.
        if (args.containsKey("ActiveClientID") && getSimulation().getDrawableSession().getClientId() != args.getLong("ActiveClientID")) {
            getSimulation().println("Ignoring server request for inactive client: " + args.getLong("ActiveClientID"));
            return;
        }
        for (NeoProperty sceneCapture : scenes) {
            // Each View entry names a scene plus the iteration and time that label its capture.
            Scene scene = (Scene) sceneCapture.getObject("View", getSimulation().getObjectRegistry());
            int iteration = sceneCapture.getInt("Iteration");
            double time = sceneCapture.getDouble("Time");
            // SCE animation format writes a scene file; any other format first initializes the
            // scene and waits, then captures an image.
            if (scene.getSceneUpdate().getAnimationFileFormatEnum() == ImageFileFormat.SCE) {
                scene.captureSceneFile(iteration, time);
            } else {
                scene.initializeAndWait();
                scene.captureImage(iteration, time);
            }
        }
    }

    @StarBeanProperty(expert = true, display = "Free Resources", hint = "If enabled, renderer state for scenes is freed after a hardcopy is created or a scene is closed. Enable in order to free up cached data.", link = "CacheRendererState")
    public boolean getFreeResources() {
        // Stored inverted: Free Resources true is saved as CacheRendererState false.
        return !getBoolean(CACHE_RENDERER_STATE_TAG);
    }

    public void setFreeResources(boolean b) {
        set(CACHE_RENDERER_STATE_TAG, !b);
        // Each scene's rendering cache is updated after the flag changes.
        getScenes().forEach(s -> s.updateRenderingCache());
    }

    @Internal
    public boolean getCacheRendererState() {
        // The double inversion yields the stored CacheRendererState value itself; the setter goes
        // through setFreeResources so scenes are updated too.
        return !getFreeResources();
    }

    @Internal
    public void setCacheRendererState(boolean b) {
        setFreeResources(!b);
    }

    @StarBeanProperty(display = "Enable Gamma Correction", expert = true, hint = "Improves rendering accuracy for scenes and plots. If enabled, a new default light setup and material is used. It is best to set this once initially, as toggling after scene creation requires manual fine-tuning.")
    public boolean getGammaCorrectionEnabled() {
        return getBoolean(GAMMA_CORRECTION_ENABLED_TAG);
    }

    public void setGammaCorrectionEnabled(boolean v) {
        set(GAMMA_CORRECTION_ENABLED_TAG, v);
    }

    @StarBeanProperty(display = "Output Verbosity", hint = "Print messages when saving scenes to files while running", expert = true)
    public boolean getVerbose() {
        return getBoolean("Verbose");
    }

    public void setVerbose(boolean v) {
        set("Verbose", v);
    }

    public RepresentationGroup getUndecimatedRepresentations() {
        // The group of representations excluded from decimation is a child object stored under the
        // UndecimatedReps key.
        return (RepresentationGroup) getClientServerObject(UNDECIMATED_REPS_TAG);
    }

    @StarBeanProperty(expert = true, display = "Exclude from Decimation", hint = "Representations that are excluded from data reduction, e.g., when exporting a scene file with lossy compression.", link = UNDECIMATED_REPS_TAG)
    public ObjectSelectorInput getUndecimatedRepresentationsInput() {
        return new ObjectSelectorInput(getUndecimatedRepresentations());
    }

    @Internal
    public void setUndecimatedRepresentationsInput(ObjectSelectorInput input) {
        // Replaces the group's contents with the instances chosen in the selector.
        getUndecimatedRepresentations().setObjects(input.getSelectedInstances());
    }

    @Override
    public String journalChild(ClientServerObject child) {
        if (child instanceof Scene) {
            // Scenes are journaled by key lookup, any representation group through its getter, and
            // other children as the superclass does.
            return asJournalSymbol() + ".getScene(" + child.getAsStringArg() + ")";
        } else if (child instanceof RepresentationGroup) {
            return asJournalSymbol() + ".getUndecimatedRepresentations()";
        } else {
            return super.journalChild(child);
        }
    }

    public Vector<Scene> getVisibleScenes() {
        // A scene counts as visible only when it has a render window that is currently showing;
        // scenes without one are left out.
        Vector<Scene> visibleScenes = new Vector<>();
        for (Scene s : getScenes()) {
            Canvas rw = s.getRenderWindow();
            if (rw != null) {
                if (rw.isShowing()) {
                    visibleScenes.add(s);
                }
            }
        }
        return visibleScenes;
    }

    public SceneHighlightManager getHighlightManager() {
        return (SceneHighlightManager) getClientServerObject(HIGHLIGHT_MANAGER_TAG);
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return Scene.class;
    }

    private class SimulationProcessObjectChangeListener implements PropertyChangeListener {

        /**
         * Set by disconnect; afterwards every event is ignored.
         */
        private boolean kill = false;

        public void kill() {
            kill = true;
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (kill) {
                return;
            }
            // On root exit the shared selection listener is deactivated, so selection changes stop
            // reaching scenes.
            if ("RootObjectExit".equals(evt.getPropertyName())) {
                if (selectedNodeListener != null) {
                    selectedNodeListener.setActive(false);
                }
            }
        }
    }

    // <editor-fold desc="deprecated">
    @Deprecated
    public void createGeometrySceneAndWait(String baseName, String outlineName, String geometryName, int opts) {
        createGeometryScene(baseName, outlineName, geometryName, opts);
    }

    @Deprecated
    public void createScalarSceneAndWait(String baseName, String pdName, String sdName) {
        createScalarScene(baseName, pdName, sdName);
    }

    @Deprecated
    public void createVectorSceneAndWait(String baseName, String pdName, String vdName) {
        createVectorScene(baseName, pdName, vdName);
    }

    @Deprecated
    public void createEmptySceneAndWait(String baseName) {
        createEmptyScene(baseName);
    }

    @Deprecated
    boolean isSceneActiveAsSceneImage(Scene srcScene) {
        // True when any unfrozen scene shows srcScene, compared by identity, through a scene image
        // annotation.
        for (Scene s : getScenes()) {
            if (!s.getSceneUpdate().getFrozen()) {
                for (SceneImage sceImg : s.getAnnotationPropManager().getSceneImageAnnotations()) {
                    if (sceImg.getScene() == srcScene) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Deprecated
    public NeoProperty testDataSource(NamedObject part, Representation rep) {
        // Delegates with an empty options property.
        return testDataSource(part, rep, new NeoProperty());
    }

    @Deprecated
    public NeoProperty testDataSource(NamedObject part, Representation rep, NeoProperty options) {
        return getSimulation().getDataSourceManager().testDataSource(part, rep, options);
    }

    @Deprecated
    public Collection<NamedObject> getAllSources() {
        // These deprecated part getters forward to PartsProviderUtilities for the current
        // simulation.
        return PartsProviderUtilities.getAllSources(getSimulation());
    }

    @Deprecated
    public Collection<Region> getRegionParts() {
        return PartsProviderUtilities.getRegionParts(getSimulation());
    }

    @Deprecated
    public Collection<Region> getPhysicsRegionParts() {
        return PartsProviderUtilities.getPhysicsRegionParts(getSimulation());
    }

    @Deprecated
    public Collection<Region> get2DRegionParts() {
        return PartsProviderUtilities.get2DRegionParts(getSimulation());
    }

    @Deprecated
    public Vector<Boundary> getBoundaryParts() {
        return PartsProviderUtilities.getBoundaryParts(getSimulation());
    }

    @Deprecated
    public Vector<ImportedSurface> getImportedSurfaceParts() {
        return PartsProviderUtilities.getImportedSurfaceParts(getSimulation());
    }

    @Deprecated
    public Vector<NamedObject> getGridDataParts() {
        return PartsProviderUtilities.getGridDataParts(getSimulation());
    }

    @Deprecated
    public Vector<ImportedVolume> getImportedVolumeParts() {
        return PartsProviderUtilities.getImportedVolumeParts(getSimulation());
    }

    @Deprecated
    public Vector<ImportedVolume> getImportedVolumeParts(boolean includeShells) {
        return PartsProviderUtilities.getImportedVolumeParts(getSimulation(), includeShells);

    }

    @Deprecated
    public Vector<FeatureCurve> getFeatureCurveParts() {
        return PartsProviderUtilities.getFeatureCurveParts(getSimulation());
    }

    @Deprecated
    public Vector<CellSet> getCellSetParts() {
        return PartsProviderUtilities.getCellSetParts(getSimulation());
    }

    @Deprecated
    public Vector<GeometryPart> getGeometryParts() {
        return PartsProviderUtilities.getGeometryParts(getSimulation());
    }

    @Deprecated
    public Vector<PartSurface> getPartSurfaceParts() {
        return PartsProviderUtilities.getPartSurfaceParts(getSimulation());
    }

    @Deprecated
    public Vector<PartCurve> getPartCurveParts() {
        return PartsProviderUtilities.getPartCurveParts(getSimulation());
    }

    @Deprecated
    public Vector<NamedObject> replaceRegionsWithBoundaries(Collection<NamedObject> srcs) {
        return PartsProviderUtilities.replaceRegionsWithBoundaries(srcs);
    }

    @Deprecated
    public Collection<NamedObject> getPartsForNodes(Node[] nodes) {
        return PartsProviderUtilities.getPartsForNodes(nodes);
    }

    @Deprecated
    public IsoCreator getIsoCreator() {
        // Each call builds a new creator bound to the current simulation.
        return new IsoCreator(getSimulation());
    }

    @Deprecated
    public ThresholdCreator getThresholdCreator() {
        return new ThresholdCreator(getSimulation());
    }

    @Deprecated
    public StreamlineCreator getStreamlineCreator() {
        return new StreamlineCreator(getSimulation());
    }

    @Deprecated
    public FeatureLineCreator getFeatureLineCreator() {
        return new FeatureLineCreator(getSimulation());
    }

    @Deprecated
    public ResampledVolumeCreator getResampledVolumeCreator() {
        return new ResampledVolumeCreator(getSimulation());
    }

    @Deprecated
    public DoubleVector getColorForRegion(Region reg) {

        // The color is looked up by the region's name, and its RGB value is wrapped in a
        // DoubleVector.
        return new DoubleVector(_regionColors.getColor(reg.toString()).getRGB());
    }

    @Deprecated
    public DoubleVector getColorForPart(ClientServerObject part) {
        return new DoubleVector(_partColors.getColor(part.toString()).getRGB());

    }

    @Deprecated
    public void notifyExit() {
        // Each scene is notified first, then its interaction is disabled.
        for (Scene s : getScenes()) {
            s.notifyExit();
            s.disableInteraction();
        }
    }
    // </editor-fold>

}
