package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVarArgsArg;
import star.base.neo.SummaryReport;
import star.base.report.DerivedDataManager;
import star.coremodule.ui.treeselector.SelectorInput;
import star.coremodule.ui.treeselector.SelectorModel;
import star.coremodule.ui.treeselector.TreeSelectorInput;
import star.coremodule.ui.treeselector.filters.CollectionFilterTreeSelectorFilter;
import star.locale.annotation.StarBean;
import star.vis.PartFilter;

/**
 * Input parts
 */
@StarBean(display = "Parts", hint = "Input parts")
public class PartGroup extends ManagerWithFilterModel<NamedObject> implements FilterableWithSelectorSupport<TreeSelectorInput, NamedObject>, SimulationProvider {

    /**
     * Wraps a PartFilter. The deprecated getFilter/setFilter read and write its collection filter,
     * and every selector input built here shares this same instance.
     */
    CollectionFilterTreeSelectorFilter _filter =
            new CollectionFilterTreeSelectorFilter(new PartFilter<>());

    public PartGroup(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    @Deprecated
    public CollectionFilter<NamedObject> getFilter() {
        return _filter.getCollectionFilter();
    }

    @Override
    @Deprecated
    public void setFilter(CollectionFilter<NamedObject> filter) {
        _filter.setCollectionFilter(filter);
    }

    @Override
    public Simulation getSimulation() {
        return Simulation.getInstance(this);
    }

    @Override
    public SourceProvider getSourceProvider() {
        return new PartsProvider();
    }

    @Override
    @Deprecated
    public void updateInput(GroupInput<NamedObject> input) {
        setObjects(input.getObjects());
    }

    @Override
    @Deprecated
    public void updateInput(SelectorInput selectorInput) {
        setTreeSelectorInput((TreeSelectorInput) selectorInput);
    }

    public NamedObject getPart(String name) {
        return getObject(name);
    }

    @Override
    @Deprecated
    public TreeSelectorInput getSelectorInput() {
        // A new input is built on each call, so the selector models always reflect the
        // simulation's current managers.
        return new TreeSelectorInput(this,
                getParts(),
                getSimulation(),
                getTreeSelectorModels(getSimulation()),
                _filter);
    }

    @Deprecated
    public TreeSelectorInput getTreeSelectorInput() {
        return getSelectorInput();
    }

    @Deprecated
    public void setTreeSelectorInput(TreeSelectorInput input) {
        // Objects that are not NamedObject are dropped. The result replaces the whole set, so an
        // input with no valid objects clears the group.
        Collection<?> raw = input.getValidObjects();
        ArrayList<NamedObject> classFiltered =
                new ArrayList<NamedObject>();
        for (Object o : raw) {
            if (o instanceof NamedObject) {
                classFiltered.add((NamedObject) o);
            }
        }
        setObjects(classFiltered);
    }

    @Deprecated
    private Collection<SelectorModel> getTreeSelectorModels(Simulation sim) {
        ArrayList<SelectorModel> models = new ArrayList<>();
        models.clear();
        RegionTreeSelectorModel regionModel = new RegionTreeSelectorModel(sim);
        GeometryPartTreeSelectorModel geomPartModel = new GeometryPartTreeSelectorModel(sim);
        DerivedPartsTreeSelectorModel derivedPartModel = new DerivedPartsTreeSelectorModel(sim);
        ImportedModelTreeSelectorModel importedModelModel = new ImportedModelTreeSelectorModel(sim);
        CellSetsTreeSelectorModel cellSetModel = new CellSetsTreeSelectorModel(sim);
        ContinuumTreeSelectorModel continuumModel = new ContinuumTreeSelectorModel(sim);
        // Optional models are created only when the simulation has the matching manager or DFBI
        // child; a null here means the model is not offered.
        ParticleTrackTreeSelectorModel trackFileModel =
                sim.has(ParticleTracksManager.class) != null ? new ParticleTrackTreeSelectorModel(sim) : null;
        GridDataTreeSelectorModel gridDataModel =
                sim.has(DerivedDataManager.class) != null ? new GridDataTreeSelectorModel(sim) : null;
        SixDofBodyTreeSelectorModel sixDofBodyModel =
                sim.getDfbiManager().hasDfbiChild() ? new SixDofBodyTreeSelectorModel(sim) : null;
        DfbiCouplingTreeSelectorModel dfbiCouplingModel =
                sim.getDfbiManager().hasDfbiChild() ? new DfbiCouplingTreeSelectorModel(sim) : null;
        // The six core models always come first, in this order. Optional ones follow as tracks,
        // 6-DOF bodies, DFBI couplings, grid data, then phase interaction.
        models.add(regionModel);
        models.add(geomPartModel);
        models.add(derivedPartModel);
        models.add(importedModelModel);
        models.add(cellSetModel);
        models.add(continuumModel);
        if (trackFileModel != null) {
            models.add(trackFileModel);
        }
        if (sixDofBodyModel != null) {
            models.add(sixDofBodyModel);
        }
        if (dfbiCouplingModel != null) {
            models.add(dfbiCouplingModel);
        }
        if (gridDataModel != null) {
            models.add(gridDataModel);
        }
        if (PhaseInteractionTreeSelectorModel.applicable(sim)) {
            models.add(new PhaseInteractionTreeSelectorModel(sim));
        }
        return models;
    }

    /**
     * A part that is already a member is not added again.
     */
    public void addPart(NamedObject src) {
        if (!has(src)) {
            Vector<NamedObject> v = new Vector<>();
            v.add(src);
            addObjects(v);
        }
    }

    public void addParts(Collection<? extends NamedObject> srcs) {
        // An empty collection returns without calling addObjects. A non-empty one whose parts are
        // all members still calls it with an empty vector.
        if (srcs.size() == 0) {
            return;
        }
        Vector<NamedObject> v = new Vector<>();
        for (NamedObject obj : srcs) {
            if (!has(obj)) {
                v.add(obj);
            }
        }
        addObjects(v);
    }

    /**
     * Only journals an addParts call with these parts; the group itself is not changed here.
     */
    public void journalAddParts(Collection<? extends NamedObject> parts) {
        NeoJournableArgument[] argsArray = {
                new NeoJournalObjectVarArgsArg(parts)
        };
        methodToJournal("addParts", argsArray);
    }

    /**
     * Funnels into the collection overload, so calling with no arguments is a no-op.
     */
    public void addParts(NamedObject... parts) {
        Vector<NamedObject> list = new Vector<>();
        for (NamedObject n : parts) {
            list.add(n);
        }
        addParts(list);
    }

    /**
     * Only journals a setObjects call; the group itself is not changed here.
     */
    public void journalSetParts(Collection<? extends NamedObject> parts) {
        NeoJournableArgument[] argsArray = {
                new NeoJournalObjectVarArgsArg(parts)
        };
        methodToJournal("setObjects", argsArray);
    }

    /**
     * Only current members are erased, and eraseObjects is skipped when none of the given parts
     * are members.
     */
    public void removeParts(Collection<? extends NamedObject> srcs) {
        Vector<NamedObject> remove = new Vector<>();
        for (NamedObject obj : srcs) {
            if (has(obj)) {
                remove.add(obj);
            }
        }
        if (!remove.isEmpty()) {
            eraseObjects(remove);
        }
    }

    /**
     * A part that is not a member is ignored.
     */
    public void removePart(NamedObject src) {
        Vector<NamedObject> v = new Vector<>();
        v.add(src);
        removeParts(v);
    }

    /**
     * Gets the parts entered as the inputs of this module
     */
    public Collection<NamedObject> getParts() {
        return getObjects();
    }

    /**
     * Contributes nothing to the summary report.
     */
    @Override
    public void summarizeChildren(SummaryReport report) {

    }

    @Override
    public boolean isGraphicsObject() {
        // Follows the parent's answer, so this needs a parent to be attached.
        return getParent().isGraphicsObject();
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return NamedObject.class;
    }
}
