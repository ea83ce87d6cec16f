/*
 * Creates or edits a cylinder section part in a dialog. The parameters panel pairs an
 * origin/orientation editor, whose normal is the cylinder axis, with a radius field. When a part
 * is set as source, setSource fills these from it. Otherwise setScene seeds them from the visible
 * scene bounds. validateInput adds a radius check to the base checks. applyChanges then writes the
 * values either to a new part or to the existing part inside a batch. The _inControlUpdate flag is
 * raised around programmatic changes to the controls.
 */
package star.vis.ui;

import java.util.Collection;
import java.util.Map;

import javax.swing.JPanel;

import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoGui;
import star.common.Coordinate;
import star.common.CoordinateSystem;
import star.common.DegenerateShapeChecker;
import star.common.Dimensions;
import star.common.Part;
import star.common.ScalarPhysicalQuantity;
import star.common.Simulation;
import star.common.Units;
import star.common.ui.DoubleWithUnitsField;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Bounds3D;
import star.vis.CylinderSection;
import star.vis.Scene;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.ui.ImplicitPlaneWidget;

public class CylinderSectionEditorPanel extends SectionEditorPanel
{
    public CylinderSectionEditorPanel(Simulation sim)
    {
        super(sim);

        buildUI();

        setTitle(CREATE_CYLINDER_SECTION);

        // Both flags start false once the UI is built and are raised only around programmatic
        // control updates.
        _inControlUpdate = false;
        _inWidgetUpdate = false;
    }

    @Override
    protected JPanel createSectionParametersPanel()
    {
        // A dimension with length exponent 1 makes the preferred units a length unit for the
        // radius.
        Dimensions dimns = new Dimensions();
        dimns.setLength(1);
        Units units = _sim.getUnitsManager().getPreferredUnits(dimns.getDimensions());

        // The plane editor is reused here, and its normal vector serves as the cylinder's
        // orientation axis.
        _edtCylinder = new PlaneEditPanel(_sim, _csysLaboratory, false, ORIGIN_LABEL,
            ORIENTATION_LABEL, true);
        _edtCylinder.setOriginSILabValue(ImplicitPlaneWidget.DEFAULT_ORIGIN);
        _edtCylinder.setNormalSILabValue(ImplicitPlaneWidget.DEFAULT_NORMAL);

        _edtRadius = new DoubleWithUnitsField(DEFAULT_RADIUS, units);

        // create layout
        JPanel panRadius = NeoGui.createNamedHorizontalPair(RADIUS_LABEL, 82,
            _edtRadius);

        JPanel panParams = NeoGui.createVerticalPanel(12);
        panParams.add(_edtCylinder);
        panParams.add(panRadius);

        return panParams;
    }

    @Override
    public void setSource(Part part)
    {
        super.setSource(part);

        CylinderSection cylinderPart = (CylinderSection) part;
        Coordinate crdsOrigin = cylinderPart.getOriginCoordinate();
        Coordinate crdsNormal = cylinderPart.getOrientationCoordinate();
        ScalarPhysicalQuantity spqRadius = cylinderPart.getRadius();
        double radiusValue = spqRadius.getValue();

        Units radiusUnits = spqRadius.getUnits();
        CoordinateSystem csys = cylinderPart.getCoordinateSystem();

        // The flag marks the following control writes as coming from the part, not from the user.
        _inControlUpdate = true;

        setSelectedCoordinateSystem(csys);
        _edtCylinder.setFromCoordinates(csys, crdsOrigin, crdsNormal);
        _edtRadius.set(radiusValue, radiusUnits);

        readSectionValuesFromPart(cylinderPart);


        _inControlUpdate = false;

        // set title
        setTitle(String.format(EDIT_TITLE_FORMAT, cylinderPart.toString()));

        // show converted values message
        Map<String,Object> map = getValueMap();
        // Each caption is paired with the part's stored quantity, so the message can report any
        // values shown after unit conversion.
        map.put(PlaneEditPanel.DEFAULT_ORIGIN_CAPTION, crdsOrigin);
        map.put(PlaneEditPanel.DEFAULT_NORMAL_CAPTION, crdsNormal);
        map.put(RADIUS_LABEL, spqRadius);
        showConvertedFieldsMessage(map);
    }

    @Override
    public void setScene(Scene scene)
    {
        super.setScene(scene);

        _edtCylinder.setScene(scene);

        if (_scene != null) {
            DrawableScene drawableScene = _scene.getDrawableScene();

            // Only a new section is seeded from the scene, and an edited part keeps the values
            // read in setSource.
            if (getSource() == null) {
                configureEditors(drawableScene);
            }
        }
    }

