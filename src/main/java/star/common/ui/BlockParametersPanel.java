/*
 * Panel for editing a box given by two corner coordinates, which also reads and writes the box as
 * a centre position and a size. Each corner has its own coordinate editor. The getters convert
 * both corners to Cartesian values through each editor's coordinate system, then take the midpoint
 * as the position and the per-axis absolute difference as the size. The setters keep one of
 * position or size and rebuild both corners from the new other value. Edits in either corner
 * editor notify the panel's parameter observers, except while a coordinate system reset is
 * running.
 */
package star.common.ui;

import java.awt.GridLayout;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import star.base.neo.DoubleVector;
import star.base.neo.NeoGui;
import star.common.BlockDataProvider;
import star.common.CoordinateSystem;
import star.common.ShapeDataProvider;
import star.common.Simulation;
import star.common.Units;
import star.common.Vector3;
import star.coremodule.ui.CoordinateEditorPanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public final
class BlockParametersPanel extends ShapeParametersPanel {
    public
    BlockParametersPanel(Simulation sim)
    {
        super(sim);
        // The array must exist before buildUI fills it. Index 0 holds corner 1 and index 1 holds
        // corner 2.
        _edtCornerPostns = new CoordinateEditorPanel[2];
        buildUI();
    }

    public
    DoubleVector
    getBlockPosition()
    {
        // For example, Cartesian corners (0,0,0) and (2,4,6) give position (1,2,3).
        double[][] corners = computeCartesianCorners();
        double[] position = computePosition(corners);
        return new DoubleVector(position);
    }

    public
    final void
    setBlockPosition(DoubleVector vctPosition)
    {
        // The current size is kept and the box is moved to the new centre. For example, corners
        // (0,0,0) and (2,2,2) with position (5,5,5) become (4,4,4) and (6,6,6). The corners are
        // read as the editors' SI values.
        double[] position = vctPosition.toDoubleArray();
        double[][] corners = new double[2][];
        corners[0] = _edtCornerPostns[0].getSIValue().toArray();
        corners[1] = _edtCornerPostns[1].getSIValue().toArray();
        double[] size = computeScaling(corners);
        corners = computeCorners(position, size);
        _edtCornerPostns[0].setSIValue(new Vector3(corners[0]));
        _edtCornerPostns[1].setSIValue(new Vector3(corners[1]));
    }

    public
    DoubleVector
    getBlockSize()
    {
        double[][] corners = computeCartesianCorners();
        // Size is the absolute extent on each axis, so corner order does not matter: (2,0,0) and
        // (0,0,0) give size (2,0,0).
        double[] size = computeScaling(corners);
        return new DoubleVector(size);
    }

    public
    final void
    setBlockSize(DoubleVector vctSize)
    {
        // The current centre is kept and the box is resized evenly about it. For example, centre
        // (1,1,1) with size (4,2,2) gives corners (-1,0,0) and (3,2,2).
        double[] size = vctSize.toDoubleArray();
        double[][] corners = new double[2][];
        corners[0] = _edtCornerPostns[0].getSIValue().toArray();
        corners[1] = _edtCornerPostns[1].getSIValue().toArray();
        double[] position = computePosition(corners);
        corners = computeCorners(position, size);
        _edtCornerPostns[0].setSIValue(new Vector3(corners[0]));
        _edtCornerPostns[1].setSIValue(new Vector3(corners[1]));
    }

    @Override
    public
    void
    loadShapeData(ShapeDataProvider data)
    {
        // This passes no source panel, so no converted-fields message is shown.
        loadShapeData(data, null);
    }

		@Override
		public void loadShapeData(ShapeDataProvider data, SourceEditorPanel sourcePanel)
		{
			// The cast assumes block data, so any other provider type throws ClassCastException.
			BlockDataProvider blockData = (BlockDataProvider) data;

			_edtCornerPostns[0].setFromCoordinate(blockData.getCorner1());
			_edtCornerPostns[1].setFromCoordinate(blockData.getCorner2());

			// Only when a source panel is given is it told which corner fields were loaded, keyed
			// by the localized corner labels.
			if (sourcePanel != null) {

				final Map<String, Object> map = new HashMap<String, Object>();

				map.put(CORNER_1, blockData.getCorner1());
				map.put(CORNER_2, blockData.getCorner2());

				sourcePanel.showConvertedFieldsMessage(map);
			}
		}

    public final DoubleVector getCornerPosition(int i) {
        // i selects corner 0 or 1; any other index throws ArrayIndexOutOfBoundsException.
        return new DoubleVector(_edtCornerPostns[i].getValue());
    }

    public final Units[] getCornerUnits(int i) {
        return _edtCornerPostns[i].getUnits();
    }

    private
    static
    final
    double[]
    computeScaling(double[][] corners)
    {
        double[] scale = new double[3];
        // Taking absolute differences keeps every size component non-negative, whichever corner is
        // larger.
        scale[0] = Math.abs(corners[1][0] - corners[0][0]);
        scale[1] = Math.abs(corners[1][1] - corners[0][1]);
        scale[2] = Math.abs(corners[1][2] - corners[0][2]);
        return scale;
    }

