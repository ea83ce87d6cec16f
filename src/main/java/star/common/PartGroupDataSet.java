package star.common;

import java.awt.datatransfer.DataFlavor;
import java.util.Collection;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.CsoKeyProvider;
import star.base.neo.NamedObject;
import star.base.neo.NeoProperty;
import star.base.neo.NumericNameComparator;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Plots data over the parts held by the child PartGroup stored under the "PartGroup" tag, which
 * also serves as the data provider.
 */
@StarBean(display = "Part Group", hint = "A part group data set")
public class PartGroupDataSet extends MultiAxisDataSet<PartAxisTypeManager> {

    private static final String PART_GROUP_TAG = "PartGroup";
    private static final String REPRESENTATION_TAG = "Representation";
    private static final String SMOOTH_TAG = "Smooth";

    public PartGroupDataSet(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * One flavor is shared by all instances, so data transfers recognise any part group data set
     * by this class.
     */
    public static final DataFlavor PARTGROUP_DATASET_FLAVOR =
            new DataFlavor(PartGroupDataSet.class, "PartGroupDataSet");

    @Override
    public DataFlavor getDataFlavor() {
        return PARTGROUP_DATASET_FLAVOR;
    }

    @Override
    public ClientServerObject getDataProvider() {
        return getPartGroup();
    }

    @StarBeanProperty(
            index = 0,
            display = "Inputs",
            hint = "Input parts on which the extracted data is defined."
    )
    public ObjectSelectorInput getPartGroupInput() {
        return new ObjectSelectorInput(getPartGroup());
    }

    /**
     * Replaces the whole part set with the selection; an empty selection clears it.
     */
    public void setPartGroupInput(ObjectSelectorInput input) {
        getPartGroup().setObjects(input.getSelectedInstances());
    }

    public PartGroup getPartGroup() {
        return (PartGroup) getClientServerObject(PART_GROUP_TAG);
    }

    @Override
    @StarBeanProperty(
            index = 1,
            display = "Plotting Mode",
            hint = "Plotting mode of the data set."
    )
    public PlottingMode getPlottingMode() {
        return super.getPlottingMode();
    }

    @Override
    @StarBeanProperty(
            index = 2,
            display = "Legend Name",
            hint = "Data legend name"
    )
    public String getSeriesName() {
        return super.getSeriesName();
    }

    @Override
    @StarBeanProperty(
            index = 3,
            display = "Lock Legend Name",
            hint = "Avoid any automatically triggered updates to the legend name."
    )
    public boolean getSeriesNameLocked() {
        return super.getSeriesNameLocked();
    }

    @Override
    @StarBeanProperty(
            index = 4,
            display = "Show Legend Entry",
            hint = "Show an entry in the legend for the data series"
    )
    public boolean getShowLegendEntry() {
        return super.getShowLegendEntry();
    }

    @StarBeanProperty(
            display = "Representation",
            hint = "Representation used to define discretizations."
    )
    public Representation getRepresentation() {
        return (Representation) getClientServerObject(REPRESENTATION_TAG);
    }

    public void setRepresentation(Representation representation) {
        set(REPRESENTATION_TAG, representation);
    }

    @StarBeanProperty(
            display = "Smooth",
            hint = "Toggle to evaluate data at vertices or cells."
    )
    public boolean getSmooth() {
        return getBoolean(SMOOTH_TAG);
    }

    public void setSmooth(boolean flag) {
        set(SMOOTH_TAG, flag);
    }

    /**
     * The part group and representation are journaled through their getters. Any other child takes
     * the superclass form, and the prefix built above is discarded.
     */
    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";
        if (child == getPartGroup()) {
            j += "getPartGroup()";
        } else if (child == getRepresentation()) {
            j += "getRepresentation()";
        } else {
            j = super.journalChild(child);
        }
        return j;
    }

    /**
     * The split runs as a server action first and is journaled afterwards.
     */
    public void splitSet() {

        NeoProperty args = new NeoProperty();
        args.put("PartGroupDataSet", this);
        execute("PartGroupDataSet.splitSet", args);
        methodToJournal("splitSet");
    }

    /**
     * Sorting by numeric name keeps the order of variables stable across calls.
     */
    private Stream<PartAxisType> getSortedAxisTypes() {
        return getAxisTypeManager().getObjects().stream()
                .sorted(new NumericNameComparator());
    }

    @Override
    @Internal
    public void addDataProviders(Collection<? extends NamedObject> sources) {
        // Sources are added only when canAggregate accepts the collection as a whole; otherwise
        // the call does nothing.
        if (canAggregate(sources)) {
            getPartGroup().addObjects(sources);
        }
    }

    @Override
    @Internal
    public Collection<CsoKeyProvider> getAllVariables() {

        // Only axis types that have an axis and are in scalar mode contribute, in sorted axis-name
        // order.
        Stream<FieldFunction> ffs = getSortedAxisTypes()
                .filter(at -> at != null && at.getAxis() != null && at.getMode() == AxisTypeMode.SCALAR)
                .map(axisType -> axisType.getScalarFunction().getFieldFunction());

        // NOTE: This code may introduce a dependency on DataSetScalarBubbleStyle.java. There might need to create a
        // DataSetScalarPlotStyle interface
        if (getPlottingMode() == PlottingMode.BUBBLE) {
            // The cast expects a DataSetScalarBubbleStyle. The size channel is always appended,
            // but the color channel only when the fill mode is VARIABLE.
            DataSetScalarBubbleStyle bubbleStyle = (DataSetScalarBubbleStyle) getBubbleStyle();
            if (bubbleStyle != null) {
                if (bubbleStyle.getSizeChannel() != null && bubbleStyle.getSizeChannel().getScalarFunction() != null) {
                    ffs = Stream.concat(ffs,
                            Stream.of(bubbleStyle.getSizeChannel().getScalarFunction().getFieldFunction()));
                }
                if (bubbleStyle.getFillMode() == BubbleStyle.FillMode.VARIABLE) {
                    if (bubbleStyle.getColorChannel() != null && bubbleStyle.getColorChannel().getScalarFunction() != null) {
                        ffs = Stream.concat(ffs,
                                Stream.of(bubbleStyle.getColorChannel().getScalarFunction().getFieldFunction()));
                    }
                }
            }
        }
        // Null and NullFieldFunction entries are dropped. Duplicates are kept, so a function used
        // by several channels is listed once per use.
        return ffs
                .filter(ff -> ff != null && !(ff instanceof NullFieldFunction))
                .collect(Collectors.toList());
    }
}
