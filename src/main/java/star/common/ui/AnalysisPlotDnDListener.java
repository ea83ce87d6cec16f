package star.common.ui;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ClientServerObject;
import star.base.neo.NamedObject;
import star.base.neo.NeoGui;
import star.common.AnalysisPlot;
import star.common.ExternalDataSet;
import star.common.FieldFunction;
import star.common.PartGroup;
import star.common.Representation;
import star.common.RootObject;
import star.common.Table;
import star.common.graph.DataSet;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Annotation;
import star.vis.AnnotationProvider;
import star.vis.datafocus.DataFocus;
import star.vis.datafocus.ui.DataFocusNode;
import star.vis.ui.LayoutUtil;
import star.vis.ui.SceneNode;

/**
 * DnD Implementation for the AnalysisPlot.
 *
 * @see star.common.ui.UpdatePlotNode
 */
public class AnalysisPlotDnDListener<PlotType extends AnalysisPlot> extends AxisVariableSetterDnDListener<PlotType> {
    @StarField("This plot uses a Query. Adding a part will convert the Queried Parts\n" +
               "to an equivalent list before adding the desired Part to the Part Group. Proceed?")
    private static final String CONVERT_QUERY_TO_LIST_QUESTION = Localizer.getField("CONVERT_QUERY_TO_LIST_QUESTION");

    /**
     * Constructs an AnalysisPlotDnDListener for a specific AnalysisPlot
     *
     * @param plot The plot to be associated with this listener
     */
    public AnalysisPlotDnDListener(PlotType plot) {
        // Each flavor added here makes that kind of drag acceptable to the plot. drop() then
        // dispatches on the type of the transferred object, not on the flavor.
        super(plot);

        // Add the flavors for AnalysisPlots here

        // If a leaf node is dragged into a part group
        dataFlavors.add(PartNode.PART_FLAVOR);
        dataFlavors.add(BoundaryNode.BOUNDARY_FLAVOR);
        dataFlavors.add(SegmentNode.SEGMENT_FLAVOR);
        dataFlavors.add(RegionNode.REGION_FLAVOR);

        // If any container of leaf nodes is dragged in
        dataFlavors.add(PartCollectorNode.COLLECTOR_FLAVOR);

        // If a data provider is dragged in
        dataFlavors.add(TableNode.TABLE_FLAVOR);
        dataFlavors.add(ExternalDataSet.EXTERNAL_DATASET_FLAVOR);

        // If a representation is dragged in
        dataFlavors.add(RepresentationNode.REPRESENTATION_FLAVOR);

        // If a data focus is dragged in
        dataFlavors.add(DataFocusNode.DATA_FOCUS_FLAVOR);

        dataFlavors.add(PlotAxisVariableNode.DRAGGABLE_AXIS_VAR_FLAVOR);

        // Accepts multi-node drags, whose objects are sorted in processMultiTransferable.
        dataFlavors.add(ExTransferable.multiFlavor);

        dataFlavors.add(Annotation.ANNOTATION_FLAVOR);

        dataFlavors.add(SceneNode.SCENE_FLAVOR);

        dataFlavors.add(StarPlotNode.GENERIC_PLOT_FLAVOR);
    }

    /**
     * Wraps a single object so that single and multiple drops share the same filtering and query
     * handling.
     */
    private void dropPart(NamedObject ds) {
        Vector<NamedObject> v = new Vector<>();
        v.add(ds);
        dropParts(v);
    }

    private void dropParts(Collection<NamedObject> sources) {
        PartGroup group = ((AnalysisPlot) getPlot()).getParts();

        // Filter an out invalid additions. The group will also check this
        // but we need to eliminate the invalid part before querying the user
        // about clearing the query (as would be the case if a Region is
        // dragged onto a Coordinate(X) group).
        List<NamedObject> objects =
                sources.stream().filter(obj -> group.isValid(obj)).collect(Collectors.toList());

        // Returns before any dialog, so the user is never asked to drop a query for a drop that
        // would add nothing.
        if (objects.isEmpty())
            return;

        // A query-driven group has to be turned into an explicit list before parts can be added.
        // Declining leaves the group untouched.
        if (group.getQuery() != null) {
            // TODO: we could check each selection to determine if the Query
            //       currently has any selection and offer to replace or combine.
            boolean clearQueryAndContinue = NeoGui.showYesNoDialog("", CONVERT_QUERY_TO_LIST_QUESTION, null);
            if (!clearQueryAndContinue)
                return;

            // Add the current queried parts to the new list of objects to add.
            Collection<NamedObject> currentQueriedParts = group.getParts();

            // Clear the query.
            group.setQuery(null);

            // The queried parts are read while the query is still set. They go ahead of the
            // dropped objects, so the previous contents stay first in the list.
            objects.addAll(0, currentQueriedParts);
        }

        group.addParts(objects);
    }

