/*
 * Prints tagging reports to the simulation output for the repair tagging actions. Each report is
 * two lines: a message heading followed by comma-separated tag names, then a heading for the kind
 * of geometry followed by the tagged objects' names. Subclasses supply the widget, whose
 * simulation receives the output, and the edit type that picks the geometry heading. The protected
 * entry points read the edit type and forward to private overloads that share one layout. Every
 * print method returns without output when no simulation is available.
 */
package star.meshing.actions;

import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.common.Simulation;
import star.common.Taggable;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.PartSurfaceMeshWidget;
import star.meshing.ui.SurfaceMeshWidgetSurfaceCurveEditPanelBase.editType;

abstract class RepairContextDelegate {
    @StarField("Adding Tag(s): ")
    public static final String TAGS_ADDED_MESSAGE = Localizer.getField("TAGS_ADDED_MESSAGE");
    @StarField("Setting tag(s): ")
    public static final String TAGS_SET_MESSAGE = Localizer.getField("TAGS_SET_MESSAGE");
    @StarField("Removing tag(s): ")
    public static final String TAGS_REMOVE_MESSAGE = Localizer.getField("TAGS_REMOVE_MESSAGE");
    @StarField("  for Part(s): ")
    public static final String FOR_PARTS = Localizer.getField("FOR_PARTS");
    @StarField("  for Part Surface(s): ")
    public static final String FOR_PART_SURFACES = Localizer.getField("FOR_PART_SURFACES");
    @StarField("  for Part Curves(s): ")
    public static final String FOR_PART_CURVES = Localizer.getField("FOR_PART_CURVES");
    @StarField("  for Part Point(s): ")
    public static final String FOR_PART_POINTS = Localizer.getField("FOR_PART_POINTS");

    /**
     * Returns null when no widget is set, which turns every printer below into a no-op.
     */
    private Simulation getSimulation() {
        if( getWidget()!=null ) {
            return getWidget().getSimulation();
        }
        return null;
    }

    protected abstract PartSurfaceMeshWidget getWidget();

    protected abstract editType getEditType();

    /**
     * Prints presentation names separated by ", " and then ends the line. For A, B, C the count n
     * is 3, so the separator is skipped only after C. An empty collection prints just a line
     * break. Each element is cast to ClientServerObject, so any other element type fails with a
     * ClassCastException.
     */
    private void printObjectList(Collection<? extends Taggable> objects) {
        Simulation sim = getSimulation();
        if( sim==null ) {
            return;
        }

        int i = 0;
        int n = objects.size();

        for( Taggable object : objects ) {
            sim.print(((ClientServerObject)object).getPresentationName());
            i++;

            if( i!=n ) {
                sim.print(", ");
            }
        }
        sim.println("");
    }

    private void printGeometryObjects(Collection<? extends Taggable> taggedObjects, editType type) {
        Simulation sim = getSimulation();
        if( sim==null ) {
            return;
        }

        // An edit type other than these four prints no heading, but the object list still follows.
        if( type == editType.PT ) {
            sim.print(FOR_PARTS);
        } else if( type == editType.PS ) {
            sim.print(FOR_PART_SURFACES);
        } else if( type == editType.PC ) {
            sim.print(FOR_PART_CURVES);
        } else if( type == editType.PP ) {
            sim.print(FOR_PART_POINTS);
        }

        printObjectList(taggedObjects);
    }

    private void printTagsAdded(Collection<? extends ClientServerObject> tags, Collection<? extends Taggable> taggedObjects, editType type) {
        Simulation sim = getSimulation();
        if( sim==null ) {
            return;
        }

        // The heading and tag names share the first line, which printObjectList ends; the geometry
        // heading starts the second line.
        sim.print(TAGS_ADDED_MESSAGE);
        printObjectList(tags);
        printGeometryObjects(taggedObjects, type);
    }

    private void printTagsSet(Collection<? extends ClientServerObject> tags, Collection<? extends Taggable> taggedObjects, editType type) {
        Simulation sim = getSimulation();
        if( sim==null ) {
            return;
        }

        sim.print(TAGS_SET_MESSAGE);
        printObjectList(tags);
        printGeometryObjects(taggedObjects, type);
    }

    private void printTagsRemoved(Collection<? extends ClientServerObject> tags, Collection<? extends Taggable> taggedObjects, editType type) {
        Simulation sim = getSimulation();
        if( sim==null ) {
            return;
        }

        sim.print(TAGS_REMOVE_MESSAGE);
        printObjectList(tags);
        printGeometryObjects(taggedObjects, type);
    }

    /**
     * The edit type is read when the report is printed, so the heading follows the subclass state
     * at that moment.
     */
    protected void printTagsAdded(Collection<? extends ClientServerObject> tags, Collection<? extends Taggable> taggedObjects) {
        printTagsAdded(tags, taggedObjects, getEditType());
    }

    protected void printTagsSet(Collection<? extends ClientServerObject> tags, Collection<? extends Taggable> taggedObjects) {
        printTagsSet(tags, taggedObjects, getEditType());
    }

    protected void printTagsRemoved(Collection<? extends ClientServerObject> tags, Collection<? extends Taggable> taggedObjects) {
        printTagsRemoved(tags, taggedObjects, getEditType());
    }
}
