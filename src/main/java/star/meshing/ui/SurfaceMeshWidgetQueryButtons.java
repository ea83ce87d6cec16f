/*
 * Groups the localized label texts and the button classes that let a user run measurement and
 * listing queries on the current surface mesh selection. Most buttons pair with a private
 * RepairSelectionAction that carries the same label, icon and a key binding. That action's
 * actionPerformedSpecific forwards to one method on the widget's query controller, and its
 * isEnabledBySelection decides from the counts of selected faces, edges and vertices, always
 * passed in that order, whether the query may run. The four area buttons and the test button skip
 * the action and override execute instead. The tolerance button feeds its query from an options
 * panel, and the leak path toggle button shows or hides a detect-path options panel, forwards
 * selection counts to it and ties its enabled state to whether faces may be selected.
 */
package star.meshing.ui;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.SurfaceMeshWidgetSelectOptions;

/**
 * Acts only as a holder: its fields are label strings and every member type is a static nested
 * class, so no instance of this outer class is ever needed.
 */
public class SurfaceMeshWidgetQueryButtons
{
  @StarField("Vertex")
  public final static String VERTEX = Localizer.getField("VERTEX");
  
  @StarField("Edge")
  public final static String EDGE = Localizer.getField("EDGE");
  
  @StarField("Face")
  public final static String FACE = Localizer.getField("FACE");
  
  @StarField("Mixed")
  public final static String MIXED = Localizer.getField("MIXED");
  
  @StarField("Boundary")
  public final static String BOUNDARY = Localizer.getField("BOUNDARY");
  
  @StarField("Part Surface")
  public final static String PART_SURFACE = Localizer.getField("PART_SURFACE");
  
  @StarField("Region")
  public final static String REGION = Localizer.getField("REGION");
  
  @StarField("Part")
  public final static String PART = Localizer.getField("PART");
  
  /**
   * Besides naming the leak path action, this string is also set directly as the toggle button's
   * tooltip text.
   */
  @StarField("Toggle Find Leak Path mode")
  public final static String SELECT_LEAK_PATH = Localizer.getField("SELECT_LEAK_PATH");

  @StarField("Test")
  public final static String TEST = Localizer.getField("TEST");
  
  @StarField("Vertex location(s) in laboratory and local system")
  public final static String QUERY_VERTEX_XYZ = Localizer.getField("QUERY_VERTEX_XYZ");
  
  @StarField("Distance between two selected vertices")
  public final static String QUERY_VERTEX_DIST = Localizer.getField("QUERY_VERTEX_DIST");
  
  @StarField("Geometric range of the selected vertices")
  public final static String QUERY_VERTEX_RANGE = Localizer.getField("QUERY_VERTEX_RANGE");
  
  @StarField("Length of the selected edge(s)")
  public final static String QUERY_EDGE_LENGTH = Localizer.getField("QUERY_EDGE_LENGTH");
  
  @StarField("Dihedral angle of the selected edge(s)")
  public final static String QUERY_EDGE_DIHEDRAL = Localizer.getField("QUERY_EDGE_DIHEDRAL");
  
  @StarField("Geometric range of the selected edge(s)")
  public final static String QUERY_EDGE_RANGE = Localizer.getField("QUERY_EDGE_RANGE");
  
  @StarField("Angle between two selected edges")
  public final static String QUERY_EDGE_ANGLE = Localizer.getField("QUERY_EDGE_ANGLE");
  
  @StarField("Area of the selected face(s)")
  public final static String QUERY_FACE_AREA = Localizer.getField("QUERY_FACE_AREA");
  
  @StarField("Quality of the selected face(s)")
  public final static String QUERY_FACE_QUALITY = Localizer.getField("QUERY_FACE_QUALITY");
  
  @StarField("Centroid of the selected face")
  public final static String QUERY_FACE_CENTROID = Localizer.getField("QUERY_FACE_CENTROID");
  
  @StarField("Normal of the selected face")
  public final static String QUERY_FACE_NORMAL = Localizer.getField("QUERY_FACE_NORMAL");
  
  @StarField("Geometric range of the selected face(s)")
  public final static String QUERY_FACE_RANGE = Localizer.getField("QUERY_FACE_RANGE");
  
  @StarField("Region and boundary list for selected face(s)")
  public final static String QUERY_REGION_LIST = Localizer.getField("QUERY_REGION_LIST");
  
  @StarField("Part and part surface list for selected face(s)")
  public final static String QUERY_PART_LIST = Localizer.getField("QUERY_PART_LIST");
  
  @StarField("Distance between selected vertex and face(s)")
  public final static String QUERY_VERTEX_FACE_DIST = Localizer.getField("QUERY_VERTEX_FACE_DIST");
  
  @StarField("Distance between selected vertex and edge(s)")
  public final static String QUERY_VERTEX_EDGE_DIST = Localizer.getField("QUERY_VERTEX_EDGE_DIST");
  
  @StarField("Distance between selected edge and face(s)")
  public final static String QUERY_EDGE_FACE_DIST = Localizer.getField("QUERY_EDGE_FACE_DIST");
  