    /**
     * Only representations under the same root object as the plot are taken. Dropping the current
     * representation again changes nothing.
     */
    private void dropRepresentation(Representation rep) {
        // Only set the representation if the source is a different rep than the current.
        if (RootObject.getInstance(getPlot()) == RootObject.getInstance(rep))
            if (((AnalysisPlot) getPlot()).getRepresentation() != rep)
                ((AnalysisPlot) getPlot()).setRepresentation(rep);
    }

    /**
     * Hook for subclasses. By default, data focus drops are ignored.
     */
    void dropDataFocus(DataFocus dataFocus) {
        // do nothing here by default
    }

    /**
     * Dispatches the dropped object by its type<br>
     * <ul>
     * <li>External data sets and tables are passed on as data providers.</li>
     * <li>Parts are added to the plot's part group, after asking the user if a query has
     * already been defined.</li>
     * <li>Representations are set as the plot's representation.</li>
     * <li>Field functions are set as axis variables.</li>
     * <li>Annotations, also those created by an annotation provider, are processed as annotation drops.</li>
     * </ul>
     *
     * @param event the drop event
     */
    public void drop(DropTargetDropEvent event) {
        Transferable transferable = event.getTransferable();

        Object o = getTransferObject(transferable);

        // Layout drops go to the superclass before any type check. The NamedObject branch further
        // down treats any remaining named object as a part, so more specific types must be tested
        // ahead of it.
        if (LayoutUtil.isDataFlavorSupported(event)) {
            super.drop(event);
        } else if (o instanceof PartGroup)
            dropParts(((PartGroup) o).getObjects());
        else if (o instanceof ExternalDataSet)
            dropDataProvider((ExternalDataSet) o);
        else if (o instanceof Table)
            dropDataProvider((Table) o);
        else if (o instanceof Representation)
            dropRepresentation((Representation) o);
        else if (o instanceof FieldFunction)
            dropAxisVariables(event, (FieldFunction) o);
        else if (o instanceof DataFocus)
            dropDataFocus((DataFocus) o);
        else if (o instanceof Annotation) {
            processAnnotationDrop((Annotation) o);
        } else if (o instanceof AnnotationProvider) {
            // Create the annotation from the provider and be done with it
            Annotation annotation = ((AnnotationProvider) o).createAnnotation();
            // A provider that creates no annotation makes the drop do nothing.
            if (annotation != null) {
                processAnnotationDrop(annotation);
            }
        } else if (o instanceof NamedObject)
            dropPart((NamedObject) o);
        else {
            super.drop(event);
        }
    }

    @Override
    public boolean processMultiTransferable(Collection<Object> objs, DropTargetDropEvent event) {
        Representation rep = null;
        Vector<NamedObject> sources = new Vector<>();
        Vector<ClientServerObject> dataProviders = new Vector<>();
        List<FieldFunction> fieldFunctions = new ArrayList<>();
        List<Annotation> annotations = new ArrayList<>();

        // Each object goes into one bucket. Tables and data sets are tested before the NamedObject
        // catch-all. If several representations are dropped, the last one wins.
        for (Object o : objs) {
            if (o instanceof Table ||
                    o instanceof DataSet) {
                dataProviders.add((ClientServerObject) o);
            } else if (o instanceof Representation) {
                rep = (Representation) o;
            } else if (o instanceof FieldFunction) {
                fieldFunctions.add((FieldFunction) o);
            } else if (o instanceof Annotation) {
                annotations.add((Annotation) o);
            } else if (o instanceof NamedObject) {
                sources.add((NamedObject) o);
            }
        }

        // Applied in this order: representation, axis variables, parts, data providers,
        // annotations. Empty collections are still passed on, and the method always reports the
        // drop as handled.
        if (rep != null) dropRepresentation(rep);
        dropAxisVariables(event, fieldFunctions.toArray(new FieldFunction[0]));

        dropParts(sources);
        dropDataProviders(dataProviders);
        dropAnnotations(annotations);

        return true;
    }
}
