/*
 * Builds the options panel for projecting selected mesh vertices in the surface-mesh manual-repair
 * tool. A mode combo chooses plane, line, coordinate-system, surface or edge projection, and a
 * CardLayout shows the matching sub-panel. The outer class links the panel to the repair
 * controller's options. setPanelState pushes the stored options into the controls,
 * storePanelValues writes the controls back, and onApply stores them and then runs a locked
 * Operation that asks the controller to project the selected vertices. Selection counts decide
 * whether the Project button is enabled for the current mode. updatePickPointActors shows only the
 * scene pick-point markers that the current mode uses. Angles are entered in degrees but stored in
 * radians.
 */
package star.meshing.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import star.base.neo.DoubleVector;
import star.base.neo.NeoComboBox;
import star.common.CartesianCoordinateSystem;
import star.common.Coordinate;
import star.common.CoordinateSystem;
import star.common.CylindricalCoordinateSystem;
import star.common.Dimensions;
import star.common.DoubleWithUnits;
import star.common.LabCoordinateSystem;
import star.common.Simulation;
import star.common.SphericalCoordinateSystem;
import star.common.Units;
import star.common.ui.DoubleWithUnitsField;
import star.common.ui.XYZPointEditor;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.CoordinateEditorPanel;
import star.coremodule.ui.SimpleSimulationPanel;
import star.meshing.ManualRepairLockOperation;
import star.meshing.SurfaceMeshWidgetRepairOptions;
import star.meshing.vis.ManualRepairWidget;
import star.vis.Scene;

/**
 * Panel hosted by a SurfaceMeshWidgetPanel. The _widget and _panel fields used throughout are not
 * declared here, so they come from RepairOptionsPanelBase. All real controls live in the inner
 * ProjectVerticesOptions instance held in _projectPanel.
 */
public class ProjectVerticesActionPanel extends RepairOptionsPanelBase {

    /**
     * Each localized string carries its English text in the annotation. The field is filled by
     * Localizer.getField, using the constant's own name as the key.
     */
    @star.locale.annotation.StarField("Projection Options")
    public static final String PROJECT_OPTIONS = star.locale.Localizer.getField("PROJECT_OPTIONS");

    @star.locale.annotation.StarField("Perform the projection based on the vertex selection set")
    public static final String PROJECT_TIP = star.locale.Localizer.getField("PROJECT_TIP");

    @star.locale.annotation.StarField("Project Vertices")
    public static final String PROJECT_VERTICES = star.locale.Localizer.getField("PROJECT_VERTICES");

    @star.locale.annotation.StarField("Plane Normal")
    public static final String PROJ_PLANE_NORMAL = star.locale.Localizer.getField("PROJ_PLANE_NORMAL");

    @star.locale.annotation.StarField("Plane Origin")
    public static final String PROJ_PLANE_ORIGIN = star.locale.Localizer.getField("PROJ_PLANE_ORIGIN");

    @star.locale.annotation.StarField("Line Origin")
    public static final String PROJ_LINE_ORIGIN = star.locale.Localizer.getField("PROJ_LINE_ORIGIN");

    @star.locale.annotation.StarField("Line Direction")
    public static final String PROJ_LINE_DIR = star.locale.Localizer.getField("PROJ_LINE_DIR");

    @star.locale.annotation.StarField("Coordinate System")
    public static final String COORDINATE_SYSTEM = star.locale.Localizer.getField("COORDINATE_SYSTEM");

    /**
     * Starting value of both coordinate-system ordinate fields, expressed in the simulation's
     * preferred length units.
     */
    public static final double DEFAULT_ORDINATE = 0.0;

    @star.locale.annotation.StarField("Projection Ordinate(s)")
    public static final String PROJ_OPTS_LABEL = star.locale.Localizer.getField("PROJ_OPTS_LABEL");

    @star.locale.annotation.StarField("Projection Method")
    public static final String PROJ_MTHD_LABEL = star.locale.Localizer.getField("PROJ_MTHD_LABEL");

    @star.locale.annotation.StarField("Direction")
    public static final String PROJ_DIR_LABEL = star.locale.Localizer.getField("PROJ_DIR_LABEL");

    /**
     * Single-axis labels. X, Y, Z and R label fields and combo entries directly.
     */
    @star.locale.annotation.StarField("X")
    private static final String X = star.locale.Localizer.getField("X");

    @star.locale.annotation.StarField("Y")
    private static final String Y = star.locale.Localizer.getField("Y");

    @star.locale.annotation.StarField("Z")
    private static final String Z = star.locale.Localizer.getField("Z");

    @star.locale.annotation.StarField("R")
    private static final String R = star.locale.Localizer.getField("R");

    /**
     * THETA and PHI carry a degree marker because they head the direction-editor columns, where
     * angles are typed in degrees. THETA2 and PHI2 omit it because the ordinate fields show their
     * own units.
     */
    @star.locale.annotation.StarField("θ (deg)")
    private static final String THETA = star.locale.Localizer.getField("THETA");

    @star.locale.annotation.StarField("φ (deg)")
    private static final String PHI = star.locale.Localizer.getField("PHI");

    @star.locale.annotation.StarField("θ")
    private static final String THETA2 = star.locale.Localizer.getField("THETA2");

    @star.locale.annotation.StarField("φ")
    private static final String PHI2 = star.locale.Localizer.getField("PHI2");

    /**
     * Two-axis labels. They fill combo positions 3 to 5 when two ordinates are fixed at once.
     */
    @star.locale.annotation.StarField("X Y")
    private static final String XY = star.locale.Localizer.getField("XY");

    @star.locale.annotation.StarField("Y Z")
    private static final String YZ = star.locale.Localizer.getField("YZ");

    @star.locale.annotation.StarField("X Z")
    private static final String XZ = star.locale.Localizer.getField("XZ");

    @star.locale.annotation.StarField("R θ")
    private static final String RTHETA = star.locale.Localizer.getField("RTHETA");

    @star.locale.annotation.StarField("θ Z")
    private static final String THETAZ = star.locale.Localizer.getField("THETAZ");

    @star.locale.annotation.StarField("R Z")
    private static final String RZ = star.locale.Localizer.getField("RZ");

    @star.locale.annotation.StarField("θ φ")
    private static final String THETAPHI = star.locale.Localizer.getField("THETAPHI");

    @star.locale.annotation.StarField("R φ")
    private static final String RPHI = star.locale.Localizer.getField("RPHI");

    @star.locale.annotation.StarField("Projection Mode")
    private static final String PROJECT_MODE = star.locale.Localizer.getField("PROJECT_MODE");

    /**
     * Title handed to the UnifiedPlanePanel that hosts all plane-projection controls.
     */
    @star.locale.annotation.StarField("Project to a Plane")
    private static final String UNIFIED_PANEL_NAME = star.locale.Localizer.getField("UNIFIED_PANEL_NAME");

    @star.locale.annotation.StarField("Plane Specification")
    private static final String PLANE_MODE_LABEL = star.locale.Localizer.getField("PLANE_MODE_LABEL");

    @star.locale.annotation.StarField("Line Specification")
    private static final String LINE_MODE_LABEL = star.locale.Localizer.getField("LINE_MODE_LABEL");

    @star.locale.annotation.StarField("Plane projection mode options")
    private static final String PLANE_MODE_TIP = star.locale.Localizer.getField("PLANE_MODE_TIP");

    @star.locale.annotation.StarField("Line projection mode options")
    private static final String LINE_MODE_TIP = star.locale.Localizer.getField("LINE_MODE_TIP");

    @star.locale.annotation.StarField("Projection mode selection options")
    private static final String PROJ_MODE_TIP = star.locale.Localizer.getField("PROJ_MODE_TIP");

    @star.locale.annotation.StarField("Projection ordinate options")
    private static final String PROJ_OPTS_TIP = star.locale.Localizer.getField("PROJ_OPTS_TIP");

    @star.locale.annotation.StarField("Surface projection method options")
    private static final String PROJ_SURF_TIP = star.locale.Localizer.getField("PROJ_SURF_TIP");

    @star.locale.annotation.StarField("Surface projection ordinate direction options")
    private static final String PROJ_DIR_TIP = star.locale.Localizer.getField("PROJ_DIR_TIP");

    /**
     * These five strings are added to the mode combo in this order, so their positions equal
     * PROJECTTOPLANE through PROJECTTOEDGE.
     */
    @star.locale.annotation.StarField("Project to a Plane")
    public static final String PROJECT_PLANE = star.locale.Localizer.getField("PROJECT_PLANE");

    @star.locale.annotation.StarField("Project to a Line")
    public static final String PROJECT_LINE = star.locale.Localizer.getField("PROJECT_LINE");

    @star.locale.annotation.StarField("Project in a Coordinate System")
    public static final String PROJECT_CSYS = star.locale.Localizer.getField("PROJECT_CSYS");

    @star.locale.annotation.StarField("Project to a Surface")
    public static final String PROJECT_SURF = star.locale.Localizer.getField("PROJECT_SURF");

    @star.locale.annotation.StarField("Project to an Edge")
    public static final String PROJECT_EDGE = star.locale.Localizer.getField("PROJECT_EDGE");

    /**
     * Surface method entries. Position 0 is shortest distance and position 1 is specified
     * direction, matching SHORTESTDIST and SPECIFIEDDIR.
     */
    @star.locale.annotation.StarField("Shortest Distance")
    public static final String PROJ_SURF_MTHD1 = star.locale.Localizer.getField("PROJ_SURF_MTHD1");

    @star.locale.annotation.StarField("Specified Direction")
    public static final String PROJ_SURF_MTHD2 = star.locale.Localizer.getField("PROJ_SURF_MTHD2");

    //  various types for Plane Projection
    @star.locale.annotation.StarField("Origin and Normal")
    public static final String PLANE_MODE1 = star.locale.Localizer.getField("PLANE_MODE1");

    @star.locale.annotation.StarField("Pick Plane Points")
    public static final String PLANE_MODE2 = star.locale.Localizer.getField("PLANE_MODE2");

    //  various types for Line Projection
    @star.locale.annotation.StarField("Origin and Direction")
    public static final String LINE_MODE1 = star.locale.Localizer.getField("LINE_MODE1");

    @star.locale.annotation.StarField("Pick End Points")
    public static final String LINE_MODE2 = star.locale.Localizer.getField("LINE_MODE2");

    @star.locale.annotation.StarField("Plane Point #1")
    public static final String PLANE_POINT1 = star.locale.Localizer.getField("PLANE_POINT1");