    private
    static
    final
    double[]
    computePosition(double[][] corners)
    {
        double[] postn = new double[3];
        postn[0] = (corners[0][0] + corners[1][0]) / 2.0;
        postn[1] = (corners[0][1] + corners[1][1]) / 2.0;
        postn[2] = (corners[0][2] + corners[1][2]) / 2.0;
        return postn;
    }

    private
    static
    final
    double[][]
    computeCorners(double[] postn, double[] scale)
    {
        // Each axis takes centre minus half the size and centre plus half the size, so with a
        // non-negative size corner 0 is the minimum and corner 1 the maximum. For example, centre
        // (0.5,0.5,0.5) with size (1,1,1) gives (0,0,0) and (1,1,1).
        double[][] corners = new double[2][3];
        for (int j = 0;j <= 2;j++) {
            corners[0][j] = postn[j] - (scale[j] / 2.0);
            corners[1][j] = postn[j] + (scale[j] / 2.0);
        }
        return corners;
    }

    private
    double[]
    computeCartesianCorner(int i)
    {
        final CoordinateSystem csys = _edtCornerPostns[i].getCoordinateSystem();
        final Vector3 vctLocal = _edtCornerPostns[i].getSIValue();
        // The editor's SI value is converted through that editor's own coordinate system into the
        // Cartesian components that computeScaling and computePosition expect.
        final Vector3 vctCrtsn = csys.getLocalCartesianCoordinate(vctLocal);
        return vctCrtsn.toArray();
    }

    @Override
    public
    void
    resetCoordinateSystem(CoordinateSystem csys)
    {
        // The guard flag is raised while both editors switch systems, so the edit events this
        // causes do not reach the parameter observers. The previous value is restored rather than
        // cleared, so a reset nested inside another one leaves the guard raised.
        final boolean prevState = _inCtrlUpdate;

        _inCtrlUpdate = true;
        for (CoordinateEditorPanel editor : _edtCornerPostns)
            editor.resetCoordinateSystem(csys);
        _inCtrlUpdate = prevState;
    }

    private
    void
    buildUI()
    {
        final double[][] cornerValues;
        final CoordinateSystem csys =
                        _sim.getCoordinateSystemManager().getLabCoordinateSystem();

        // The default box runs from (0,0,0) to (1,1,1).
        cornerValues = computeCorners(DEFAULT_ORIGIN, DEFAULT_SIZE);

        for (int i = 0;i <= 1;i++) {
            String cptn = CORNER_CAPTIONS[i];
            Vector3 vctCorner = new Vector3(cornerValues[i]);
            Vector3 vctPosition = csys.getLocalCartesianCoordinate(vctCorner);
            double[] position = vctPosition.toArray();
            _edtCornerPostns[i] = new CoordinateEditorPanel(cptn, position, _sim, csys,
				true, false);
            // Observing each editor lets an edit to either corner reach the panel's parameter
            // observers through CoordinateEditObserver.
            _edtCornerPostns[i].getEditedObservable().addObserver(_obsvrCorner);
        }

        // Both corner editors sit side by side in one row, with 12-pixel gaps.
        setLayout(new GridLayout(1, 0, 12, 12));
        add(_edtCornerPostns[0]);
        add(_edtCornerPostns[1]);
        setBorder(NeoGui.createTitledBorder(BOXTOOL_BORDER));
    }

    private
    double[][]
    computeCartesianCorners()
    {
        double[][] corners = new double[2][];

        for (int i = 0;i <= 1;i++)
            corners[i] = computeCartesianCorner(i);

        return corners;
    }

    @StarField("Maximum and Minimum Coordinates")
    private final static String BOXTOOL_BORDER = Localizer.getField("BOXTOOL_BORDER");
	@StarField("Corner 1")
	private final static String CORNER_1 = Localizer.getField("CORNER_1");
	@StarField("Corner 2")
	private final static String CORNER_2 = Localizer.getField("CORNER_2");

    static private final double[] DEFAULT_ORIGIN = new double[] {0.5, 0.5, 0.5};
    static private final double[] DEFAULT_SIZE = new double[] {1.0, 1.0, 1.0};
    static private final String[] CORNER_CAPTIONS = new String[] {CORNER_1, CORNER_2};

    private final CoordinateEditorPanel[] _edtCornerPostns;
    private final CoordinateEditObserver _obsvrCorner = new CoordinateEditObserver();
    /**
     * This is true only during resetCoordinateSystem, and CoordinateEditObserver checks it to drop
     * edits caused by the reset.
     */
    private boolean _inCtrlUpdate;

    private
    class CoordinateEditObserver implements Observer {
        @Override
        public void update(Observable observable, Object arg) {
            // Edits made outside a reset are forwarded to the observers of _parametersObservable,
            // which this panel inherits.
            if (!_inCtrlUpdate)
                _parametersObservable.notifyObservers();
        }
    }
}