  @StarField("Geometric range of the selected faces/edges/vertices")
  public final static String QUERY_MIXED_DIST = Localizer.getField("QUERY_MIXED_DIST");
  
  /**
   * The four-face minimum in this text matches the numSelectedFaces >= 4 test in the volume action
   * below.
   */
  @StarField("Volume of the selected faces (need at least four faces selected)")
  public final static String QUERY_FACE_VOLUME = Localizer.getField("QUERY_FACE_VOLUME");
  
  @StarField("Tolerance from the selected faces to neighboring parts (selection must not span more than one part)")
  public final static String QUERY_PART_TOLERANCE = Localizer.getField("QUERY_PART_TOLERANCE");
  
  /**
   * Menu buttons associated with query selections
   */
  public static class VertexXYZButton extends SurfaceMeshWidgetIconButton
  {
    /**
     * Every icon button here follows the same steps: the superclass gets the icon file, the label
     * and the panel, then an action is attached and the text is cleared.
     */
    public VertexXYZButton(SurfaceMeshWidgetPanel panel)
    {
      super("queryVertexXYZ.gif", QUERY_VERTEX_XYZ, panel);
      // A new action is built per button, so each button owns its own action instance and key
      // binding.
      VertexXYZAction buttonAction = new VertexXYZAction(panel);
      
      setAction(buttonAction);
      // Clearing the text after setAction removes whatever text setAction leaves on the button, so
      // only the icon is shown; swapping these two lines would bring the label text back.
      setText("");
    }
  }
  
  /**
   * Private, so only the button above creates it. RepairSelectionAction subclasses supply the work
   * in actionPerformedSpecific and the enablement rule in isEnabledBySelection.
   */
  private static class VertexXYZAction extends RepairSelectionAction {
    public VertexXYZAction(SurfaceMeshWidgetPanel panel)
    {
      super(QUERY_VERTEX_XYZ, panel);
      
      // V with the Shift and Ctrl masks combined by bitwise OR; the other actions in this class
      // use the same modifier pair with their own letter.
      addKeyBinding(KeyEvent.VK_V, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK, true);
      addActionIcon("queryVertexXYZ.gif");
    }

    public void actionPerformedSpecific(ActionEvent e)
    {
      // Unlike the other queries here, this one is not called directly. It is wrapped in an
      // Operation built on the panel's simulation process object, so
      // SimulationLockOperation.execute decides when and under what lock performAction runs.
      new Operation(getPanel().getSimulationProcessObject()).execute();
    }

    /**
     * A non-static inner class, so performAction can reach getWidget() on the enclosing action
     * instance.
     */
    @StarOperation(title="Vertex XYZ")
    private class Operation extends SimulationLockOperation
    {
      public Operation(SimulationProcessObject spo)
      {
        super(spo);
      }

      protected void performAction()
      {
        getWidget().getQueryController().queryVertexXYZ();
      }
    }
    
    /**
     * Needs at least one selected vertex; for example counts (0, 0, 3) enable it, and faces and
     * edges are ignored.
     */
    public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
    {
      return numSelectedVertices >= 1;
    }
  }
  
  public static class VertexDistanceButton extends SurfaceMeshWidgetIconButton
  {
    public VertexDistanceButton(SurfaceMeshWidgetPanel panel)
    {
      super("queryVertexDistance.gif", QUERY_VERTEX_DIST, panel);
      VertexDistanceAction buttonAction = new VertexDistanceAction(panel);
      
      setAction(buttonAction);
      setText("");
    }
  }

  private static class VertexDistanceAction extends RepairSelectionAction {
    public VertexDistanceAction(SurfaceMeshWidgetPanel panel)
    {
      super(QUERY_VERTEX_DIST, panel);
      
      addKeyBinding(KeyEvent.VK_D, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK, true);
      addActionIcon("queryVertexDistance.gif");
    }

    public void actionPerformedSpecific(ActionEvent e)
    {
      getWidget().getQueryController().queryVertexDistance();
    }
    
    public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
    {
      // Exactly two vertices: the distance needs a pair, so (0, 0, 3) disables the button just as
      // (0, 0, 1) does.
      return numSelectedVertices == 2;
    }
  }
  
  public static class VertexGeometricRangeButton extends SurfaceMeshWidgetIconButton
  {
    public VertexGeometricRangeButton(SurfaceMeshWidgetPanel panel)
    {
      super("queryVertexGeometricRange.gif", QUERY_VERTEX_RANGE, panel);
      VertexRangeAction buttonAction = new VertexRangeAction(panel);
      
      setAction(buttonAction);
      setText("");
    }
  }

  private static class VertexRangeAction extends RepairSelectionAction {
    public VertexRangeAction(SurfaceMeshWidgetPanel panel)
    {
      super(QUERY_VERTEX_RANGE, panel);
      
      addKeyBinding(KeyEvent.VK_G, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK, true);
      addActionIcon("queryVertexGeometricRange.gif");
    }

    public void actionPerformedSpecific(ActionEvent e)
    {
      getWidget().getQueryController().queryVertexGeometricRange();
    }
    