    @star.locale.annotation.StarField("Plane Point #2")
    public static final String PLANE_POINT2 = star.locale.Localizer.getField("PLANE_POINT2");

    @star.locale.annotation.StarField("Plane Point #3")
    public static final String PLANE_POINT3 = star.locale.Localizer.getField("PLANE_POINT3");

    @star.locale.annotation.StarField("Line End Point #1")
    public static final String LINE_POINT1 = star.locale.Localizer.getField("LINE_POINT1");

    @star.locale.annotation.StarField("Line End Point #2")
    public static final String LINE_POINT2 = star.locale.Localizer.getField("LINE_POINT2");

    @star.locale.annotation.StarField(" Pick...")
    public static final String PICK_BUTTON = star.locale.Localizer.getField("PICK_BUTTON");

    @star.locale.annotation.StarField("Pick a plane point on the displayed model")
    public static final String PLANE_PICK_BUTTON_TIP = star.locale.Localizer.getField("PLANE_PICK_BUTTON_TIP");

    @star.locale.annotation.StarField("Pick a line end point on the displayed model")
    public static final String LINE_PICK_BUTTON_TIP = star.locale.Localizer.getField("LINE_PICK_BUTTON_TIP");

    @star.locale.annotation.StarField("Pick a plane origin point on the displayed model")
    public static final String PLANE_ORIGIN_PICK_BUTTON_TIP = star.locale.Localizer.getField("PLANE_ORIGIN_PICK_BUTTON_TIP");

    @star.locale.annotation.StarField("Pick a line origin point on the displayed model")
    public static final String LINE_ORIGIN_PICK_BUTTON_TIP = star.locale.Localizer.getField("LINE_ORIGIN_PICK_BUTTON_TIP");

    @star.locale.annotation.StarField("Origin Specification")
    private static final String PLANE_ORIGIN_LABEL = star.locale.Localizer.getField("PLANE_ORIGIN_LABEL");

    @star.locale.annotation.StarField("Normal Specification")
    private static final String PLANE_NORMAL_LABEL = star.locale.Localizer.getField("PLANE_NORMAL_LABEL");

    @star.locale.annotation.StarField("Vector Specification")
    private static final String VECTOR_SPEC = star.locale.Localizer.getField("VECTOR_SPEC");

    @star.locale.annotation.StarField("Plane Point Specification")
    private static final String PLANE_SPEC = star.locale.Localizer.getField("PLANE_SPEC");

    @star.locale.annotation.StarField("Specify how you want to set the plane normal")
    private static final String PLANE_NORMAL_TIP = star.locale.Localizer.getField("PLANE_NORMAL_TIP");

    @star.locale.annotation.StarField("Vector")
    private static final String PLANE_NORMAL_OPT1 = star.locale.Localizer.getField("PLANE_NORMAL_OPT1");

    @star.locale.annotation.StarField("Pick Plane Points")
    private static final String PLANE_NORMAL_OPT2 = star.locale.Localizer.getField("PLANE_NORMAL_OPT2");

    /**
     * Mode codes. They equal _projModeCombo indices, because getProjVerticesType returns the
     * selected index and every switch on the mode compares it against these values.
     */
    public static final int PROJECTTOPLANE = 0;
    public static final int PROJECTTOLINE = 1;
    public static final int PROJECTTOCSYS = 2;
    public static final int PROJECTTOSURF = 3;
    public static final int PROJECTTOEDGE = 4;

    /**
     * Plane specification codes. storePanelValues and setPanelInitialState test the plane normal
     * type against the literal 0, which is the vector or origin-and-normal choice, and treat any
     * other value as three picked points.
     */
    public static final int ORIGINANDNORMAL = 0;
    public static final int PICKPLANEPOINTS = 1;

    public static final int VECTOR = 0;
    public static final int THREE_POINTS = 1;

    /**
     * Line specification codes. Index 0 shows card "LineMode1" (origin and direction) and index 1
     * shows "LineMode2" (two end points).
     */
    public static final int ORIGINANDDIR = 0;
    public static final int PICKENDPOINTS = 1;

    /**
     * Surface method codes, equal to _projSurfaceMthdCombo indices. Only SPECIFIEDDIR shows the
     * direction editor and enables the coordinate-system selector.
     */
    public static final int SHORTESTDIST = 0;
    public static final int SPECIFIEDDIR = 1;

    public static final int PARTS = 0;
    public static final int REGION = 1;

    /**
     * Ordinate choice codes, equal to _projOptsCombo indices. In Cartesian systems they read X, Y,
     * Z, XY, YZ, XZ. For cylindrical systems the same positions read R, θ, Z, Rθ, θZ, RZ, and for
     * spherical systems R, θ, φ, Rθ, θφ, Rφ.
     */
    public static final int XDIR = 0;
    public static final int YDIR = 1;
    public static final int ZDIR = 2;
    public static final int XYDIR = 3;
    public static final int YZDIR = 4;
    public static final int XZDIR = 5;

    /**
     * Inner options panel created by makePanel. Almost every method here dereferences it, so it
     * must exist before enter, leave, onApply or any store or restore call.
     */
    private ProjectVerticesActionPanel.ProjectVerticesOptions _projectPanel = null;
    private SimulationProcessObject _simDataObj = null;
    private Scene _scene = null;
    private Simulation _sim = null;
    /**
     * Last selection counts, cached by updateAfterSelectionChange. projModeListener replays them
     * so a mode switch re-evaluates the Project button without waiting for a new selection event.
     */
    public int _numSelectedFaces = 0;
    public int _numSelectedEdges = 0;
    public int _numSelectedVertices = 0;
    /**
     * Set true once construction finishes and false in onClose. isPanelOpen reports it.
     */
    public boolean panelIsOpen = false;
    /**
     * Coordinate system whose family (Cartesian, cylindrical or spherical) last set the axis
     * labels. changedCoordSystem compares the new selection's family with it and only relabels,
     * and only then updates this field, when the family differs.
     */
    public CoordinateSystem _oldCsys = null;

    /**
     * Order matters here. _simDataObj must be assigned before makePanel reads its simulation, and
     * panelIsOpen is raised only after the inner panel exists.
     */
    public ProjectVerticesActionPanel(SurfaceMeshWidgetPanel panel) {
        super(panel);
        star.base.neo.NeoGui.setVerticalLayout(this);

        _simDataObj = panel.getSimulationProcessObject();
        _sim = _widget.getSimulation();
        makePanel();
        panelIsOpen = true;
    }

    /**
     * Creates the inner options panel from the process object's simulation and adds it as this
     * panel's only child.
     */
    public void makePanel() {
        _projectPanel = new ProjectVerticesActionPanel.ProjectVerticesOptions(_simDataObj.getSimulation());
        add(_projectPanel);
    }

    /**
     * Stores the scene whose pipeline the listeners refresh. updatePickPointActors calls
     * updatePipeline on it without a null check, so a scene must be set before that method runs.
     */
    public void setScene(Scene scene) {
        _scene = scene;
        if (_scene == null) {
            return;
        }
    }

    /**
     * Title shown for this options page.
     */
    @Override
    public String getName() {
        return PROJECT_OPTIONS;
    }

    /**
     * On entering the page, re-shows the pick-point markers for the current mode. The plane widget
     * tool is shown only when the mode is PROJECTTOPLANE.
     */
    @Override
    public void enter() {
        updatePickPointActors();
        _projectPanel._unifiedPlanePanel.showPlaneWidgetTool(_projectPanel.getProjVerticesType() == PROJECTTOPLANE);
    }

    /**
     * On leaving the page, hides the markers of all plane and line pick points and the plane
     * widget, whatever the current mode. showActor(0) hides a marker and showActor(1) shows it.
     */
    @Override
    public void leave() {

        _projectPanel._unifiedPlanePanel.hidePlanePickPoints();
        _projectPanel._unifiedPlanePanel.getOriginPickPoint().showActor(0);

        _projectPanel._lineOriginPickPoint.showActor(0);
        _projectPanel._lineEndPickPoint1.showActor(0);
        _projectPanel._lineEndPickPoint2.showActor(0);
        _projectPanel._unifiedPlanePanel.showPlaneWidgetTool(false);
    }

    /**
     * Detaches the coordinate-system selector's observer and lets the plane panel close its own
     * observers.
     */
    public void removeLocalCsysChangeObservers() {
        _projectPanel._coordSystemSelector.removeLocalCsysChangeObserver();
        _projectPanel._unifiedPlanePanel.onClose();
    }

    /**
     * Closing happens in three steps. Pick points still in PICK mode first have their observers
     * reset. Then the plane widget is hidden and each pick point is closed. Finally the current
     * control values are stored, so the next setPanelInitialState restores them.
     */
    @Override
    public void onClose() {
        if (_projectPanel._pickPointsWithActors != null) {
            for (PickPointPanelWithActor p : _projectPanel._pickPointsWithActors) {
                if (p.getSelectHandler() != null && p.getSelectHandler().getPickMode() == ManualRepairWidget.pickMode.PICK) {
                    if (p.getPickPointObserver() != null)
                        p.getPickPointObserver().reset();
                }
            }
        }
        _projectPanel._unifiedPlanePanel.showPlaneWidgetTool(false);
        if (_projectPanel._pickPointsWithActors != null) {
            for (PickPointPanelWithActor p : _projectPanel._pickPointsWithActors) {
                p.onClose(true);
            }
        }
        storePanelValues();
        panelIsOpen = false;
    }

    public boolean isPanelOpen() {
        return panelIsOpen;
    }

    @Override
    public void onApply() {
        // Apply is refused, with a message on the simulation output, while any of the plane
        // panel's pick points is waiting for a pick.
        if (_projectPanel._unifiedPlanePanel.areAnyPickPointsInPickMode()) {
            _sim.println("Apply action not possible while in pick mode.");
            return;
        }
        // performAction calls projectSelectedVertices with no arguments, so the controller reads
        // everything from its options. Storing first makes the projection use what the panel
        // currently shows.
        storePanelValues();
        new ProjectVerticesActionPanel.Operation(_panel.getSimulationProcessObject(), _panel).execute();
    }

    /**
     * Undoable, locked operation titled "Project Vertices". execute, inherited from
     * ManualRepairLockOperation, ends up in performAction.
     */
    @star.locale.annotation.StarOperation(title = "Project Vertices")
    private class Operation extends ManualRepairLockOperation {

        public Operation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel) {
            super(spo, panel);
        }