    private void configureEditors(DrawableScene drawableScene)
    {
        Bounds3D bnds = drawableScene.computeVisibleBounds();

        // Uninitialized bounds, as for a scene with nothing visible, leave the default origin,
        // normal and radius in place.
        if (bnds.verifyInitialized()) {
            double[] origin = bnds.computeCenter();
            double[] normal = { 0, 0, 0 };
            // The axis follows the largest extent: for bounds 10 by 2 by 2 with x as primary axis,
            // the normal is (1,0,0) and the radius is 0.1 × 10 = 1.0.
            normal[bnds.findPrimaryAxis()] = 1;
            double radius = (0.1 * bnds.findMaximumSize());

            _edtCylinder.setOriginSILabValue(origin);
            _edtCylinder.setNormalSILabValue(normal);
            _edtRadius.setSIValue(radius);
        }
    }

    @Override
    public boolean validateInput()
    {
        boolean valid = super.validateInput();

        if (valid) {
            double radius = _edtRadius.getDoubleValue();

            // The radius is checked only after the base checks pass, and the result is whatever
            // DegenerateShapeChecker decides.
            valid = DegenerateShapeChecker.checkInfiniteCylinder(radius);
        }

        return valid;
    }

    @Override
    protected void closeWidgets()
    {}

    @Override
    public void applyChanges(Collection<NamedObject> clctnInputParts)
    {
        double radiusValue = _edtRadius.getDoubleValue();

        Units radiusUnits = _edtRadius.getUnits();
        CoordinateSystem csys = getSelectedCoordinateSystem();

        double[] originValue = _edtCylinder.getOriginValue();
        Units[] originUnits = _edtCylinder.getOriginUnits();
        double[] directionValue = _edtCylinder.getNormalValue();
        Units[] directionUnits = _edtCylinder.getNormalUnits();
        DoubleVector vctDirection = new DoubleVector(directionValue);
        DoubleVector vctOrigin = new DoubleVector(originValue);

        CylinderSection part = (CylinderSection) getSource();

        // No source part means the dialog is creating a new section.
        boolean creating = (part == null);
        boolean batched = false;

        if (creating)
            part = (CylinderSection) _mngrParts.createCylinderSection();

        ScalarPhysicalQuantity spqRadius = part.getRadius();
        Coordinate crdsOrigin = part.getOriginCoordinate();
        Coordinate crdsDirection = part.getOrientationCoordinate();

        // Only an existing part is batched, so its many setter calls are grouped, and the finally
        // block always ends the batch, even if a setter throws.
        if (!creating) {
            part.setBatched(true);
            batched = true;
        }
        try {

        spqRadius.setValue(radiusValue);
        spqRadius.setUnits(radiusUnits);

        part.setCoordinateSystem(csys);
        part.setInputPartsCollection(clctnInputParts);

        // Units are set before values on each coordinate, with the coordinate system last, the
        // same order used for the radius.
        crdsOrigin.setUnits(originUnits);
        crdsOrigin.setValue(vctOrigin);
        crdsOrigin.setCoordinateSystem(csys);

        crdsDirection.setUnits(directionUnits);
        crdsDirection.setValue(vctDirection);
        crdsDirection.setCoordinateSystem(csys);

        writeSectionValuesToPart(part);

        if (creating)
            _vctPartsCreated.add(part);

        } finally {
        if (batched)
            part.setBatched(false);
        }
    }

    @Override
    protected void notifySnapTargetsChanged(Collection<NamedObject> trgts)
    {}

    @Override
    protected void notifyCoordinateSystemChanged(CoordinateSystem csys)
    {
        // Resetting the editor to the new system is marked as a programmatic update, not a user
        // edit.
        _inControlUpdate = true;

        _edtCylinder.resetCoordinateSystem(csys);

        _inControlUpdate = false;
    }

    @StarField("Create Cylinder Section")
    private static final String CREATE_CYLINDER_SECTION = Localizer.getField("CREATE_CYLINDER_SECTION");
    @StarField("Origin")
    private static final String ORIGIN_LABEL = Localizer.getField("ORIGIN_LABEL");
    @StarField("Orientation")
    private static final String ORIENTATION_LABEL = Localizer.getField("ORIENTATION_LABEL");
    @StarField("Radius")
    private static final String RADIUS_LABEL = Localizer.getField("RADIUS_LABEL");

    /**
     * Used for the radius field, in preferred length units, until a source part or the scene
     * bounds replace it.
     */
    private static final double DEFAULT_RADIUS = 1.0;

    private PlaneEditPanel _edtCylinder;

    private DoubleWithUnitsField _edtRadius;
}