    public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
    {
      // Two or more vertices, since a range over one point is not asked for; (0, 0, 2) enables it
      // and (0, 0, 1) does not.
      return numSelectedVertices > 1;
    }
  }
  
  public static class EdgeLengthButton extends SurfaceMeshWidgetIconButton
  {
    public EdgeLengthButton(SurfaceMeshWidgetPanel panel)
    {
      super("queryEdgeLength.gif", QUERY_EDGE_LENGTH, panel);
      EdgeLengthAction buttonAction = new EdgeLengthAction(panel);
      
      setAction(buttonAction);
      setText("");
    }
  }

  private static class EdgeLengthAction extends RepairSelectionAction {
    public EdgeLengthAction(SurfaceMeshWidgetPanel panel)
    {
      super(QUERY_EDGE_LENGTH, panel);
      
      addKeyBinding(KeyEvent.VK_L, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK, true);
      addActionIcon("queryEdgeLength.gif");
    }

    public void actionPerformedSpecific(ActionEvent e)
    {
      getWidget().getQueryController().queryEdgeLength();
    }
    
    public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
    {
      // Any positive edge count enables it; faces and vertices selected alongside make no
      // difference.
      return numSelectedEdges > 0;
    }
  }
  
  public static class EdgeDihedralAngleButton extends SurfaceMeshWidgetIconButton
  {
    public EdgeDihedralAngleButton(SurfaceMeshWidgetPanel panel)
    {
      super("queryEdgeDihedralAngle.gif", QUERY_EDGE_DIHEDRAL, panel);
      EdgeDihedralAngleAction buttonAction = new EdgeDihedralAngleAction(panel);
      
      setAction(buttonAction);
      setText("");
    }
  }
  
  private static class EdgeDihedralAngleAction extends RepairSelectionAction {
    public EdgeDihedralAngleAction(SurfaceMeshWidgetPanel panel)
    {
      super(QUERY_EDGE_DIHEDRAL, panel);
      
      addKeyBinding(KeyEvent.VK_H, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK, true);
      addActionIcon("queryEdgeDihedralAngle.gif");
    }

    public void actionPerformedSpecific(ActionEvent e)
    {
      getWidget().getQueryController().queryEdgeDihedralAngle();
    }
    
    public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
    {
      // Same rule as the length query: at least one edge, whatever else is selected.
      return numSelectedEdges >= 1;
    }
  }
  
  public static class EdgeGeometricRangeButton extends SurfaceMeshWidgetIconButton
  {
    public EdgeGeometricRangeButton(SurfaceMeshWidgetPanel panel)
    {
      super("queryEdgeGeometricRange.gif", QUERY_EDGE_RANGE, panel);
      EdgeRangeAction buttonAction = new EdgeRangeAction(panel);
      
      setAction(buttonAction);
      setText("");
    }
  }

  private static class EdgeRangeAction extends RepairSelectionAction {
    public EdgeRangeAction(SurfaceMeshWidgetPanel panel)
    {
      super(QUERY_EDGE_RANGE, panel);
      
      addKeyBinding(KeyEvent.VK_E, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK, true);
      addActionIcon("queryEdgeGeometricRange.gif");
    }

    public void actionPerformedSpecific(ActionEvent e)
    {
      getWidget().getQueryController().queryEdgeGeometricRange();
    }
    
    public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
    {
      return numSelectedEdges > 0;
    }
  }
  
  public static class EdgeAngleButton extends SurfaceMeshWidgetIconButton
  {
    public EdgeAngleButton(SurfaceMeshWidgetPanel panel)
    {
      super("queryEdgeAngle.gif", QUERY_EDGE_ANGLE, panel);
      EdgeAngleAction buttonAction = new EdgeAngleAction(panel);
      
      setAction(buttonAction);
      setText("");
    }
  }

  private static class EdgeAngleAction extends RepairSelectionAction {
    public EdgeAngleAction(SurfaceMeshWidgetPanel panel)
    {
      super(QUERY_EDGE_ANGLE, panel);
      
      addKeyBinding(KeyEvent.VK_W, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK, true);
      addActionIcon("queryEdgeAngle.gif");
    }

    public void actionPerformedSpecific(ActionEvent e)
    {
      getWidget().getQueryController().queryEdgeAngle();
    }
    
    public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
    {
      // The angle is between a pair, so exactly two edges; three selected edges disable it.
      return numSelectedEdges == 2;
    }
  }
  
  public static class FaceAreaButton extends SurfaceMeshWidgetIconButton
  {
    public FaceAreaButton(SurfaceMeshWidgetPanel panel)
    {
      super("queryFaceArea.gif", QUERY_FACE_AREA, panel);
      FaceAreaAction buttonAction = new FaceAreaAction(panel);
      
      setAction(buttonAction);
      setText("");
    }
  }

  private static class FaceAreaAction extends RepairSelectionAction {
    public FaceAreaAction(SurfaceMeshWidgetPanel panel)
    {
      super(QUERY_FACE_AREA, panel);
      
      addKeyBinding(KeyEvent.VK_R, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK, true);
      addActionIcon("queryFaceArea.gif");
    }

