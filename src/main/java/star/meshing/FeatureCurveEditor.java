package star.meshing;

import java.util.Collection;
import java.util.HashSet;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.IntVector;
import star.base.neo.NeoProperty;

/**
 * Feature curve editor tool.
 * <p>
 * This tool modifies the edge selection of a feature curve and sends edge selection commands to the server.
 */
public class FeatureCurveEditor extends ClientServerObject {

    public FeatureCurveEditor(final ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Selects or de-selects the edge of specified id.
     *
     * @param edgeId the id of the edge to select/de-select.
     */
    public void selectEdge(int edgeId) {
        // This toggles the edge. It is removed if already selected, and added otherwise.
        final IntVector edges = getSelectedEdges();
        int index = edges.indexOf(edgeId);

        // index is a position in the vector, not an edge id.
        if (index > -1) edges.remove(index);
        else edges.add(edgeId);

        setSelectedEdges(edges);
    }

    /**
     * Selects the edges of specified ids.
     *
     * @param edgeIds list of edge ids to be selected.
     */
    public void selectEdges(Collection<Integer> edgeIds) {
        final IntVector edges = getSelectedEdges();
        edges.addAll(edgeIds);
        setSelectedEdges(edges);
    }

    /**
     * De-selects the edges of specified ids.
     *
     * @param edgeIds list of edge ids to be de-selected.
     */
    public void deselectEdges(Collection<Integer> edgeIds) {
        // Going through a HashSet removes every copy of each id. The order of the remaining edges
        // is not kept.
        final HashSet<Integer> edges = new HashSet<>(getSelectedEdges());
        edges.removeAll(edgeIds);
        setSelectedEdges(new IntVector(edges));
    }

    /**
     * Selects connected edges corresponding to a given edge id.
     *
     * @param edgeId edge id of the base edge.
     * @param breakAtEdgeJunctions whether to break at edge junctions.
     * @param breakAtSharpAngles whether to break at sharp angles.
     * @param sharpEdgeAngle the sharp edge angle.
     */
    public void selectConnectedEdges(int edgeId, boolean breakAtEdgeJunctions, boolean breakAtSharpAngles, double sharpEdgeAngle) {
        final NeoProperty args = new NeoProperty();
        args.put("EdgeId", edgeId);
        args.put("BreakAtEdgeJunctions", breakAtEdgeJunctions);
        args.put("BreakAtSharpAngles", breakAtSharpAngles);
        args.put("SharpEdgeAngle", sharpEdgeAngle);
        // The server decides which edges are connected. The local selection is not changed here.
        this.execute("FeatureCurveEditorSelectConnectedEdges", args);
    }

    /**
     * Returns an array of ids of selected edges.
     *
     * @return integer array of ids of selected edges
     */
    public IntVector getSelectedEdges() {
        return getIntVector("SelectedEdges");
    }

    public void setSelectedEdges(IntVector edges) {
        setSilently("SelectedEdges", edges);
    }

    /**
     * De-selects all selected edges.
     */
    public void clearSelectedEdges() {
        // An empty vector clears the whole selection.
        setSelectedEdges(new IntVector());
    }

    /**
     * Sets the current vertex.
     *
     * @param vertexId the id of the vertex
     */
    public void setCurrentVertex(int vertexId) {
        final NeoProperty args = new NeoProperty();
        args.put("VertexId", vertexId);
        this.execute("FeatureCurveEditorSetCurrentVertex", args);
    }


}
