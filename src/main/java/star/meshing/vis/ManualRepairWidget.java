/*
 * Exposes a selection widget's settings and pick results as named entries in its property bag.
 * Each setter fetches the current properties, puts one key and writes the whole set back with
 * setProperties, so keys set earlier are kept. Each getter reads a single key from freshly fetched
 * properties. Pick mode is stored as an integer ordinal and mapped back to the enum when read.
 */
package star.meshing.vis;

import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.NeoProperty;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.ui.SelectWidget;

/**
 * This class provides picking services for manual repair. It also provides an
 * interaction mode selection method to switch between setting and picking mode.
 */
public class ManualRepairWidget extends SelectWidget {
	/**
	 * Stored by ordinal, so reordering or inserting constants changes the integers written under
	 * "PickMode" and decoded by getPickMode.
	 */
	public enum pickMode {
		NORMAL, PICK
	}

	public ManualRepairWidget(DrawableScene dScene) {
		super(dScene);
	}

	/**
	 * Writes the modified set back after the put; every setter in this class uses the same get,
	 * put, set sequence.
	 */
	public void setSurfaceName(String surfaceName) {
		NeoProperty props = getProperties();
		props.put("SurfaceName", surfaceName);
		setProperties(props);
	}

	public void setCanSelectVertices(boolean canSelectVertices) {
		NeoProperty props = getProperties();
		props.put("CanSelectVertices", canSelectVertices);
		setProperties(props);
	}

	public void setCanSelectEdges(boolean canSelectEdges) {
		NeoProperty props = getProperties();
		props.put("CanSelectEdges", canSelectEdges);
		setProperties(props);
	}

	/**
	 * Stores the ordinal rather than the enum, e.g. PICK is written as 1 and NORMAL as 0.
	 */
	public void setPickMode(pickMode pMode) {
		NeoProperty props = getProperties();
		props.put("PickMode", pMode.ordinal());
		setProperties(props);
	}

	public void setVertexDisplayLengthRatio(double vertexDisplayLengthRatio) {
		NeoProperty props = getProperties();
		props.put("VertexDisplayLengthRatio", vertexDisplayLengthRatio);
		setProperties(props);
	}

	public void setEdgeDisplayLengthRatio(double edgeDisplayLengthRatio) {
		NeoProperty props = getProperties();
		props.put("EdgeDisplayLengthRatio", edgeDisplayLengthRatio);
		setProperties(props);
	}

	/**
	 * @param vertexDisplayMaxTolerance: maximum vertex tolerance
	 */
	public void setVertexDisplayMaxTolerance(double vertexDisplayMaxTolerance) {
		NeoProperty props = getProperties();
		props.put("VertexDisplayMaxTolerance", vertexDisplayMaxTolerance);
		setProperties(props);
	}

	public void setEdgeDisplayMaxTolerance(double edgeDisplayMaxTolerance) {
		NeoProperty props = getProperties();
		props.put("EdgeDisplayMaxTolerance", edgeDisplayMaxTolerance);
		setProperties(props);
	}

	/**
	 * Reads a key of its own, "VertexDisplayToleranceUsed", which is separate from the
	 * "VertexDisplayMaxTolerance" key written by the setter above.
	 */
	public double getVertexDisplayToleranceUsed() {
		NeoProperty props = getProperties();
		return props.getDouble("VertexDisplayToleranceUsed");
	}

	public double getEdgeDisplayToleranceUsed() {
		NeoProperty props = getProperties();
		return props.getDouble("EdgeDisplayToleranceUsed");
	}

	public DoubleVector getPickedPosition() {
		NeoProperty props = getProperties();
		return props.getDoubleVector("PickedPosition");
	}

	public int getPickType() {
		NeoProperty props = getProperties();
		return props.getInt("PickType");
	}

	/**
	 * Reverses setPickMode's ordinal encoding: 0 gives NORMAL, 1 gives PICK, and any other integer
	 * falls back to NORMAL rather than failing.
	 */
	public pickMode getPickMode() {
		NeoProperty props = getProperties();
		int mode = props.getInt("PickMode");
		switch (mode) {
		case 0:
			return pickMode.NORMAL;
		case 1:
			return pickMode.PICK;
		default:
			return pickMode.NORMAL;
		}
	}

	public int getPickedVertexId() {
		NeoProperty props = getProperties();
		return props.getInt("PickedVertexId");
	}

	public IntVector getPickedEdgeVertIds() {
		NeoProperty props = getProperties();
		return props.getIntVector("PickedEdgeVertIds");
	}

	public int getPickedCellId() {
		NeoProperty props = getProperties();
		return props.getInt("PickedCellId");
	}

	public boolean getCtrlButtonPressed() {
		NeoProperty props = getProperties();
		return props.getBoolean("CtrlButtonPressed");
	}

	public boolean getDoubleClick() {
		NeoProperty props = getProperties();
		return props.getBoolean("DoubleClick");
	}

	public int getMouseButton() {
		NeoProperty props = getProperties();
		return props.getInt("MouseButton");
	}

	public int getXPosition() {
		NeoProperty props = getProperties();
		return props.getInt("XPosition");
	}

	public int getYPosition() {
		NeoProperty props = getProperties();
		return props.getInt("YPosition");
	}
}