    public void actionPerformedSpecific(ActionEvent e)
    {
      getWidget().getQueryController().queryFaceArea();
    }
    
    public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
    {
      // At least one face; the area query accepts any number above that.
      return numSelectedFaces >= 1;
    }
  }
  
  public static class FaceQualityButton extends SurfaceMeshWidgetIconButton
  {
    public FaceQualityButton(SurfaceMeshWidgetPanel panel)
    {
      super("queryFaceQuality.gif", QUERY_FACE_QUALITY, panel);
      FaceQualityAction buttonAction = new FaceQualityAction(panel);
      
      setAction(buttonAction);
      setText("");
    }
  }

  private static class FaceQualityAction extends RepairSelectionAction {
    public FaceQualityAction(SurfaceMeshWidgetPanel panel)
    {
      super(QUERY_FACE_QUALITY, panel);
      
      addKeyBinding(KeyEvent.VK_Q, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK, true);
      addActionIcon("queryFaceQuality.gif");
    }

    public void actionPerformedSpecific(ActionEvent e)
    {
      getWidget().getQueryController().queryFaceQuality();
    }
    
    public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
    {
      return numSelectedFaces >= 1;
    }
  }
  
  public static class FaceCentroidButton extends SurfaceMeshWidgetIconButton
  {
    public FaceCentroidButton(SurfaceMeshWidgetPanel panel)
    {
      super("queryFaceCentroid.gif", QUERY_FACE_CENTROID, panel);
      FaceCentroidAction buttonAction = new FaceCentroidAction(panel);
      
      setAction(buttonAction);
      setText("");
    }
  }

  private static class FaceCentroidAction extends RepairSelectionAction {
    public FaceCentroidAction(SurfaceMeshWidgetPanel panel)
    {
      super(QUERY_FACE_CENTROID, panel);
      
      addKeyBinding(KeyEvent.VK_C, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK, true);
      addActionIcon("queryFaceCentroid.gif");
    }

    public void actionPerformedSpecific(ActionEvent e)
    {
      getWidget().getQueryController().queryFaceCentroid();
    }
    
    public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
    {
      // Exactly one face, since a single centroid is reported; (2, 0, 0) disables it.
      return numSelectedFaces == 1;
    }
  }
  
  public static class FaceNormalButton extends SurfaceMeshWidgetIconButton
  {
    public FaceNormalButton(SurfaceMeshWidgetPanel panel)
    {
      super("queryFaceNormal.gif", QUERY_FACE_NORMAL, panel);
      FaceNormalAction buttonAction = new FaceNormalAction(panel);
      
      setAction(buttonAction);
      setText("");
    }
  }

  private static class FaceNormalAction extends RepairSelectionAction {
    public FaceNormalAction(SurfaceMeshWidgetPanel panel)
    {
      super(QUERY_FACE_NORMAL, panel);
      
      addKeyBinding(KeyEvent.VK_N, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK, true);
      addActionIcon("queryFaceNormal.gif");
    }

    public void actionPerformedSpecific(ActionEvent e)
    {
      getWidget().getQueryController().queryFaceNormal();
    }
    
    public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
    {
      // Like the centroid, exactly one face, as the label speaks of one normal.
      return numSelectedFaces == 1;
    }
  }
  
  public static class FaceGeometricRangeButton extends SurfaceMeshWidgetIconButton
  {
    public FaceGeometricRangeButton(SurfaceMeshWidgetPanel panel)
    {
      super("queryFaceGeometricRange.gif", QUERY_FACE_RANGE, panel);
      FaceRangeAction buttonAction = new FaceRangeAction(panel);
      
      setAction(buttonAction);
      setText("");
    }
  }

  private static class FaceRangeAction extends RepairSelectionAction {
    public FaceRangeAction(SurfaceMeshWidgetPanel panel)
    {
      super(QUERY_FACE_RANGE, panel);
      
      addKeyBinding(KeyEvent.VK_M, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK, true);
      addActionIcon("queryFaceGeometricRange.gif");
    }

    public void actionPerformedSpecific(ActionEvent e)
    {
      getWidget().getQueryController().queryFaceGeometricRange();
    }
    
    public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
    {
      // Any positive face count; edges and vertices are not considered.
      return numSelectedFaces > 0;
    }
  }
  
  public static class FaceRegionBoundaryListButton extends SurfaceMeshWidgetIconButton
  {
    public FaceRegionBoundaryListButton(SurfaceMeshWidgetPanel panel)
    {
      super("queryFaceRegionAndBoundary.gif", QUERY_REGION_LIST, panel);
      FaceRegionListAction buttonAction = new FaceRegionListAction(panel);
      
     setAction(buttonAction);
      setText("");
    }
  }

  private static class FaceRegionListAction extends RepairSelectionAction {
    public FaceRegionListAction(SurfaceMeshWidgetPanel panel)
    {
      super(QUERY_REGION_LIST, panel);
      
      addKeyBinding(KeyEvent.VK_P, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK, true);
      addActionIcon("queryFaceRegionAndBoundary.gif");
    }

