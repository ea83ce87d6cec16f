package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.NamedObject;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * <p>A Region is a geometric entity of a model part
 * that can have a physics and/or a mesh continuum associated with it.
 * </p><p>
 * Regions contain manager objects for their boundaries, feature curves
 * and segments.
 * </p>
 *
 * @see InterfaceBoundary
 * @see BoundaryManager
 * @see ContinuumManager
 */
@StarBean(display = "Region", hint = "A Region")
public class Region extends PartGroupableModelPart
        implements ProvidesIcon {

    /**
     * Key of the part group child object. The same key is used by getPartGroup and so decides what
     * journalChild records as getPartGroup().
     */
    static final String PARTS_TAG = "Parts";
    
    @StarField(value = "Part Subgroupings")
    private static final String PART_GROUPINGS = Localizer.getField("PART_GROUPINGS");
    @StarField(value = "By Part Subgroup")
    private static final String BY_PART_PROFILE_METHOD = Localizer.getField("BY_PART_PROFILE_METHOD");
    /**
     * The command names and result keys below must match what the server answers. A mismatched
     * result key makes canFuse or canConvertTo2d read a missing value.
     */
    private static final String CAN_FUSE_CMD = "RegionAllowsFusingCommand";
    private static final String CAN_FUSE_RESULT = "canFuse";
    private static final String CAN_CONVERT_CMD = "RegionAllowsConvertTo2d";
    private static final String CAN_CONVERT_RESULT = "canConvert";

    /*
    * The given icon provider is ignored.
    */
    @Deprecated
    public void setIconProvider(ProvidesIcon pi) {
    }

    public Region(ClientServerObjectKey key) {
        super(key);

        // The labels are localized field strings fixed when the region is built. Grouping displays
        // show these instead of generic text.
        setGroupingLabel(PART_GROUPINGS);
        setByPartProfileMethodLabel(BY_PART_PROFILE_METHOD);
    }

    @StarBeanProperty(display = "Type", hint = "Region type", index = 4, editor = ConditionTypeEditor.class)
    public RegionType getRegionType() {
        return (RegionType) getClientServerObject("RegionType");
    }

    /**
     * Sets the domain type of this Region.
     *
     * @param type a {@link RegionType} domain type
     */
    public void setRegionType(RegionType type) {
        set("RegionType", type);
    }

    @StarBeanProperty(display = "Topology", readOnly = true, hint = "Region topology", index = 5)
    public Topology getTopologyEnum() {
        return getEnum("Topology", Topology.class);
    }

    /**
     * Sets the domain type of this Region to be the type corresponding
     * to the given class name.
     *
     * @param typeClass the {@link RegionType} class that corresponds
     *                  to the domain type of this Region
     */
    @SuppressWarnings("unchecked")
    public <T extends RegionType> void setRegionType(Class<T> typeClass) {
        // The region stores the single shared type instance held by the simulation's
        // ConditionTypeManager, not a new object.
        ConditionTypeManager types =
                getSimulation().get(ConditionTypeManager.class);
        setRegionType(types.get(typeClass));
    }

    /**
     * Synonym for setRegionType(Class).
     *
     * @param typeClass the {@link RegionType} that corresponds
     *                  to the domain type of this Region
     */
    @SuppressWarnings("unchecked")
    public <T extends RegionType> void setConditionType(Class<T> typeClass) {
        // Does the same as setRegionType(Class). Keep the two in step.
        ConditionTypeManager types =
                getSimulation().get(ConditionTypeManager.class);
        setRegionType(types.get(typeClass));
    }

    public BoundaryManager getBoundaryManager() {
        return (BoundaryManager)
                getClientServerObject("BoundaryManager");
    }

    public FeatureCurveManager getFeatureCurveManager() {
        return (FeatureCurveManager)
                getClientServerObject("FeatureCurveManager");
    }

    /**
     * Returns the unique index of this Region.
     * The index is read-only for the user.
     *
     * @return the index of this Region
     */
    @StarBeanProperty(readOnly = true, index = 0, display = "Index",
            hint = "A unique number to distinguish the region from others",
    booleanValues = @StarBeanProperty.BooleanValue(key = "AllowGrouping", value = false))
    public int getIndex() {
        return getInt("Index");
    }

    /**
     * Sets the continuum for the Region. The specified continuum might be a
     * physics continuum or a mesh continuum.
     *
     * @param continuum the {@link Continuum} to be associated with this Region
     */
    public void setContinuum(Continuum continuum) {
        // Any other continuum type is ignored, and so is null, because instanceof is false for
        // null. Clearing therefore needs setPhysicsContinuum(null) or setMeshContinuum(null).
        if (continuum instanceof PhysicsContinuum) {
            setPhysicsContinuum((PhysicsContinuum) continuum);
        } else if (continuum instanceof MeshContinuum) {
            setMeshContinuum((MeshContinuum) continuum);
        }
    }

    @StarBeanProperty(display = "Physics Continuum", hint = "The physics continuum associated with this region", index = 2)
    public ObjectSelectorInput getPhysicsContinuumInput() {
        SelectorDescriptor descriptor = new SelectorDescriptor.Builder(getSimulation(), FilterModel.ContinuaForRegionFilterModel).selected(getPhysicsContinuum()).context(this).multiSelect(false).build();
        return new ObjectSelectorInput(descriptor);
    }

    public void setPhysicsContinuumInput(ObjectSelectorInput i) {
        // An empty selection clears the physics continuum. Otherwise only the first selected
        // instance is used, since the selector is single-select.
        PhysicsContinuum pc = null;
        Collection<PhysicsContinuum> sel = i.getSelectedInstances();
        if (!sel.isEmpty()) {
            pc = sel.iterator().next();
        }
        setPhysicsContinuum(pc);
    }

    /**
     * Returns the physics continuum for this Region.
     *
     * @return null if there is no continuum for this Region,
     *         PhysicsContinuum if the Region contains a physics continuum
     */
    public PhysicsContinuum getPhysicsContinuum() {
        // Returns the physics continuum that holds this region, or null.
        return Continuum.hasRegion(this, PhysicsContinuum.class);
    }

    /**
     * Sets the physics continuum for this region.
     *
     * @param continuum the {@link PhysicsContinuum} to be
     *                  associated with this Region
     */
    public void setPhysicsContinuum(PhysicsContinuum continuum) {
        PhysicsContinuum existing = getPhysicsContinuum();
        // Null removes the region from its current continuum. Passing the continuum that already
        // holds the region does nothing.
        if (continuum == null && existing != null) {
            // remove current
            existing.erase(this);
        } else if (continuum != null && !continuum.equals(existing)) {
            // add to the specified continuum
            continuum.add(this);
        }
    }

    @StarBeanProperty(display = "Mesh Continuum", hint = "The mesh continuum associated with this region", index = 1)
    public ObjectSelectorInput getMeshContinuumInput() {
        // Single-select descriptor with the region as context, so the filter model can offer mesh
        // continua suited to this region.
        SelectorDescriptor descriptor = new SelectorDescriptor.Builder(getSimulation(), FilterModel.MeshContinuaForRegionFilterModel).selected(getMeshContinuum()).context(this).multiSelect(false).build();
        return new ObjectSelectorInput(descriptor);
    }

    public void setMeshContinuumInput(ObjectSelectorInput i) {
        // An empty selection clears the mesh continuum, as in setPhysicsContinuum.
        MeshContinuum mc = null;
        Collection<MeshContinuum> sel = i.getSelectedInstances();
        if (!sel.isEmpty()) {
            mc = sel.iterator().next();
        }
        setMeshContinuum(mc);
    }

    /**
     * Returns the mesh continuum for this Region.
     *
     * @return null if there is no continuum for this Region,
     *         MeshContinuum if the Region contains a mesh continuum
     */
    public MeshContinuum getMeshContinuum() {
        return Continuum.hasRegion(this, MeshContinuum.class);
    }

    /**
     * Sets the mesh continuum for this Region.
     *
     * @param continuum the {@link MeshContinuum} to be associated
     *                  with this Region
     */
    public void setMeshContinuum(MeshContinuum continuum) {
        MeshContinuum existing = getMeshContinuum();
        // Same rules as setPhysicsContinuum: null removes the region, and an unchanged continuum
        // is left alone.
        if (continuum == null && existing != null) {
            // remove current
            existing.erase(this);
        } else if (continuum != null && !continuum.equals(existing)) {
            // add to the specified continuum
            continuum.add(this);
        }
    }

    /**
     * Sets the specified mesh continuum for the specified regions.
     *
     * @param continuum a {@link MeshContinuum}, or null to remove the
     *                  regions from their mesh continuum
     * @param regions   a List of {@link Region} objects for which
     *                  the mesh continuum is to be set
     */
    public static void setMeshContinuum(MeshContinuum continuum,
                                        List<Region> regions) {
        setContinuum(continuum, regions, MeshContinuum.class);
    }

    /**
     * Sets the specified physics continuum for the specified regions.
     *
     * @param continuum a {@link PhysicsContinuum}, or null to remove the
     *                  regions from their physics continuum
     * @param regions   a List of {@link Region} objects for which the physics
     * continuum is to be set
     */
    public static void setPhysicsContinuum(PhysicsContinuum continuum,
                                           List<Region> regions) {
        setContinuum(continuum, regions, PhysicsContinuum.class);
    }

    private static <T extends Continuum> void setContinuum(Continuum continuum,
                                                           List<Region> regions,
                                                           Class<T> clazz) {
        // A null or empty list does nothing. The simulation comes from the first region, so all
        // regions are expected to share it.
        if (regions != null && regions.size() > 0) {
            Simulation sim = regions.get(0).getSimulation();
            if (continuum == null) {
                // With a null continuum, the first region found in a continuum of type clazz picks
                // that continuum. All listed regions are then erased from it in one call.
                Continuum c = continuum;
                for (Region r : regions) {
                    c = Continuum.hasRegion(r, clazz);
                    if (c != null) {
                        break;
                    }
                }
                if (c != null) {
                    sim.getContinuumManager().eraseFromContinuum(regions, c);
                }
                return;
            }
            // Work on a copy so that regions can be dropped while the original list is iterated.
            // Regions already in the continuum are not added again.
            List<Region> regionsToUpdate = new ArrayList<Region>(regions);
            for (Region r : regions) {
                if (continuum.hasRegion(r)) {
                    regionsToUpdate.remove(r);
                }
            }
            // Skip the server call when every region is already in the continuum.
            if (!regionsToUpdate.isEmpty()) {
                sim.getContinuumManager().addToContinuum(regionsToUpdate, continuum);
            }
        }
    }

    public GeometryPartGroup getPartGroup() {
        return (GeometryPartGroup) getClientServerObject(PARTS_TAG);
    }

    @StarBeanProperty(index = 3, display = "Parts", hint = "Parts associated with this Region", link = "Parts")
    public DynamicQuerySelectorInput getPartGroupInput() {
        return new DynamicQuerySelectorInput(getPartGroup());
    }

    public void setPartGroupInput(DynamicQuerySelectorInput input) {
        input.applyTo(getPartGroup());
    }

    /**
     * A region counts as meshing exactly when it has a mesh continuum.
     */
    public boolean isMeshing() {
        return (getMeshContinuum() != null);
    }

    /**
     * A region always reports itself non-empty.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    public void addDisplayableSources(Collection<NamedObject> v) {
        // In 3D the boundaries are what is drawn. Otherwise the region itself is the source.
        if (getSimulation().getRepresentationManager().is3D(this)) {
            Collection<Boundary> boundaries =
                    getBoundaryManager().getBoundaries();
            v.addAll(boundaries);
        } else {
            v.add(this);
        }
    }

    @SuppressWarnings({"unchecked"})
    public Collection<Object> getChildren() {
        // Resulting order: boundary manager, then segment manager, then feature curve manager,
        // then the inherited children. The segment manager is inserted at 1 after the feature
        // curves, which pushes them to 2. Example: inherited [P] gives [B, S, F, P].
        List<Object> keys = new ArrayList<Object>(super.getChildren());
        keys.add(0, getBoundaryManager());
        final FeatureCurveManager fcm = getFeatureCurveManager();

        // Feature curves are listed when some exist or the region is meshing. They are never
        // listed for shell topology.
        if (fcm != null && (!fcm.isEmpty() || isMeshing())) {
            if (getTopologyEnum() != Topology.SHELL) {
                keys.add(1, getFeatureCurveManager());
            }
        }
        if (!getSegmentManager().isEmpty()) {
            keys.add(1, getSegmentManager());
        }
        return keys;
    }

    /**
     * The integer values are what gets serialized, so existing numbers must not change.
     * Presentation names are looked up by constant name, so renaming a constant changes its lookup
     * key.
     */
    public enum Topology implements Localizable, SerializableEnum {
        @StarField("Volume") VOLUME(0),
        @StarField("Shell") SHELL(1),
        @StarField("Beam") BEAM(2),
        @StarField("Network") NETWORK(3);

        private final int value;
        private final String presentationName;

        Topology(int value) {
            this.value = value;
            presentationName = Localizer.getField(name());
        }

        @Override
        public int getValue() {
            return value;
        }

        @Override
        public String getPresentationName() {
            return presentationName;
        }
    }

    @Override
    public String journalChild(ClientServerObject child) {
        // Children are matched by identity and recorded as accessor calls on this region's journal
        // symbol. Unmatched children fall back to the superclass.
        String j = asJournalSymbol() + ".";
        if (child == getBoundaryManager()) {
            j += "getBoundaryManager()";
        } else if (child == getSegmentManager()) {
            j += "getSegmentManager()";
        } else if (child == getFeatureCurveManager()) {
            j += "getFeatureCurveManager()";
        } else if (child == getPartGroup()) {
            j += "getPartGroup()";
        } else {
            j = super.journalChild(child);
        }
        return j;
    }

    /**
     * Returns the segment manager of this Region.
     *
     * @return the segment manager
     */
    public SegmentManager getSegmentManager() {
        return (SegmentManager)
                getClientServerObject("SegmentManager");
    }

    /**
     * Check if the region is fusable
     * @return true if the region can be fused
     */
    public boolean canFuse() {
        // The server decides. The region is passed under the "Region" key and the answer is read
        // from CAN_FUSE_RESULT.
        NeoProperty args = new NeoProperty();
        args.put("Region", this);
        NeoProperty response = execute(CAN_FUSE_CMD, args);
        return response.getBoolean(CAN_FUSE_RESULT);
    }

    /**
     * Check if the region can be converted to 2d.
     * @return true if the region can be converted to 2d
     */
    @Internal
    public boolean canConvertTo2d() {
        // Same request pattern as canFuse, using the 2D conversion command and its result key.
        NeoProperty args = new NeoProperty();
        args.put("Region", this);
        NeoProperty response = execute(CAN_CONVERT_CMD, args);
        return response.getBoolean(CAN_CONVERT_RESULT);
    }

    @Internal
    public boolean isShellRegion() {
        return getTopologyEnum() == Topology.SHELL;
    }
}