        @Override
        protected void performAction() {
            // Delegates the actual projection to the widget's repair controller, acting on its
            // current vertex selection.
            ProjectVerticesActionPanel.this._widget.getRepairController().projectSelectedVertices();
        }

    }

    /**
     * Reads every control value up front, then writes back only the settings the current mode
     * uses, plus the mode itself. The other modes' options keep their previous values. Coordinates
     * are taken from the options object, updated in place with coordinate system, value and units,
     * and then set back. Angular vector components arrive already converted to radians by the
     * getters.
     */
    public void storePanelValues(){
        SurfaceMeshWidgetRepairOptions opt = _widget.getRepairController().getOptions();
        int projectType = _projectPanel.getProjVerticesType();
        int planeNormalType = _projectPanel.getPlaneNormalType();
        Coordinate plnOrigin =  opt.getProjectionPlaneOrigin();
        DoubleVector plnNormal =  _projectPanel.getPlaneNormal();
        Coordinate planePoint1 =  opt.getProjectionPlanePoint1();
        Coordinate planePoint2 =  opt.getProjectionPlanePoint2();
        Coordinate planePoint3 =  opt.getProjectionPlanePoint3();
        boolean useOrigin =  _projectPanel.getUseOriginForPlanePoint1();
        int lineProjectType =  _projectPanel.getProjLineType();
        Coordinate lineOrigin =  opt.getProjectionLineOrigin();
        DoubleVector lineDir =  _projectPanel.getLineDir();
        Coordinate linePoint1 =  opt.getProjectionLinePoint1();
        Coordinate linePoint2 =  opt.getProjectionLinePoint2();
        double csysProjectOrd1 =  _projectPanel.getCsysProjOrd1();
        double csysProjectOrd2 =  _projectPanel.getCsysProjOrd2();
        int csysProjectDir =  _projectPanel.getCsysProjDir();
        int surfProjectMthd =  _projectPanel.getSurfProjMthd();
        DoubleVector surfProjectDir =  _projectPanel.getSurfProjDir();

        // The mode is always stored, including PROJECTTOEDGE, which has no further settings in
        // this switch.
        opt.setProjectVerticesType(projectType);

        switch (projectType) {
            case PROJECTTOPLANE:
                // In plane mode getCoordinateSystem returns the plane panel's system rather than
                // the selector's, and the origin is written whichever normal specification is
                // chosen.
                plnOrigin.setCoordinateSystem(_projectPanel.getCoordinateSystem());
                plnOrigin.setValue(_projectPanel.getPlaneOrigin());
                plnOrigin.setUnits(_projectPanel.getOriginUnits());
                opt.setProjectionPlaneOrigin(plnOrigin);
                opt.setPlaneNormalType(planeNormalType);
                opt.setUseOriginForPlanePoint(useOrigin);
                // Type 0 stores the normal vector. Any other type stores the three picked points,
                // each tagged with the same coordinate system and its own per-component units.
                if (planeNormalType == 0) {
                    opt.setProjectionPlaneNormal(plnNormal);
                } else {
                    planePoint1.setCoordinateSystem(_projectPanel.getCoordinateSystem());
                    planePoint1.setValue(_projectPanel.getPlanePoint1());
                    planePoint1.setUnits(_projectPanel.getPlanePoint1Units());
                    planePoint2.setCoordinateSystem(_projectPanel.getCoordinateSystem());
                    planePoint2.setValue(_projectPanel.getPlanePoint2());
                    planePoint2.setUnits(_projectPanel.getPlanePoint2Units());
                    planePoint3.setCoordinateSystem(_projectPanel.getCoordinateSystem());
                    planePoint3.setValue(_projectPanel.getPlanePoint3());
                    planePoint3.setUnits(_projectPanel.getPlanePoint3Units());
                    opt.setProjectionPlanePoint1(planePoint1);
                    opt.setProjectionPlanePoint2(planePoint2);
                    opt.setProjectionPlanePoint3(planePoint3);
                }
                break;
            // Line type 0 stores origin and direction, and any other type stores the two end
            // points, all in the selector's coordinate system.
            case PROJECTTOLINE:
                opt.setProjectLineType(lineProjectType);
                 if (lineProjectType == 0) {
                    lineOrigin.setCoordinateSystem(_projectPanel.getCoordinateSystem());
                    lineOrigin.setValue(_projectPanel.getLineOrigin());
                    lineOrigin.setUnits(_projectPanel.getLineOriginUnits());
                    opt.setProjectionLineOrigin(lineOrigin);
                    opt.setProjectionLineDir(lineDir);
                } else {
                    linePoint1.setCoordinateSystem(_projectPanel.getCoordinateSystem());
                    linePoint1.setValue(_projectPanel.getLinePoint1());
                    linePoint1.setUnits(_projectPanel.getLinePoint1Units());
                    linePoint2.setCoordinateSystem(_projectPanel.getCoordinateSystem());
                    linePoint2.setValue(_projectPanel.getLinePoint2());
                    linePoint2.setUnits(_projectPanel.getLinePoint2Units());
                       opt.setProjectionLinePoint1(linePoint1);
                        opt.setProjectionLinePoint2(linePoint2);
                }
                break;
            // Ordinates are stored as SI values and the direction as the combo index. For example,
            // with a Cartesian system, choosing XY stores direction 3, ordinate 1 as the X value
            // and ordinate 2 as the Y value.
            case PROJECTTOCSYS:
                plnOrigin.setCoordinateSystem(_projectPanel.getCoordinateSystem());
                opt.setCsysProjectOrd1(csysProjectOrd1);
                opt.setCsysProjectOrd2(csysProjectOrd2);
                opt.setCsysProjectDir(csysProjectDir);
                break;
            // The method index and the direction vector are both stored even when shortest
            // distance is chosen and the direction editor is hidden.
            case PROJECTTOSURF:
                plnOrigin.setCoordinateSystem(_projectPanel.getCoordinateSystem());
                opt.setSurfProjectMthd(surfProjectMthd);
                opt.setSurfProjectDir(surfProjectDir);
                break;
        }

    }

    /**
     * Enabling rules: at least one vertex must be selected. Surface mode also needs at least one
     * face and edge mode at least one edge, while plane, line and coordinate-system modes need
     * nothing more. For example, 5 vertices and 0 faces in surface mode leaves Project disabled.
     * Counts are cached first so mode changes can replay them.
     */
    @Override
    public void updateAfterSelectionChange(final int numSelectedFaces, final int numSelectedEdges, final int numSelectedVertices) {
        _numSelectedFaces = numSelectedFaces;
        _numSelectedEdges = numSelectedEdges;
        _numSelectedVertices = numSelectedVertices;

        final int projectType = _projectPanel.getProjVerticesType();
        if (numSelectedVertices > 0) {
            switch (projectType) {
                case PROJECTTOPLANE:
                case PROJECTTOLINE:
                case PROJECTTOCSYS:
                    enableApplyButton(true);
                    break;
                case PROJECTTOSURF:
                    if (numSelectedFaces > 0) {
                        enableApplyButton(true);
                    } else {
                        enableApplyButton(false);
                    }
                    break;
                case PROJECTTOEDGE:
                    if (numSelectedEdges > 0) {
                        enableApplyButton(true);
                    } else {
                        enableApplyButton(false);
                    }
                    break;
                // An index outside the five modes, such as -1 for no selection, disables Project.
                default:
                    enableApplyButton(false);
            }
        } else {
            enableApplyButton(false);
        }
    }
    
    /**
     * Toggles the button's shared Action, which also governs the Alt+J key binding registered by
     * ProjectAction.
     */
    public void enableApplyButton(final boolean enabled) {
        _projectPanel._applyProjection.getAction().setEnabled(enabled);
    }

    /**
     * Restores the controls from the repair controller's stored options.
     */
    public void setPanelState() {

        _projectPanel.setPanelInitialState();

    }

    /**
     * Holds every control of the projection page. Several of its methods reach this same instance
     * through the outer _projectPanel field. That field is assigned only after this constructor
     * returns, so those methods work only once makePanel has completed.
     */
    private class ProjectVerticesOptions extends SimpleSimulationPanel {

        private JButton _applyProjection = null;

        /**
         * Coordinate-system selector used by line, coordinate-system and surface modes. Plane mode
         * hides it because the plane panel carries its own system.
         */
        private RepairCoordinateSystemComboBox _coordSystemSelector = null;
        private JLabel _coordSystemSelectorLabel = null;
        /**
         * Column labels of the line-direction editor and of the surface-direction editor.
         * changedCoordSystem retitles them per coordinate family.
         */
        private JLabel _xlab, _ylab, _zlab;
        private JLabel _xsurfLabel, _ysurfLabel, _zsurfLabel;

        private JLabel _projModeLabel;
        private NeoComboBox _projModeCombo = null;

        private JLabel _lineModeLabel;
        private NeoComboBox _lineModeCombo = null;

        /**
         * Mode sub-panels. Only the card for the selected mode is kept as a child of optionCards,
         * because projModeListener adds the chosen card and removes the others.
         */
        private JPanel _projectToCsysPanel, _projectToSurfPanel, _projectToEdgePanel, _projectToLinePanel;

        private JPanel finalPanel;
        private CardLayout cardMainLO;
        private CardLayout cardLineLO;
        private JPanel optionCards;
        private JPanel lineCards;
        private JPanel _csysPanel2;

        /**
         * Plane-projection controls. They provide the origin pick point, three plane pick points,
         * the normal editor, the normal-spec combo and the plane's own coordinate system.
         */
        private UnifiedPlanePanel _unifiedPlanePanel = null;

        private PickPointPanelWithActor _lineOriginPickPoint = null;
        private PickPointPanelWithActor _lineEndPickPoint1 = null;
        private PickPointPanelWithActor _lineEndPickPoint2 = null;

        private XYZPointEditor _lineDirPanel = null;

        private JLabel _projOptsLabel;
        public NeoComboBox _projOptsCombo = null;

        private DoubleWithUnitsField _ord1Field = null;
        private DoubleWithUnitsField _ord2Field = null;
        private JLabel _ord1FieldLabel, _ord2FieldLabel;

        private JLabel _projSurfaceMthdLabel;
        public NeoComboBox _projSurfaceMthdCombo = null;

        private XYZPointEditor _projSurfaceDirPanel = null;

        /**
         * Shadows the outer _sim. changedOptsCombo uses this copy to look up preferred units.
         */
        protected Simulation _sim = null;
        /**
         * All seven pick-point panels, collected at the end of the constructor. Listeners and
         * onClose iterate them to reset active picks and close the panels.
         */
        private Vector<PickPointPanelWithActor> _pickPointsWithActors = null;

        /**
         * Builds every sub-panel up front. Only the plane card is added to optionCards at this
         * point, and the other cards are inserted when the mode changes.
         */
        public ProjectVerticesOptions(Simulation sim) {

            _sim = sim;

            star.base.neo.NeoGui.setVerticalLayout(this);

            {
                _projModeLabel = new JLabel(PROJECT_MODE);

                // Entries are added in PROJECTTO* order. The listener is attached after filling,
                // so populating the list does not reach it.
                _projModeCombo = new NeoComboBox();
                _projModeCombo.setAlignmentX(Component.LEFT_ALIGNMENT);
                _projModeCombo.setToolTipText(PROJ_MODE_TIP);
                _projModeCombo.addItem(new String(PROJECT_PLANE));
                _projModeCombo.addItem(new String(PROJECT_LINE));
                _projModeCombo.addItem(new String(PROJECT_CSYS));
                _projModeCombo.addItem(new String(PROJECT_SURF));
                _projModeCombo.addItem(new String(PROJECT_EDGE));

                _projModeCombo.addActionListener(new ProjectVerticesActionPanel.ProjectVerticesOptions.projModeListener());

                JPanel projModePanel = star.base.neo.NeoGui.createGroupLayoutPanel(_projModeLabel, _projModeCombo);

                // Two separate CardLayouts are used: one switches between mode cards and the other
                // switches the line card between origin-direction and end-point layouts.
                cardMainLO = new CardLayout(0,0);
                optionCards = star.base.neo.NeoGui.createVerticalPanel();
                optionCards.setLayout(cardMainLO);

                cardLineLO = new CardLayout(0,0);
                lineCards = star.base.neo.NeoGui.createVerticalPanel();
                lineCards.setLayout(cardLineLO);

                _coordSystemSelectorLabel = new JLabel(COORDINATE_SYSTEM);
                // Index 0 is selected and recorded as _oldCsys before the action listener is
                // attached, so this initial choice does not trigger changedCoordSystem.
                _coordSystemSelector = new RepairCoordinateSystemComboBox(ProjectVerticesActionPanel.this._panel, sim, RepairCoordinateSystemComboBox.CsysMode.ALL, true);
                _coordSystemSelector.setSelectedIndex(0);
                _oldCsys = (CoordinateSystem) _coordSystemSelector.getSelectedItem();
                _coordSystemSelector.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        changedCoordSystem();
                    }
                });

                _coordSystemSelector.setEnabled(true);
                _coordSystemSelectorLabel.setEnabled(true);

                _unifiedPlanePanel = new UnifiedPlanePanel(ProjectVerticesActionPanel.this._panel, UNIFIED_PANEL_NAME);
                {
                    _lineModeLabel = new JLabel(LINE_MODE_LABEL);
                    _lineModeLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
                    _lineModeCombo = new NeoComboBox();
                    _lineModeCombo.setAlignmentX(Component.LEFT_ALIGNMENT);
                    _lineModeCombo.setToolTipText(LINE_MODE_TIP);
                    // Item order matches the line card names. Index 0 shows "LineMode1" and index
                    // 1 shows "LineMode2".
                    _lineModeCombo.addItem(new String(LINE_MODE1));
                    _lineModeCombo.addItem(new String(LINE_MODE2));
                    _lineModeCombo.addActionListener(new ProjectVerticesActionPanel.ProjectVerticesOptions.lineModeListener());

                    JPanel lineModePanel = star.base.neo.NeoGui.createGroupLayoutPanel(_lineModeLabel, _lineModeCombo);

                    // CARD #1: Line Origin and Direction
                    _lineOriginPickPoint = new PickPointPanelWithActor(ProjectVerticesActionPanel.this._panel, (CoordinateSystem) _coordSystemSelector.getSelectedItem(), PROJ_LINE_ORIGIN, java.awt.Color.yellow);

                    // The preferred width of the origin row's pick button. It sizes a strut beside
                    // the direction editor so both rows line up.
                    int pickButtonWidth = _lineOriginPickPoint.getPickButton().getPreferredSize().width;

                    _xlab = new JLabel(X, SwingConstants.CENTER);
                    _ylab = new JLabel(Y, SwingConstants.CENTER);
                    _zlab = new JLabel(Z, SwingConstants.CENTER);

                    String[] lineDirLabel = {PROJ_LINE_DIR};
                    // Single-row editor for the line direction. Its column headers are the shared
                    // labels that changedCoordSystem retitles.
                    _lineDirPanel = new XYZPointEditor(1, lineDirLabel, _xlab, _ylab, _zlab);
                    JPanel lineBorderPanel = new JPanel(new BorderLayout(6, 0));

                    lineBorderPanel.add(_lineDirPanel, BorderLayout.CENTER);
                    // Placeholder as wide as the pick button
                    lineBorderPanel.add(Box.createHorizontalStrut(pickButtonWidth), BorderLayout.EAST);

                    // Card 1 stacks the line origin pick point above the direction row, with a gap
                    // of 6 between them.
                    JPanel lineSubPanel1 = star.base.neo.NeoGui.createVerticalPanel(6);

                    lineSubPanel1.add(_lineOriginPickPoint);
                    lineSubPanel1.add(lineBorderPanel);

                    // CARD #2: Line EndPoints
                    _lineEndPickPoint1 = new PickPointPanelWithActor(ProjectVerticesActionPanel.this._panel, (CoordinateSystem) _coordSystemSelector.getSelectedItem(), LINE_POINT1, java.awt.Color.red);
                    // The two end-point pickers draw their markers in red and green, and the
                    // origin picker draws its marker in yellow.
                    _lineEndPickPoint2 = new PickPointPanelWithActor(ProjectVerticesActionPanel.this._panel, (CoordinateSystem) _coordSystemSelector.getSelectedItem(), LINE_POINT2, java.awt.Color.green);

                    JPanel lineSubPanel2 = star.base.neo.NeoGui.createVerticalPanel(6);
                    lineSubPanel2.add(_lineEndPickPoint1);
                    lineSubPanel2.add(_lineEndPickPoint2);

                    //  _projectToLinePanel
                    //  ----------------------------------------------------------------------
                    lineCards.add(lineSubPanel1, "LineMode1");
                    lineCards.add(lineSubPanel2, "LineMode2");

                    // Titled wrapper for the line mode combo and the line card stack.
                    _projectToLinePanel = star.base.neo.NeoGui.createVerticalPanel(12);
                    _projectToLinePanel.setBorder(star.base.neo.NeoGui.createTitledBorder(PROJECT_LINE));

                    _projectToLinePanel.add(lineModePanel);
                    _projectToLinePanel.add(lineCards);
                }
                //  ----------------------------------------------------------------------
                _projectToCsysPanel = star.base.neo.NeoGui.createVerticalPanel();
                // Coordinate-system ordinate card. Its rows are lists of components that NeoGui
                // lays out as a grid.
                _projectToCsysPanel.setBorder(star.base.neo.NeoGui.createTitledBorder(PROJECT_CSYS));
                // The first layout shows both ordinate rows. changedOptsCombo rebuilds it with the
                // second row only for the two-ordinate choices at indices 3 to 5.
                List<List<? extends Component>> comps2 = new ArrayList<List<? extends Component>>();

                _projOptsLabel = new JLabel(PROJ_OPTS_LABEL);
                _projOptsCombo = new NeoComboBox();
                _projOptsCombo.setToolTipText(PROJ_OPTS_TIP);
                // Starts with the Cartesian choices, matching the X and Y labels the ordinate
                // fields start with.
                _projOptsCombo.removeAllItems();
                _projOptsCombo.addItem(X);
                _projOptsCombo.addItem(Y);
                _projOptsCombo.addItem(Z);
                _projOptsCombo.addItem(XY);
                _projOptsCombo.addItem(YZ);
                _projOptsCombo.addItem(XZ);

                // Any change of ordinate choice rebuilds the field labels, units and rows.
                _projOptsCombo.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        changedOptsCombo();
                    }
                });

                comps2.add(Arrays.asList(_projOptsLabel, _projOptsCombo));
                comps2.add(Arrays.asList(star.base.neo.NeoGui.relatedVerticalStrut()));

                // Both ordinate fields start at DEFAULT_ORDINATE in the preferred length unit.
                // Angular choices switch their units later in changedOptsCombo.
                _ord1Field = new DoubleWithUnitsField(DEFAULT_ORDINATE, getLengthUnits(sim));
                _ord1FieldLabel = new JLabel(X);
                _ord1Field.setEnabled(true);
                comps2.add(Arrays.asList(_ord1FieldLabel, _ord1Field));

                _ord2Field = new DoubleWithUnitsField(DEFAULT_ORDINATE, getLengthUnits(sim));
                _ord2FieldLabel = new JLabel(Y);
                _ord2Field.setEnabled(true);
                comps2.add(Arrays.asList(_ord2FieldLabel, _ord2Field));

                star.base.neo.NeoGui.applyGroupLayoutTo(_projectToCsysPanel, comps2, 6, 2);

                //  ----------------------------------------------------------------------
                //  _projectToSurfPanel
                _projSurfaceMthdLabel = new JLabel(PROJ_MTHD_LABEL);
                _projSurfaceMthdCombo = new NeoComboBox();
                _projSurfaceMthdCombo.setToolTipText(PROJ_SURF_TIP);
                _projSurfaceMthdCombo.removeAllItems();
                _projSurfaceMthdCombo.addItem(PROJ_SURF_MTHD1);
                _projSurfaceMthdCombo.addItem(PROJ_SURF_MTHD2);

                // Switching the method shows or hides the direction rows and toggles the
                // coordinate-system selector while surface mode is active.
                _projSurfaceMthdCombo.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        changedSurfMthdCombo();
                    }
                });

                _xsurfLabel = new JLabel(X, SwingConstants.CENTER);
                _ysurfLabel = new JLabel(Y, SwingConstants.CENTER);
                _zsurfLabel = new JLabel(Z, SwingConstants.CENTER);

                String[] projSurfaceLabel = {PROJ_DIR_LABEL};
                // Single-row editor for the surface projection direction, placed beside its own
                // relabelled column headers.
                _projSurfaceDirPanel = new XYZPointEditor(1, projSurfaceLabel, _xsurfLabel, _ysurfLabel, _zsurfLabel);

                List<List<? extends Component>> comps3 = new ArrayList<List<? extends Component>>();
                comps3.add(Arrays.asList(_projSurfaceMthdLabel, _projSurfaceMthdCombo));
                comps3.add(Arrays.asList(star.base.neo.NeoGui.relatedVerticalStrut()));
                // The first layout includes the direction rows. changedSurfMthdCombo later drops
                // them when shortest distance is selected.
                for (List<? extends Component> row : _projSurfaceDirPanel.getComponentList()) {
                    comps3.add(row);
                }

                _projectToSurfPanel = star.base.neo.NeoGui.createVerticalPanel();
                _projectToSurfPanel.add(star.base.neo.NeoGui.createGroupLayoutPanel(comps3, 6, 2));
                _projectToSurfPanel.setBorder(star.base.neo.NeoGui.createTitledBorder(PROJECT_SURF));

                //  _projectToEdgePanel
                _projectToEdgePanel = new JPanel();
                // Edge projection has no parameters here, so its card is only a titled empty
                // panel.
                _projectToEdgePanel.setBorder(star.base.neo.NeoGui.createTitledBorder(PROJECT_EDGE));
                //  ----------------------------------------------------------------------
                optionCards.add(_unifiedPlanePanel, "ProjectToPlane");

                // setText comes after setAction, so the button label is not replaced by text that
                // setAction copies from the action.
                _applyProjection = new JButton();
                ProjectVerticesActionPanel.ProjectVerticesOptions.ProjectAction projectAction = new ProjectVerticesActionPanel.ProjectVerticesOptions.ProjectAction(ProjectVerticesActionPanel.this.getPanel());
                _applyProjection.setAction(projectAction);
                _applyProjection.setText(PROJECT_VERTICES);

                // Vertical stack: mode row, option cards, coordinate-system block, Project button,
                // with struts between them.
                finalPanel = star.base.neo.NeoGui.createVerticalBoxPanel();
                finalPanel.setAlignmentX(javax.swing.JComponent.CENTER_ALIGNMENT);
                finalPanel.add(star.base.neo.NeoGui.unrelatedVerticalStrut());
                finalPanel.add(projModePanel);
                finalPanel.add(star.base.neo.NeoGui.unrelatedVerticalStrut());
                finalPanel.add(optionCards);
                finalPanel.add(star.base.neo.NeoGui.unrelatedVerticalStrut());

                // Glue on both sides centres the label and selector horizontally.
                JPanel csysPanel = star.base.neo.NeoGui.createHorizontalBoxPanel();
                csysPanel.add(Box.createHorizontalGlue());
                csysPanel.add(_coordSystemSelectorLabel);
                csysPanel.add(star.base.neo.NeoGui.relatedHorizontalStrut());
                csysPanel.add(_coordSystemSelector.getContent());
                csysPanel.add(Box.createHorizontalGlue());

                // Wrapper that lets projModeListener hide the whole coordinate-system block,
                // trailing strut included, in plane mode.
                _csysPanel2 = star.base.neo.NeoGui.createVerticalBoxPanel();
                _csysPanel2.add(csysPanel);

                _csysPanel2.add(star.base.neo.NeoGui.unrelatedVerticalStrut());
                finalPanel.add(_csysPanel2);

                finalPanel.add(star.base.neo.NeoGui.createCenteredHorizontalBoxPanel(_applyProjection));
                finalPanel.add(star.base.neo.NeoGui.relatedVerticalStrut());
                add(finalPanel);
            }
            revalidate();

            // Order of the collected pick points: plane points 3, 2, 1, then the plane origin,
            // line origin and the two line end points. Every consumer treats them uniformly.
            _pickPointsWithActors = new Vector<PickPointPanelWithActor>();
            _pickPointsWithActors.add(_unifiedPlanePanel.getPickPoint3());
            _pickPointsWithActors.add(_unifiedPlanePanel.getPickPoint2());
            _pickPointsWithActors.add(_unifiedPlanePanel.getPickPoint1());
            _pickPointsWithActors.add(_unifiedPlanePanel.getOriginPickPoint());
            _pickPointsWithActors.add(_lineOriginPickPoint);
            _pickPointsWithActors.add(_lineEndPickPoint1);
            _pickPointsWithActors.add(_lineEndPickPoint2);
        }

        /**
         * Restores controls in a fixed order. The mode is set first, so its listener swaps cards.
         * Then the coordinate system is restored and values are filled. changedCoordSystem may
         * clear and refill the ordinate combo, which drops its selection, so the stored ordinate
         * direction is applied only after it.
         */
        public void setPanelInitialState() {

            SurfaceMeshWidgetRepairOptions opts = ProjectVerticesActionPanel.this._widget.getRepairController().getOptions();

            setProjectType(opts.getProjectVerticesType());
            // The plane panel is flagged as initialized before its normal-spec combo is set.
            _unifiedPlanePanel.setInitializationDone(true);
            setPlaneNormalType(opts.getPlaneNormalType());
            Coordinate projectionPlaneOrigin = opts.getProjectionPlaneOrigin();
            Coordinate projectionLineOrigin = opts.getProjectionLineOrigin();
               // The mode is read back from the combo rather than from opts, so the
               // coordinate-system switch below follows what the combo actually selected.
               int projectType = _projectPanel.getProjVerticesType();
            switch (projectType) {
                case PROJECTTOPLANE:
                    // With a vector normal the plane takes the origin's coordinate system,
                    // otherwise it takes the first plane point's.
                    if(opts.getPlaneNormalType() == 0){
                        setPlaneCoordinateSystem(projectionPlaneOrigin.getCoordinateSystem());
                    }
                    else{
                        setPlaneCoordinateSystem(opts.getProjectionPlanePoint1().getCoordinateSystem());
                    }
                    break;
                case PROJECTTOLINE:
                     // Line origin-direction mode restores the origin's system, and end-point mode
                     // restores the first end point's system.
                     if(opts.getProjectLineType() == 0){
                         setCoordinateSystem(projectionLineOrigin.getCoordinateSystem());
                     }
                     else{
                         setCoordinateSystem(opts.getProjectionLinePoint1().getCoordinateSystem());
                     }
                     break;
                // The remaining modes restore the selector from the plane origin's coordinate
                // system, which storePanelValues also updates in those modes.
                case PROJECTTOCSYS:
                case PROJECTTOSURF:
                case PROJECTTOEDGE:
                    setCoordinateSystem(projectionPlaneOrigin.getCoordinateSystem());
                    break;
            }

            // The normal and line direction are first written as stored, in radians. They are
            // overwritten below with their degree form once the coordinate family is known.
            DoubleVector projectionPlaneNormal = opts.getProjectionPlaneNormal();
            setPlaneOrigin(projectionPlaneOrigin);
            setPlaneNormal(projectionPlaneNormal);

            setUseOriginForPlanePoint1(opts.getUseOriginForPlanePoint());
            setPoint(opts.getProjectionPlanePoint1(), _projectPanel._unifiedPlanePanel.getPickPoint1().getPointPanel());
            setPoint(opts.getProjectionPlanePoint2(), _projectPanel._unifiedPlanePanel.getPickPoint2().getPointPanel());
            setPoint(opts.getProjectionPlanePoint3(), _projectPanel._unifiedPlanePanel.getPickPoint3().getPointPanel());

            DoubleVector projectionLineDir = opts.getProjectionLineDir();
            setLineOrigin(projectionLineOrigin);
            setLineDir(projectionLineDir);
            setPoint(opts.getProjectionLinePoint1(),_lineEndPickPoint1.getPointPanel());
            setPoint(opts.getProjectionLinePoint2(),_lineEndPickPoint2.getPointPanel());

            // The line mode is applied after the points are filled, so the visible card already
            // shows restored values.
            setLineProjectType(opts.getProjectLineType());

            int csysProjDir = opts.getCsysProjectDir();
            double csysProjectOrd1 = opts.getCsysProjectOrd1();
            double csysProjectOrd2 = opts.getCsysProjectOrd2();
            setCsysProjOrd1(csysProjectOrd1);
            setCsysProjOrd2(csysProjectOrd2);

            // Stored surface method and direction are applied. setSurfProjMthd also rebuilds the
            // surface card for that method.
            int projectMthd = opts.getSurfProjectMthd();
            opts.getSurfProjectDir();
            DoubleVector projectionSurfaceDir = opts.getSurfProjectDir();
            setSurfProjMthd(projectMthd);
            setSurfProjDir(projectionSurfaceDir);

            changedCoordSystem();
            setCsysProjDir(csysProjDir);

            // angular components of the plane normal are stored in radians, shown in degrees
            double[] normal = projectionPlaneNormal.toDoubleArray();
            // The plane origin's system decides which components are angles. For example, a
            // cylindrical normal stored as (1, π/2, 0) is shown as (1, 90, 0), and a spherical one
            // as (1, π/2, π/4) is shown as (1, 90, 45).
            CoordinateSystem ocsys = projectionPlaneOrigin.getCoordinateSystem();
            if (ocsys instanceof CylindricalCoordinateSystem) {
                normal[1] = Math.toDegrees(normal[1]);
            } else if (ocsys instanceof SphericalCoordinateSystem) {
                normal[1] = Math.toDegrees(normal[1]);
                normal[2] = Math.toDegrees(normal[2]);
            }
            setPlaneNormal(new DoubleVector(normal));
            
            // angular components of the line direction are stored in radians, shown in degrees
            double[] direction = projectionLineDir.toDoubleArray();
            // Same conversion for the line direction, keyed on the line origin's coordinate
            // system.
            CoordinateSystem lcsys = projectionLineOrigin.getCoordinateSystem();
            if (lcsys instanceof CylindricalCoordinateSystem) {
                direction[1] = Math.toDegrees(direction[1]);
            } else if (lcsys instanceof SphericalCoordinateSystem) {
                direction[1] = Math.toDegrees(direction[1]);
                direction[2] = Math.toDegrees(direction[2]);
            }
            setLineDir(new DoubleVector(direction));                        

            // Relayout after cards and rows may have changed.
            finalPanel.revalidate();

        }

        /**
         * Button and keyboard action. Alt+J runs the same onApply path as clicking Project,
         * including the pick-mode guard.
         */
        private class ProjectAction extends BasicAction {

            public ProjectAction(SurfaceMeshWidgetPanel panel) {
                super(PROJECT_TIP, panel);
                addKeyBinding(java.awt.event.KeyEvent.VK_J, java.awt.event.InputEvent.ALT_MASK, true);
            }

            @Override
            public void actionPerformedSpecific(ActionEvent e) {
                ProjectVerticesActionPanel.this.onApply();
            }
        }

        /**
         * On a mode change, any active pick is reset and the scene refreshed. The selected card is
         * then inserted under its name and the others removed before CardLayout shows it. Plane
         * mode hides the coordinate-system block, surface mode enables the selector only for the
         * specified-direction method, and edge mode disables it. Every branch refreshes pick
         * markers and the plane widget. Finally the cached selection counts re-decide the Project
         * button.
         */
        private class projModeListener implements ActionListener {

            @Override
            public void actionPerformed(ActionEvent e) {
                 if(_projectPanel._pickPointsWithActors != null){
                    for(PickPointPanelWithActor p : _projectPanel._pickPointsWithActors){
                        if(p.getSelectHandler() != null && p.getSelectHandler().getPickMode() == ManualRepairWidget.pickMode.PICK){
                           if(p.getPickPointObserver() != null)
                             p.getPickPointObserver().reset();
                        }
                    }
                 } 
                 if(_scene != null){
                      _scene.updatePipeline();
                 }

               // The coordinate-system block is made visible by default. Only the plane branch
               // below hides it again.
               _coordSystemSelector.show();
               _coordSystemSelectorLabel.show();
               _csysPanel2.show();
                if (_projModeCombo.getSelectedIndex() == 0) {
                    // The card must be a child under its name before cardMainLO.show can find it,
                    // so it is added before show is called.
                    optionCards.add(_unifiedPlanePanel, "ProjectToPlane");
                    optionCards.remove(_projectToCsysPanel);
                    optionCards.remove(_projectToSurfPanel);
                    optionCards.remove(_projectToEdgePanel);
                    optionCards.remove(_projectToLinePanel);
                    cardMainLO.show(optionCards, "ProjectToPlane");
                    _coordSystemSelector.hide();
                    _coordSystemSelectorLabel.hide();
                    _csysPanel2.hide();
                    updatePickPointActors();
                    _unifiedPlanePanel.showPlaneWidgetTool(true);
                }
                else if (_projModeCombo.getSelectedIndex() == 1) {
                    optionCards.add(_projectToLinePanel, "ProjectToLine");
                    optionCards.remove(_unifiedPlanePanel);
                    optionCards.remove(_projectToCsysPanel);
                    optionCards.remove(_projectToSurfPanel);
                    optionCards.remove(_projectToEdgePanel);
                    cardMainLO.show(optionCards, "ProjectToLine");
                    _coordSystemSelector.setEnabled(true);
                    _coordSystemSelectorLabel.setEnabled(true);
                      // add pick points to the scene here
                    updatePickPointActors();
                    _unifiedPlanePanel.showPlaneWidgetTool(false);
                }
                else if (_projModeCombo.getSelectedIndex() == 2) {
                    optionCards.add(_projectToCsysPanel, "ProjectToCsys");
                    optionCards.remove(_unifiedPlanePanel);
                    optionCards.remove(_projectToSurfPanel);
                    optionCards.remove(_projectToEdgePanel);
                    optionCards.remove(_projectToLinePanel);
                    cardMainLO.show(optionCards, "ProjectToCsys");
                    _coordSystemSelector.setEnabled(true);
                    _coordSystemSelectorLabel.setEnabled(true);
                    updatePickPointActors();
                     _unifiedPlanePanel.showPlaneWidgetTool(false);
                }
                else if (_projModeCombo.getSelectedIndex() == 3) {
                    optionCards.add(_projectToSurfPanel, "ProjectToSurf");
                    optionCards.remove(_unifiedPlanePanel);
                    optionCards.remove(_projectToCsysPanel);
                    optionCards.remove(_projectToEdgePanel);
                    optionCards.remove(_projectToLinePanel);
                    cardMainLO.show(optionCards, "ProjectToSurf");
                    // Shortest distance needs no direction, so the coordinate system has no effect
                    // and its selector is disabled.
                    if (_projSurfaceMthdCombo.getSelectedIndex() == 0) {
                        _coordSystemSelector.setEnabled(false);
                        _coordSystemSelectorLabel.setEnabled(false);
                    } else {
                        _coordSystemSelector.setEnabled(true);
                        _coordSystemSelectorLabel.setEnabled(true);
                    }
                        updatePickPointActors();
                        _unifiedPlanePanel.showPlaneWidgetTool(false);
                }
                else if (_projModeCombo.getSelectedIndex() == 4) {
                    optionCards.add(_projectToEdgePanel, "ProjectToEdge");
                    optionCards.remove(_unifiedPlanePanel);
                    optionCards.remove(_projectToCsysPanel);
                    optionCards.remove(_projectToSurfPanel);
                    optionCards.remove(_projectToLinePanel);
                    cardMainLO.show(optionCards, "ProjectToEdge");
                    _coordSystemSelector.setEnabled(false);
                    _coordSystemSelectorLabel.setEnabled(false);
                    updatePickPointActors();
                    _unifiedPlanePanel.showPlaneWidgetTool(false);
                }
                
                finalPanel.revalidate();

                // Surface and edge modes need faces or edges respectively, so the enable state is
                // re-evaluated for the new mode.
                updateAfterSelectionChange(_numSelectedFaces, _numSelectedEdges, _numSelectedVertices);

            }
        }

        /**
         * On a line-mode change, active picks are reset and the scene refreshed. The line card is
         * switched, and then the markers are updated so only the origin or the two end points are
         * visible.
         */
        private class lineModeListener implements ActionListener {

            @Override
            public void actionPerformed(ActionEvent e) {
                if(_projectPanel._pickPointsWithActors != null){
                    for(PickPointPanelWithActor p : _projectPanel._pickPointsWithActors){
                        if(p.getSelectHandler() != null && p.getSelectHandler().getPickMode() == ManualRepairWidget.pickMode.PICK){
                           if(p.getPickPointObserver() != null)
                             p.getPickPointObserver().reset();
                        }
                    }
                 } 
                 if(_scene != null){
                      _scene.updatePipeline();
                 }
                if (_lineModeCombo.getSelectedIndex() == 0) {
                    cardLineLO.show(lineCards, "LineMode1");                 
                } else if (_lineModeCombo.getSelectedIndex() == 1) {
                    cardLineLO.show(lineCards, "LineMode2");
                } 
                updatePickPointActors();
            }
        }

        /**
         * Rebuilds the surface card from scratch. The method row is always present. The direction
         * rows are added only for index 1, specified direction. The selector is toggled only while
         * surface mode (index 3) is active, so other modes keep their own enable state.
         */
        private void changedSurfMthdCombo() {

            _projectToSurfPanel.removeAll();

            List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
            components.add(Arrays.asList(_projSurfaceMthdLabel, _projSurfaceMthdCombo));

            final int item = _projSurfaceMthdCombo.getSelectedIndex();

            if (item == 0) {
                if (_projModeCombo.getSelectedIndex() == 3) {
                    _coordSystemSelector.setEnabled(false);
                    _coordSystemSelectorLabel.setEnabled(false);
                }
            } else {
                components.add(Arrays.asList(star.base.neo.NeoGui.relatedVerticalStrut()));
                for (List<? extends Component> row : _projSurfaceDirPanel.getComponentList()) {
                    components.add(row);
                }

                if (_projModeCombo.getSelectedIndex() == 3) {
                    _coordSystemSelector.setEnabled(true);
                    _coordSystemSelectorLabel.setEnabled(true);
                }
            }

            _projectToSurfPanel.add(star.base.neo.NeoGui.createGroupLayoutPanel(components, 6, 2));
            _projectToSurfPanel.revalidate();

        }

        /**
         * Rebuilds the ordinate card for the current choice and coordinate system. The units for
         * components 0 to 2 are the preferred units of each component's dimensions, so angular
         * components get angle units. Labels and units are chosen per family, and a second
         * ordinate row is added only for indices 3 to 5. For example, cylindrical choice 4 (θ Z)
         * labels ordinate 1 θ with units[1] and ordinate 2 Z with units[2].
         */
        private void changedOptsCombo() {

            List<List<? extends Component>> comps = new ArrayList<List<? extends Component>>();
            _projectToCsysPanel.removeAll();
            comps.add(Arrays.asList(_projOptsLabel, _projOptsCombo));
            comps.add(Arrays.asList(_ord1FieldLabel, _ord1Field));
            final int item = _projOptsCombo.getSelectedIndex();
            // The selector must hold a coordinate system, because its component dimensions are
            // queried immediately.
            CoordinateSystem csys = (CoordinateSystem) _coordSystemSelector.getSelectedItem();
            Units[] units = new Units[3];
            // preferred units for each coordinate component
            for (int i = 0; i < 3; i++) {
                Dimensions dims = csys.getComponentDimensions(i);
                units[i] = _sim.getUnitsManager().getPreferredUnits(dims.getDimensions());
            }

            // Lab systems are treated as Cartesian. Ordinate 1 defaults to component 0 units and
            // ordinate 2 to component 1 units.
            if (csys instanceof CartesianCoordinateSystem || csys instanceof LabCoordinateSystem) {
                _ord1Field.setUnits(units[0]);
                _ord2Field.setUnits(units[1]);

                switch (item) {
                    case 0:
                        _ord1FieldLabel.setText(X);
                        break;
                    case 1:
                        _ord1FieldLabel.setText(Y);
                        break;
                    case 2:
                        _ord1FieldLabel.setText(Z);
                        break;
                    case 3:
                        _ord1FieldLabel.setText(X);
                        _ord2FieldLabel.setText(Y);
                        break;
                    case 4:
                        _ord1FieldLabel.setText(Y);
                        _ord2FieldLabel.setText(Z);
                        break;
                    case 5:
                        _ord1FieldLabel.setText(X);
                        _ord2FieldLabel.setText(Z);
                        break;
                }
            } else if (csys instanceof CylindricalCoordinateSystem) {

                // Cylindrical components are R, θ and Z. Ordinate 2 defaults to Z units, and a θ
                // ordinate switches to component 1, angle, units.
                _ord1Field.setUnits(units[0]);
                _ord2Field.setUnits(units[2]);

                switch (item) {
                    case 0:
                        _ord1FieldLabel.setText(R);
                        break;
                    case 1:
                        _ord1FieldLabel.setText(THETA2);
                        _ord1Field.setUnits(units[1]);
                        break;
                    case 2:
                        _ord1FieldLabel.setText(Z);
                        break;
                    case 3:
                        _ord1FieldLabel.setText(R);
                        _ord2FieldLabel.setText(THETA2);
                        _ord2Field.setUnits(units[1]);
                        break;
                    case 4:
                        _ord1FieldLabel.setText(THETA2);
                        _ord2FieldLabel.setText(Z);
                        _ord1Field.setUnits(units[1]);
                        break;
                    case 5:
                        _ord1FieldLabel.setText(R);
                        _ord2FieldLabel.setText(Z);
                        break;
                }

            } else if (csys instanceof SphericalCoordinateSystem) {
                // Spherical components are R, θ and φ. θ uses component 1 units and φ uses
                // component 2 units wherever they appear.
                _ord1Field.setUnits(units[0]);
                _ord2Field.setUnits(units[1]);

                switch (item) {
                    case 0:
                        _ord1FieldLabel.setText(R);
                        break;
                    case 1:
                        _ord1FieldLabel.setText(THETA2);
                        _ord1Field.setUnits(units[1]);
                        break;
                    case 2:
                        _ord1FieldLabel.setText(PHI2);
                        _ord1Field.setUnits(units[2]);
                        break;
                    case 3:
                        _ord1FieldLabel.setText(R);
                        _ord2FieldLabel.setText(THETA2);
                        _ord2Field.setUnits(units[1]);
                        break;
                    case 4:
                        _ord1FieldLabel.setText(THETA2);
                        _ord2FieldLabel.setText(PHI2);
                        _ord1Field.setUnits(units[1]);
                        _ord2Field.setUnits(units[2]);
                        break;
                    case 5:
                        _ord1FieldLabel.setText(R);
                        _ord2FieldLabel.setText(PHI2);
                        _ord2Field.setUnits(units[2]);
                        break;
                }
            }

            // Only the two-ordinate choices XY/YZ/XZ and their cylindrical or spherical
            // counterparts get a second field row.
            switch (item) {
                case 3:
                case 4:
                case 5:
                    comps.add(Arrays.asList(_ord2FieldLabel, _ord2Field));
                    break;
                default:
                    break;
            }

            star.base.neo.NeoGui.applyGroupLayoutTo(_projectToCsysPanel, comps, 6, 2);

            _projectToCsysPanel.revalidate();

        }

        /**
         * Maps a system to its family: 0 for Cartesian or lab, 1 for cylindrical, 2 for spherical,
         * and -1 for anything else, including null, since instanceof is false for null.
         */
        public int getCsysType(CoordinateSystem csys) {
            if (csys instanceof CartesianCoordinateSystem || csys instanceof LabCoordinateSystem) {
                return 0;
            } else if (csys instanceof CylindricalCoordinateSystem) {
                return 1;
            } else if (csys instanceof SphericalCoordinateSystem) {
                return 2;
            }
            return -1;
        }

        /**
         * Every selection change passes the system to the three line pick points and rebuilds the
         * ordinate and surface cards and the markers. Relabelling happens only on a family change.
         * For example, switching between two Cartesian systems gives 0 == 0, so labels and the
         * ordinate combo are kept and _oldCsys stays unchanged.
         */
        private void changedCoordSystem() {
            CoordinateSystem csys = (CoordinateSystem) _coordSystemSelector.getSelectedItem();
            boolean updateLabels = true;
            if (getCsysType(csys) == getCsysType(_oldCsys)) {
                updateLabels = false;
            } else {
                _oldCsys = csys;
            }

            _lineOriginPickPoint.setCoordinateSystem(csys);
            _lineEndPickPoint1.setCoordinateSystem(csys);
            _lineEndPickPoint2.setCoordinateSystem(csys);

            if (updateLabels) {

                // Cartesian and lab systems show X/Y/Z headers and allow every direction
                // component.
                if (csys instanceof CartesianCoordinateSystem || csys instanceof LabCoordinateSystem) {

                    _xlab.setText(X);
                    _ylab.setText(Y);
                    _zlab.setText(Z);

                    _xsurfLabel.setText(X);
                    _ysurfLabel.setText(Y);
                    _zsurfLabel.setText(Z);

                    _projSurfaceDirPanel.enableAll(true);
                    _ysurfLabel.setEnabled(true);
                    _zsurfLabel.setEnabled(true);

                    // Refilling the combo drops its previous selection. changedOptsCombo below
                    // then relabels the fields for whatever entry is selected now.
                    _projOptsCombo.removeAllItems();
                    _projOptsCombo.addItem(X);
                    _projOptsCombo.addItem(Y);
                    _projOptsCombo.addItem(Z);
                    _projOptsCombo.addItem(XY);
                    _projOptsCombo.addItem(YZ);
                    _projOptsCombo.addItem(XZ);

                } else if (csys instanceof CylindricalCoordinateSystem) {

                    _xlab.setText(R);
                    _ylab.setText(THETA);
                    _zlab.setText(Z);

                    _xsurfLabel.setText(R);
                    _ysurfLabel.setText(THETA);
                    _zsurfLabel.setText(Z);

                    // In cylindrical systems the θ column of the surface direction is disabled
                    // together with its label, leaving R and Z editable.
                    _projSurfaceDirPanel.enablePoint(0, 1, false);
                    _projSurfaceDirPanel.enablePoint(0, 2, true);
                    _ysurfLabel.setEnabled(false);
                    _zsurfLabel.setEnabled(true);

                    _projOptsCombo.removeAllItems();
                    _projOptsCombo.addItem(R);
                    _projOptsCombo.addItem(THETA2);
                    _projOptsCombo.addItem(Z);
                    _projOptsCombo.addItem(RTHETA);
                    _projOptsCombo.addItem(THETAZ);
                    _projOptsCombo.addItem(RZ);

                } else if (csys instanceof SphericalCoordinateSystem) {

                    _xlab.setText(R);
                    _ylab.setText(THETA);
                    _zlab.setText(PHI);

                    _xsurfLabel.setText(R);
                    _ysurfLabel.setText(THETA);
                    _zsurfLabel.setText(PHI);

                    // In spherical systems both angular columns and their labels are disabled, so
                    // only R remains editable.
                    _projSurfaceDirPanel.enablePoint(0, 1, false);
                    _projSurfaceDirPanel.enablePoint(0, 2, false);
                    _ysurfLabel.setEnabled(false);
                    _zsurfLabel.setEnabled(false);

                    _projOptsCombo.removeAllItems();
                    _projOptsCombo.addItem(R);
                    _projOptsCombo.addItem(THETA2);
                    _projOptsCombo.addItem(PHI2);
                    _projOptsCombo.addItem(RTHETA);
                    _projOptsCombo.addItem(THETAPHI);
                    _projOptsCombo.addItem(RPHI);

                } else {

                    // Any other coordinate type falls back to the Cartesian labels and entries.
                    _xlab.setText(X);
                    _ylab.setText(Y);
                    _zlab.setText(Z);

                    _xsurfLabel.setText(X);
                    _ysurfLabel.setText(Y);
                    _zsurfLabel.setText(Z);

                    _projSurfaceDirPanel.enableAll(true);
                    _ysurfLabel.setEnabled(true);
                    _zsurfLabel.setEnabled(true);

                    _projOptsCombo.removeAllItems();
                    _projOptsCombo.addItem(X);
                    _projOptsCombo.addItem(Y);
                    _projOptsCombo.addItem(Z);
                    _projOptsCombo.addItem(XY);
                    _projOptsCombo.addItem(YZ);
                    _projOptsCombo.addItem(XZ);
                }

            }

            // The ordinate and surface cards are rebuilt even without relabelling, because their
            // units and the selector's enable state depend on the new system.
            changedOptsCombo();

            changedSurfMthdCombo();

             updatePickPointActors();
        }
        
        /**
         * Units are pushed per component before the raw values, so the origin editor shows the
         * stored numbers in the stored units.
         */
        public void setPlaneOrigin(Coordinate coord) {
            for (int i = 0; i < 3; i++) {
                _projectPanel._unifiedPlanePanel.getOriginPickPoint().getPointPanel().setUnits(i,coord
                        .getUnits(i));
            }
            _projectPanel._unifiedPlanePanel.getOriginPickPoint().getPointPanel().setValue(coord.getValue().toDoubleArray());
        }

        /**
         * Writes the vector into row 0 of the plane normal editor as given. Callers do any
         * radian-to-degree conversion beforehand.
         */
        public void setPlaneNormal(DoubleVector vector) {
            _unifiedPlanePanel.getNormalVectorPanel().getXYZPointEditor().setValue(0, vector.toDoubleArray());
        }
        
        public void setUseOriginForPlanePoint1(boolean state){
            _unifiedPlanePanel.getPlanePointOriginCB().setSelected(state);
        }
        
        /**
         * Same units-then-values pattern for any coordinate editor, used for plane points and line
         * end points.
         */
        public void setPoint(Coordinate coord, CoordinateEditorPanel pointPanel){
            for (int i = 0; i < 3; i++) {
                pointPanel.setUnits(i, coord.getUnits(i));
            }
            pointPanel.setValue(coord.getValue().toDoubleArray());

        }
        
        public void setLineOrigin(Coordinate coord) {
            for (int i = 0; i < 3; i++) {
                _lineOriginPickPoint.getPointPanel().setUnits(i,coord.getUnits(i));
            }
            _lineOriginPickPoint.getPointPanel().setValue(coord.getValue().toDoubleArray());
        }

        /**
         * Writes row 0 of the line direction editor unchanged. Conversion to degrees is the
         * caller's job.
         */
        public void setLineDir(DoubleVector vector) {
            _lineDirPanel.setValue(0, vector.toDoubleArray());
        }

        /**
         * The value is SI. It is set on the field's DoubleWithUnits, and the resulting raw value,
         * in the field's current units, is written back through setDoubleValueSilently.
         */
        public void setCsysProjOrd1(double val) {
            DoubleWithUnits dwu = _ord1Field.getDoubleWithUnits();
            dwu.setSIValue(val);
            _ord1Field.setDoubleValueSilently(dwu.getRawValue());
        }

        public void setCsysProjOrd2(double val) {
            DoubleWithUnits dwu = _ord2Field.getDoubleWithUnits();
            dwu.setSIValue(val);
            _ord2Field.setDoubleValueSilently(dwu.getRawValue());
        }

        /**
         * Selecting the index lets the mode listener on this combo swap cards. The ordinate card
         * is then rebuilt.
         */
        public void setProjectType(int val) {
            _projModeCombo.setSelectedIndex(val);
            changedOptsCombo();
            
        }
        
        /**
         * Sets the plane normal specification on the plane panel's combo and then rebuilds the
         * ordinate card.
         */
        public void setPlaneNormalType(int val){
            _unifiedPlanePanel.getNormalSpecCombo().setSelectedIndex(val);
            changedOptsCombo();
        }

        /**
         * Selecting the line mode lets its listener switch the line card and markers.
         */
        public void setLineProjectType(int val) {
            _lineModeCombo.setSelectedIndex(val);
            changedOptsCombo();
        }

        /**
         * Applies the method and rebuilds the surface card immediately, whether or not the combo
         * listener also does so.
         */
        public void setSurfProjMthd(int val) {
            _projSurfaceMthdCombo.setSelectedIndex(val);
            changedSurfMthdCombo();
        }

        public void setSurfProjDir(DoubleVector vector) {
            _projSurfaceDirPanel.setValue(0, vector.toDoubleArray());
        }

        /**
         * Units currently shown by each point editor. storePanelValues copies them onto the
         * matching stored coordinates.
         */
        public Units[] getOriginUnits() {
            return _projectPanel._unifiedPlanePanel.getOriginPickPoint().getPointPanel().getUnits();
        }

        public Units[] getPlanePoint1Units() {
            return _projectPanel._unifiedPlanePanel.getPickPoint1().getPointPanel().getUnits();
        }

        public Units[] getPlanePoint2Units() {
            return _projectPanel._unifiedPlanePanel.getPickPoint2().getPointPanel().getUnits();
        }

        public Units[] getPlanePoint3Units() {
            return _projectPanel._unifiedPlanePanel.getPickPoint3().getPointPanel().getUnits();
        }

        public Units[] getLineOriginUnits() {
            return _lineOriginPickPoint.getPointPanel().getUnits();
        }

          public Units[] getLinePoint1Units() {
            return _lineEndPickPoint1.getPointPanel().getUnits();
        }

        public Units[] getLinePoint2Units() {
            return _lineEndPickPoint2.getPointPanel().getUnits();
        }

        /**
         * Row 0 of the normal editor, with angular components converted from degrees to radians
         * according to getCoordinateSystem. For example, spherical (1, 90, 45) becomes (1, π/2,
         * π/4), and Cartesian values pass through unchanged.
         */
        public DoubleVector getPlaneNormal() {
            double[] normal = _unifiedPlanePanel.getNormalVectorPanel().getXYZPointEditor().getValue(
                    0);
            if (getCoordinateSystem() instanceof CylindricalCoordinateSystem) {
                normal[1] = Math.toRadians(normal[1]);
            } else if (getCoordinateSystem() instanceof SphericalCoordinateSystem) {
                normal[1] = Math.toRadians(normal[1]);
                normal[2] = Math.toRadians(normal[2]);
            }
            return new DoubleVector(normal);
        }

        /**
         * Raw editor values in the editor's own units. The matching units come from the units
         * getters.
         */
        public DoubleVector getPlaneOrigin() {
            return new DoubleVector(_projectPanel._unifiedPlanePanel.getOriginPickPoint().getPointPanel().getValue());
        }

        public DoubleVector getPlanePoint1() {
            return new DoubleVector(_projectPanel._unifiedPlanePanel.getPickPoint1().getPointPanel().getValue());
        }

        public DoubleVector getPlanePoint2() {
              return new DoubleVector(_projectPanel._unifiedPlanePanel.getPickPoint2().getPointPanel().getValue());

        }

         public DoubleVector getPlanePoint3() {
               return new DoubleVector(_projectPanel._unifiedPlanePanel.getPickPoint3().getPointPanel().getValue());

        }

        public DoubleVector getLineOrigin() {
            return new DoubleVector(_lineOriginPickPoint.getPointPanel().getValue());

        }

        public DoubleVector getLinePoint1() {
            return new DoubleVector(_lineEndPickPoint1.getPointPanel().getValue());

        }

        public DoubleVector getLinePoint2() {
            return new DoubleVector(_lineEndPickPoint2.getPointPanel().getValue());

        }

        /**
         * Same degree-to-radian conversion as the plane normal, using the selector's system
         * because the mode is not plane.
         */
        public DoubleVector getLineDir() {
             double[] direction = _lineDirPanel.getValue(0);
            if (getCoordinateSystem() instanceof CylindricalCoordinateSystem) {
                direction[1] = Math.toRadians(direction[1]);
            } else if (getCoordinateSystem() instanceof SphericalCoordinateSystem) {
                direction[1] = Math.toRadians(direction[1]);
                direction[2] = Math.toRadians(direction[2]);
            }
            return new DoubleVector(direction);
        }

        /**
         * Ordinates are returned in SI, whatever unit the field shows.
         */
        public double getCsysProjOrd1() {
            DoubleWithUnits dwu = _ord1Field.getDoubleWithUnits();
            return dwu.getSIValue();

        }

        public double getCsysProjOrd2() {

            DoubleWithUnits dwu = _ord2Field.getDoubleWithUnits();
            return dwu.getSIValue();

        }

        /**
         * Index of the mode combo, comparable with the PROJECTTO* constants. It is -1 only if
         * nothing is selected.
         */
        public int getProjVerticesType() {
            return _projModeCombo.getSelectedIndex();
        }
        
        public int getPlaneNormalType(){
         return _unifiedPlanePanel.getNormalSpecCombo().getSelectedIndex();
        }
        
        public boolean getUseOriginForPlanePoint1(){
            return _unifiedPlanePanel.getPlanePointOriginCB().isSelected();
        }

        public int getProjLineType() {

            return _lineModeCombo.getSelectedIndex();
        }

        public int getCsysProjDir() {

            return _projOptsCombo.getSelectedIndex();
        }
        
        public void setCsysProjDir(int val){
            _projOptsCombo.setSelectedIndex(val);
        }

        public int getSurfProjMthd() {
            return _projSurfaceMthdCombo.getSelectedIndex();
        }

        /**
         * Surface direction from row 0, with angular components converted to radians for
         * cylindrical and spherical systems.
         */
        public DoubleVector getSurfProjDir() {

            double[] direction = _projSurfaceDirPanel.getValue(0);
            if (getCoordinateSystem() instanceof CylindricalCoordinateSystem) {
                direction[1] = Math.toRadians(direction[1]);
            } else if (getCoordinateSystem() instanceof SphericalCoordinateSystem) {
                direction[1] = Math.toRadians(direction[1]);
                direction[2] = Math.toRadians(direction[2]);
            }
            return new DoubleVector(direction);
        }

        /**
         * Sets the plane panel's own coordinate system, which is separate from the shared selector
         * set by setCoordinateSystem.
         */
        public void setPlaneCoordinateSystem(CoordinateSystem csys){
            _unifiedPlanePanel.setPlanePanelCsys(csys);
        }
        
        public void setCoordinateSystem(CoordinateSystem csys) {
            _coordSystemSelector.setSelectedCoordinateSystem(csys);
        }

        /**
         * Plane mode answers with the plane panel's system and ignores the selector, while every
         * other mode uses the selector. It reads the mode through the outer _projectPanel, so it
         * works only after construction.
         */
        public CoordinateSystem getCoordinateSystem() {
            if(_projectPanel._projModeCombo.getSelectedIndex()==0)
            {
                return   _unifiedPlanePanel.getPlanePanelCsys();
            }
            else{
                return (CoordinateSystem) _coordSystemSelector.getSelectedItem();
            }
        }

        /**
         * A Dimensions with length exponent 1 gives the simulation's preferred length unit for the
         * ordinate fields.
         */
        private Units getLengthUnits(Simulation sim) {
            Dimensions dims = new Dimensions();
            dims.setLength(1);
            return sim.getUnitsManager().getPreferredUnits(dims.getDimensions());
        }

    } 

    /**
     * Hides every plane and line marker, then shows only those the current mode uses. Plane mode
     * always shows the origin, and shows the three plane points only when the normal spec index is
     * not 0. Line mode shows the origin or the two end points according to the line mode. Other
     * modes show none. The scene pipeline is refreshed at the end, so _scene must already be set.
     */
    public void updatePickPointActors(){

         // hide the pick point actors
            _projectPanel._unifiedPlanePanel.hidePlanePickPoints();
          
            _projectPanel._unifiedPlanePanel.getOriginPickPoint().showActor(0);
            _projectPanel._lineOriginPickPoint.showActor(0);
            _projectPanel._lineEndPickPoint1.showActor(0);
            _projectPanel._lineEndPickPoint2.showActor(0);

            // add pick points to the scene here
            if(_projectPanel._projModeCombo.getSelectedIndex()==0)
            {
               _projectPanel._unifiedPlanePanel.getOriginPickPoint().setScene();
               _projectPanel._unifiedPlanePanel.getOriginPickPoint().showActor(1);
               _projectPanel._unifiedPlanePanel.getOriginPickPoint().updatePickPointActor();
               // Normal spec index 0 defines the plane by origin and vector, so the three plane
               // points stay hidden.
               if (_projectPanel._unifiedPlanePanel._normalSpecCombo.getSelectedIndex() == 0){
                   _projectPanel._unifiedPlanePanel.hidePlanePickPoints();
               }
               else {
                   _projectPanel._unifiedPlanePanel.showPlanePickPoints();
               }
            }
            else if(_projectPanel._projModeCombo.getSelectedIndex()==1 && _projectPanel._lineModeCombo.getSelectedIndex()==0)
            {
               _projectPanel._lineOriginPickPoint.setScene();
               _projectPanel._lineOriginPickPoint.showActor(1);
               _projectPanel._lineOriginPickPoint.updatePickPointActor();
            }
            else if(_projectPanel._projModeCombo.getSelectedIndex()==1 && _projectPanel._lineModeCombo.getSelectedIndex()==1)
            {
               _projectPanel._lineEndPickPoint1.setScene();
               _projectPanel._lineEndPickPoint1.showActor(1);
               _projectPanel._lineEndPickPoint1.updatePickPointActor();
               _projectPanel._lineEndPickPoint2.setScene();
               _projectPanel._lineEndPickPoint2.showActor(1);
               _projectPanel._lineEndPickPoint2.updatePickPointActor();
            }
            else{
                // Coordinate-system, surface and edge modes use no pick points, so the hidden
                // state is repeated for them.
                _projectPanel._unifiedPlanePanel.hidePlanePickPoints();
                _projectPanel._unifiedPlanePanel.getOriginPickPoint().showActor(0);
            }
            _scene.updatePipeline();

            
    }

}