    public void actionPerformedSpecific(ActionEvent e)
    {
      getWidget().getQueryController().queryFaceRegionBoundaryList();
    }
    
    public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
    {
      // Enabled by any face selection, as the region and boundary list is built from the selected
      // faces.
      return numSelectedFaces > 0;
    }
  }
  
  public static class FacePartSurfaceListButton extends SurfaceMeshWidgetIconButton
  {
    public FacePartSurfaceListButton(SurfaceMeshWidgetPanel panel)
    {
      super("queryFacePartAndPartSurface.gif", QUERY_PART_LIST, panel);
      FacePartListAction buttonAction = new FacePartListAction(panel);
      
      setAction(buttonAction);
      setText("");
    }
  }

  private static class FacePartListAction extends RepairSelectionAction {
    public FacePartListAction(SurfaceMeshWidgetPanel panel)
    {
      super(QUERY_PART_LIST, panel);
      
      addKeyBinding(KeyEvent.VK_P, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK, true);
      addActionIcon("queryFacePartAndPartSurface.gif");
    }

    public void actionPerformedSpecific(ActionEvent e)
    {
      getWidget().getQueryController().queryFacePartSurfaceList();
    }
    
    public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
    {
      // Same face-only rule as the region list action.
      return numSelectedFaces > 0;
    }
  }
  
  public static class VertexFaceDistanceButton extends SurfaceMeshWidgetIconButton
  {
    public VertexFaceDistanceButton(SurfaceMeshWidgetPanel panel)
    {
      super("queryVertexFaceDistance.gif", QUERY_VERTEX_FACE_DIST, panel);
      VertexFaceDistanceAction buttonAction = new VertexFaceDistanceAction(panel);
      
      setAction(buttonAction);
      setText("");
    }
  }

  private static class VertexFaceDistanceAction extends RepairSelectionAction {
    public VertexFaceDistanceAction(SurfaceMeshWidgetPanel panel)
    {
      super(QUERY_VERTEX_FACE_DIST, panel);
      
      addKeyBinding(KeyEvent.VK_I, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK, true);
      addActionIcon("queryVertexFaceDistance.gif");
    }

    public void actionPerformedSpecific(ActionEvent e)
    {
      getWidget().getQueryController().queryVertexFaceDistance();
    }
    
    public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
    {
      // Exactly one vertex plus at least one face: (3, 0, 1) enables it, while (3, 0, 2) does not
      // because the vertex count must be one.
      return numSelectedVertices == 1 && numSelectedFaces >= 1;
    }
  }
  
  public static class VertexEdgeDistanceButton extends SurfaceMeshWidgetIconButton
  {
    public VertexEdgeDistanceButton(SurfaceMeshWidgetPanel panel)
    {
      super("queryVertexEdgeDistance.gif", QUERY_VERTEX_EDGE_DIST, panel);
      VertexEdgeDistanceAction buttonAction = new VertexEdgeDistanceAction(panel);
      
      setAction(buttonAction);
      setText("");
    }
  }

  private static class VertexEdgeDistanceAction extends RepairSelectionAction {
    public VertexEdgeDistanceAction(SurfaceMeshWidgetPanel panel)
    {
      super(QUERY_VERTEX_EDGE_DIST, panel);
      
      addKeyBinding(KeyEvent.VK_J, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK, true);
      addActionIcon("queryVertexEdgeDistance.gif");
    }

    public void actionPerformedSpecific(ActionEvent e)
    {
      getWidget().getQueryController().queryVertexEdgeDistance();
    }
    
    public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
    {
      // Exactly one vertex and at least one edge; face counts are ignored, so (5, 2, 1) still
      // enables it.
      return numSelectedVertices == 1 && numSelectedEdges >= 1;
    }
  }
  
  public static class EdgeFaceDistanceButton extends SurfaceMeshWidgetIconButton
  {
    public EdgeFaceDistanceButton(SurfaceMeshWidgetPanel panel)
    {
      super("queryEdgeFaceDistance.gif", QUERY_EDGE_FACE_DIST, panel);
      EdgeFaceDistanceAction buttonAction = new EdgeFaceDistanceAction(panel);
      
      setAction(buttonAction);
      setText("");
    }
  }

  private static class EdgeFaceDistanceAction extends RepairSelectionAction {
    public EdgeFaceDistanceAction(SurfaceMeshWidgetPanel panel)
    {
      super(QUERY_EDGE_FACE_DIST, panel);
      
      addKeyBinding(KeyEvent.VK_K, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK, true);
      addActionIcon("queryEdgeFaceDistance.gif");
    }

    public void actionPerformedSpecific(ActionEvent e)
    {
      getWidget().getQueryController().queryEdgeFaceDistance();
    }
    
    public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
    {
      // Exactly one edge and at least one face; (1, 2, 0) disables it because two edges are
      // selected.
      return numSelectedEdges == 1 && numSelectedFaces >= 1;
    }
  }
  
  public static class MixedGeometricRangeButton extends SurfaceMeshWidgetIconButton
  {
    public MixedGeometricRangeButton(SurfaceMeshWidgetPanel panel)
    {
      super("queryMixedGeometricRange.gif", QUERY_MIXED_DIST, panel);
      MixedDistanceAction buttonAction = new MixedDistanceAction(panel);
      
      setAction(buttonAction);
      setText("");
    }
  }

  private static class MixedDistanceAction extends RepairSelectionAction {
    public MixedDistanceAction(SurfaceMeshWidgetPanel panel)
    {
      super(QUERY_MIXED_DIST, panel);
      
      addKeyBinding(KeyEvent.VK_O, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK, true);
      addActionIcon("queryMixedGeometricRange.gif");
    }

    public void actionPerformedSpecific(ActionEvent e)
    {
      getWidget().getQueryController().queryMixedGeometricRange();
    }
    
    public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
    {
      // Enabled when at least two of the three kinds are selected. Trace (0, 2, 1): the first
      // branch holds since vertices and edges are both positive. Trace (4, 0, 1): the second
      // branch holds.
      if (numSelectedVertices > 0 && numSelectedEdges > 0)
        return true;
      else if (numSelectedVertices > 0 && numSelectedFaces > 0)
        return true;
      else if (numSelectedEdges > 0 && numSelectedFaces > 0)
        return true;
      
      // Reached when at most one kind is selected, for example (5, 0, 0) or (0, 0, 0).
      return false;
    }
  }
  
  public static class RegionBoundaryAreaButton extends SurfaceMeshWidgetIconButton
  {
    public RegionBoundaryAreaButton(SurfaceMeshWidgetPanel panel)
    {
      // The text is a literal string rather than a localized field, and no action is attached, so
      // execute() is this button's entry point and no key binding is registered here.
      super("queryRegionBoundaryArea.gif", "Area of the selected boundary/boundaries (Q)", panel);
    }

    public void execute()
    {
      // Calls the controller straight from the button, with no RepairSelectionAction in between.
      getWidget().getQueryController().queryRegionBoundaryArea();
    }
    
    public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
    {
      // The same one-face minimum is used by all four area buttons in this class.
      return numSelectedFaces >= 1;
    }
  }
  
  public static class PartSurfaceAreaButton extends SurfaceMeshWidgetIconButton
  {
    public PartSurfaceAreaButton(SurfaceMeshWidgetPanel panel)
    {
      // Same pattern as the boundary area button: literal tooltip, no action, work in execute().
      super("queryPartSurfaceArea.gif", "Area of the selected part surface(s) (Q)", panel);
    }

    public void execute()
    {
      getWidget().getQueryController().queryPartSurfaceArea();
    }
    
    public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
    {
      return numSelectedFaces >= 1;
    }
  }
  
  public static class RegionAreaButton extends SurfaceMeshWidgetIconButton
  {
    public RegionAreaButton(SurfaceMeshWidgetPanel panel)
    {
      // Region counterpart of the area buttons; literal text and no separate action.
      super("queryRegionArea.gif", "Area of the selected region(s) (Q)", panel);
    }

    public void execute()
    {
      getWidget().getQueryController().queryRegionArea();
    }
    
    public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
    {
      return numSelectedFaces >= 1;
    }
  }
  
  public static class PartAreaButton extends SurfaceMeshWidgetIconButton
  {
    public PartAreaButton(SurfaceMeshWidgetPanel panel)
    {
      // Part counterpart of the area buttons; its enablement also needs one selected face.
      super("queryPartArea.gif", "Area of the selected part(s) (Q)", panel);
    }

    public void execute()
    {
      getWidget().getQueryController().queryPartArea();
    }
    
    public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
    {
      return numSelectedFaces >= 1;
    }
  }
  
  public static class FaceVolumeButton extends SurfaceMeshWidgetIconButton
  {
    public FaceVolumeButton(SurfaceMeshWidgetPanel panel)
    {
      super("faceVolume.gif", QUERY_FACE_VOLUME, panel);

      QueryVolumeAction buttonAction = new QueryVolumeAction(panel);
      
      setAction(buttonAction);
      setText("");
    }
    
    /**
     * Declared inside the button as a non-static inner class, unlike the earlier top-level private
     * actions, though it uses only its own panel argument.
     */
    private class QueryVolumeAction extends RepairSelectionAction
    {
      public QueryVolumeAction(SurfaceMeshWidgetPanel panel)
      {
        super(QUERY_FACE_VOLUME, panel);
        addKeyBinding(KeyEvent.VK_U, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK, true);

        addActionIcon("faceVolume.gif");
      }

      public void actionPerformedSpecific(ActionEvent e)
      {
        getWidget().getQueryController().queryFaceVolume();
      }

      public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
      {
        // Four faces is the minimum the label text names for a volume; (3, 0, 0) keeps the button
        // disabled.
        return numSelectedFaces >= 4;
      }
    }
  }
  
  public static class PartToleranceButton extends SurfaceMeshWidgetIconButton
  {
    /**
     * Kept so that the options panel built in the constructor can receive the same widget panel.
     */
    private SurfaceMeshWidgetPanel _panel = null;
    /**
     * Built once in the constructor and never replaced here, so showOptions and the action always
     * read the same instance.
     */
    private QueryPartToleranceOptionsPanel _optionsPanel = null;
    
    public PartToleranceButton(SurfaceMeshWidgetPanel panel, SurfaceMeshRepairTabPanelBase tabPanel)
    {
      super("queryPartTolerance.gif", QUERY_PART_TOLERANCE, panel);
      
      _panel = panel;
      _tabPanel = tabPanel;
      // Creating the options panel before the action exists means the action can read it from its
      // first click on, even if the options were never shown.
      _optionsPanel = new QueryPartToleranceOptionsPanel(_panel);

      QueryPartToleranceAction buttonAction = new QueryPartToleranceAction(panel);
      
      setAction(buttonAction);
      setText("");
      
      // Called last, after the action is attached, as the final visual setup of this split button.
      useEllipsisSplitIcon();
    }
    
    /**
     * Tells the superclass that this button offers an options menu, which leads to showOptions
     * being used.
     */
    public boolean hasOptionsMenu()
    {
      return true;
    }
    
    public void showOptions()
    {
      // Works as a toggle on whether the button currently holds an options panel: with none, it
      // installs the constructor's panel and shows it; with one, it only asks the tab panel to
      // hide.
      if ( getOptionsPanel() == null ) {
        setOptionsPanel(_optionsPanel);
        
        // Runs after setOptionsPanel, so the superclass already sees the panel when it shows
        // options.
        super.showOptions();
        // _tabPanel is not declared in this class, so it comes from the superclass; the
        // constructor stores the tab panel in it.
        _tabPanel.showOptionsPanel(getOptionsPanel());
      } else {
        _tabPanel.hideOptionsPanel();
      }
    }
    
    private class QueryPartToleranceAction extends RepairSelectionAction
    {
      public QueryPartToleranceAction(SurfaceMeshWidgetPanel panel)
      {
        super(QUERY_PART_TOLERANCE, panel);
        addKeyBinding(KeyEvent.VK_T, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK, true);

        addActionIcon("queryPartTolerance.gif");
      }

      public void actionPerformedSpecific(ActionEvent e)
      {
        // The search tolerance and both display flags are read at click time, so the query always
        // uses the options panel's current values rather than ones captured when the button was
        // built.
        getWidget().getQueryController().queryPartTolerance(_optionsPanel.getSearchTolerance(),
                                                            _optionsPanel.getShowSelection(),
                                                            _optionsPanel.getShowFaceSelection());
      }

      public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
      {
        // Only one face is required to enable it.
        return numSelectedFaces >= 1;
      }
    }
  }
  
  public static class SelectLeakPathForSBSTButton extends SurfaceMeshWidgetIconToggleButton
  {
    /**
     * Created lazily on the first showOptions call and reused afterwards.
     */
    private SurfaceMeshWidgetSelectModeDetectPathPanel _optionsPanel = null;
    private static boolean _canSelectFaces = false;

    /**
     * This initializer runs after the superclass constructor returns but before the constructor
     * body, so getPanel() must already be set by the superclass. It may yield null, and every use
     * below checks for that.
     */
    final SurfaceMeshWidgetSelectOptions _selectOptions
      = getPanel().getWidget().getSelectController().getOptions();

    public SelectLeakPathForSBSTButton(SurfaceMeshWidgetPanel panel, SurfaceMeshRepairTabPanelBase tabPanel)
    {
      super("leakfinder.gif", panel, tabPanel);

      // A one-pixel margin on every side around the icon.
      setMargin(new Insets(1,1,1,1));
      // Unlike the icon buttons, the label goes in as tooltip text; the superclass constructor
      // here takes no label.
      setToolTipText(SELECT_LEAK_PATH);

      // Setting this action is what lets leave() cast getAction() to SelectLeakPathAction.
      SelectLeakPathAction buttonAction = new SelectLeakPathAction(panel);

      setAction(buttonAction);
      setText("");
    }

    public void showOptions()
    {
      // The superclass runs first, before the detect-path panel is created or shown.
      super.showOptions();

      if ( _optionsPanel == null ) {
        // _panel and _tabPanel are not declared in this class, so they come from the superclass.
        _optionsPanel = new SurfaceMeshWidgetSelectModeDetectPathPanel(_panel);
      }

      _tabPanel.showOptionsPanel(_optionsPanel);

      // The panel may have missed earlier selection changes while it was hidden or not yet built,
      // so the counts last stored by the action are pushed to it on every show.
      _optionsPanel.updateAfterSelectionChange(_numSelectedFaces, _numSelectedEdges, _numSelectedVertices);
    }

    public void hideOptions()
    {
      // The superclass hides first, then the tab panel closes its options view, then leave() runs.
      super.hideOptions();

      _tabPanel.hideOptionsPanel();

      // Leaving the mode reapplies face selectability, because while the toggle was selected
      // updateFaceSelectability left the enabled state untouched.
      leave();
    }

    /**
     * Nothing needs setting up when the mode is entered; the work happens in showOptions.
     */
    public void enter() {}
    public void leave() {
      // With no select options the enabled state is left as is.
      if(_selectOptions!=null)
        ((SelectLeakPathAction)getAction()).updateFaceSelectability(_selectOptions.getCanSelectFaces());
     }

    public class SelectLeakPathAction extends RepairSelectionAction
    {
      public SelectLeakPathAction(SurfaceMeshWidgetPanel panel)
      {
        super(SELECT_LEAK_PATH, panel);
        addKeyBinding(KeyEvent.VK_L, InputEvent.SHIFT_MASK, true);
        addActionIcon("leakfinder.gif");
      }

      public void actionPerformedSpecific(ActionEvent e)
      {
        // When the click comes from the button itself, the toggle has already changed its selected
        // state, so that state is taken as it stands.
        boolean selected = SelectLeakPathForSBSTButton.this.isSelected();
        // Any other source, such as the key binding, has not flipped the toggle, so the state is
        // flipped here by hand.
        if (!(e.getSource() instanceof SelectLeakPathForSBSTButton)) {
          // Turning the mode on from outside the button also switches the repair panel to the
          // QUERY tab; getPanel() must then be a SurfaceMeshRepairPanel, or the cast fails with a
          // ClassCastException.
          if(!selected){
            SelectLeakPathForSBSTButton.this.setSelected(true);
            selected = true;
            ((SurfaceMeshRepairPanel) getPanel()).switchToSpecifiedTab(SurfaceMeshRepairTabPanelBase.TabPanes.QUERY);
          }else{
            // Turning off needs no tab switch; hideOptions below closes the panel.
            SelectLeakPathForSBSTButton.this.setSelected(false);
            selected = false;
          }
        }
        // For example a Shift+L key press while unselected sets the toggle, switches tab, then
        // reaches showOptions here.
        if ( selected )
        {
          SelectLeakPathForSBSTButton.this.showOptions();
        } else {
          SelectLeakPathForSBSTButton.this.hideOptions();
        }
      }

      public boolean isEnabled()
      {
        // A selected toggle stays enabled so the user can always turn the mode off; otherwise both
        // face selection and the superclass rule must allow it.
        if(_selectOptions==null ||
          SelectLeakPathForSBSTButton.this.isSelected() ) return true;
        else return (_selectOptions.getCanSelectFaces()&&super.isEnabled());
      }

      public void updateFaceSelectability(boolean canSelectFaces)
      {
        //we don't want to temper the enability of buttons when the detect mode is on...
        if(!SelectLeakPathForSBSTButton.this.isSelected())
          this.setEnabled(canSelectFaces&&super.isEnabled());
      }

      /**
       * This also stores the current face-selectability into a static field, which is shared by
       * every instance of this button. It is called whenever enablement by selection is checked.
       * With no select options, faces count as selectable, as in isEnabled.
       */
      public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
      {
        // This write comes before the selected check, so the static value is refreshed even when
        // the toggle is on.
        _canSelectFaces = _selectOptions == null || _selectOptions.getCanSelectFaces();

        // While the mode is on the button stays enabled whatever the counts, matching isEnabled.
        if(SelectLeakPathForSBSTButton.this.isSelected()) return true;

        return _canSelectFaces;
      }

      public boolean isEnabledByDisplayed(int numDisplayedFaces, int numDisplayedEdges, int numDisplayedVertices)
      {
        // At least one displayed face is required; displayed edges and vertices alone, such as (0,
        // 12, 30), leave it disabled.
        return (numDisplayedFaces > 0);
      }

      public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
      {
        // The superclass handles the change first, then the counts are stored and forwarded.
        super.updateAfterSelectionChange(numSelectedFaces, numSelectedEdges, numSelectedVertices);

        // The counts are stored on the enclosing button so that showOptions can seed a panel
        // created later.
        SelectLeakPathForSBSTButton.this._numSelectedFaces = numSelectedFaces;
        SelectLeakPathForSBSTButton.this._numSelectedEdges = numSelectedEdges;
        SelectLeakPathForSBSTButton.this._numSelectedVertices = numSelectedVertices;

        // The options panel is null until the first showOptions call, so forwarding is skipped
        // before then.
        if ( SelectLeakPathForSBSTButton.this._optionsPanel != null ) {
          SelectLeakPathForSBSTButton.this._optionsPanel.updateAfterSelectionChange(numSelectedFaces, numSelectedEdges, numSelectedVertices);
        }
      }
    }
  }

  
  public static class TestButton extends SurfaceMeshWidgetIconButton
  {
    public TestButton(SurfaceMeshWidgetPanel panel)
    {
      // Literal text, no action and no key binding, unlike the localized TEST field above.
      super("queryTest.gif", "Test button", panel);
    }

    public void execute()
    {
      // Runs queryTest on the controller directly from the button.
      getWidget().getQueryController().queryTest();
    }
    
    public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
    {
      // Always enabled, whatever the selection, including when nothing is selected.
      return true;
    }
  }
}
