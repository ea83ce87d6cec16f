/*
 * Keeps the volume, face and edge tables for a surface mesh widget's volume topology view. The
 * constructor builds all three once, each from the widget of the parent controller. Each update
 * method reads five named vector properties from this client-server object and passes them to its
 * table in a single call. Each sort method first journals the call under its own name with the
 * ascending flag, then sorts one column of the local table. The column is chosen by position: the
 * integer sort is used for id and count columns, and the double sort for measured values.
 */
package star.meshing;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoJournableArgument;

/**
 * For the volume topology widget, this stores the
 * list of volume tags and the associated volume faces and volume
 * properties.
 */

@SuppressWarnings("all")
public class VolumeTopologyWidgetInfo extends ClientServerObject
{
  /**
   * Table model for the volume rows; set once in the constructor and refilled by
   * updateVolumeTopologyTableData.
   */
  VolumeTopologyTableData _volTopTableData = null;
  /**
   * Table model for the face rows; set once in the constructor and refilled by
   * updateFaceTopologyTableData.
   */
  FaceTopologyTableData _faceTopTableData = null;
  /**
   * Table model for the edge rows; set once in the constructor and refilled by
   * updateEdgeTopologyTableData.
   */
  EdgeTopologyTableData _edgeTopTableData = null;

  public VolumeTopologyWidgetInfo(ClientServerObjectKey key)
  {
    super(key);
    // All three tables are built here, so the getters, update and sort methods below use the
    // fields without null checks.
    createVolumeTopologyTableData();
    createFaceTopologyTableData(); 
    createEdgeTopologyTableData();
  }


  /**
   * The null check means a second call keeps the existing table. The cast requires the parent to
   * be a SurfaceMeshWidgetVolumeTopologyController; any other parent type throws a
   * ClassCastException during construction.
   */
  private final void createVolumeTopologyTableData() {
    
    if (_volTopTableData == null) {
      SurfaceMeshWidgetVolumeTopologyController cont = (SurfaceMeshWidgetVolumeTopologyController)getParent();
      _volTopTableData = new VolumeTopologyTableData(cont.getWidget()); 
    }
  }

  private final void createFaceTopologyTableData() {
    
    if (_faceTopTableData == null) {
      SurfaceMeshWidgetVolumeTopologyController cont = (SurfaceMeshWidgetVolumeTopologyController)getParent();
      _faceTopTableData = new FaceTopologyTableData(cont.getWidget()); 
    }
  }

  private final void createEdgeTopologyTableData() {
    
    if (_edgeTopTableData == null) {
       SurfaceMeshWidgetVolumeTopologyController cont = (SurfaceMeshWidgetVolumeTopologyController)getParent();
       _edgeTopTableData = new EdgeTopologyTableData(cont.getWidget()); 
    }
  }

  /**
   * Returns the instance built in the constructor; its rows change only when the matching update
   * or sort method runs.
   */
  public VolumeTopologyTableData getVolumeTopologyTableData() {
    return _volTopTableData;
  }

  public FaceTopologyTableData getFaceTopologyTableData() {
    return _faceTopTableData;
  }

  public EdgeTopologyTableData getEdgeTopologyTableData() {
    return _edgeTopTableData;
  }

  /**
   * The argument order is id, face count, volume, surface area, colour. The volume sort methods
   * below use indices 0 to 3 for the first four of these positions, so reordering the arguments
   * changes which column each sort affects.
   */
  public void updateVolumeTopologyTableData() {
    IntVector idList = getVolumeTopologyIdList();
    IntVector volFaceCount = getVolumeFaceCountList();
    DoubleVector volumesList = getVolumesList();
    DoubleVector surfaceAreaList = getSurfaceAreaList();
    IntVector volColorList = getVolumeColorList();
    
    _volTopTableData.setVolumeTopologyData(idList, volFaceCount, volumesList, surfaceAreaList, volColorList);
  }

  public IntVector getVolumeTopologyIdList() {
    // Each getter reads one property by its exact string name; the update method above needs all
    // five.
    return this.getIntVector("VolumeTopologyModelIdList");
  }

  public IntVector getVolumeFaceCountList() {
    return this.getIntVector("VolumeFaceCountList");
  }

  public DoubleVector getVolumesList() {
    return this.getDoubleVector("VolumesList");
  }
  
  public DoubleVector getSurfaceAreaList() {
    return this.getDoubleVector("SurfaceAreaList");
  }

  public IntVector getVolumeColorList() {
    return this.getIntVector("VolumeColorList");
  }

  /**
   * Same pattern for faces: id, discrete face count, surface area, perimeter length, colour. The
   * face sorts use indices 0 to 3 for the first four.
   */
  public void updateFaceTopologyTableData() {
    IntVector idList = getFaceTopologyIdList();
    IntVector faceCount = getFaceTopologyFaceCountList();
    DoubleVector surfaceAreaList = getFaceSurfaceAreaList();
    DoubleVector perimLengthList = getPerimLengthList();
    IntVector faceColorList = getFaceColorList();

    _faceTopTableData.setFaceTopologyData(idList, faceCount, surfaceAreaList, perimLengthList, faceColorList);
  }

  public IntVector getFaceTopologyIdList() {
    return this.getIntVector("FaceTopologyModelIdList");
  }

  public IntVector getFaceTopologyFaceCountList() {
    return this.getIntVector("FaceTopologyFaceCountList");
  }
  
  public DoubleVector getFaceSurfaceAreaList() {
    return this.getDoubleVector("FaceSurfaceAreaList");
  }  

  public DoubleVector getPerimLengthList() {
    return this.getDoubleVector("FacePerimeterLengthList");
  }

  public IntVector getFaceColorList() {
    return this.getIntVector("FaceColorList");
  }

  /**
   * The start vertex list is the fourth argument, the position that sortByVertexId addresses with
   * index 3. No sort method here uses the fifth position, the end vertex list.
   */
  public void updateEdgeTopologyTableData() {
    IntVector idList = getEdgeTopologyIdList();
    IntVector edgeCount = getEdgeTopologyEdgeCountList();
    DoubleVector edgeLengthList = getEdgeLengthList();
    IntVector startVertexList = getEdgeStartVertexList();
    IntVector endVertexList = getEdgeEndVertexList();

    _edgeTopTableData.setEdgeTopologyData(idList, edgeCount, edgeLengthList, startVertexList, endVertexList);
  }

  public IntVector getEdgeTopologyIdList() {
    return this.getIntVector("EdgeTopologyModelIdList");
  }

  public IntVector getEdgeTopologyEdgeCountList() {
    return this.getIntVector("EdgeTopologyEdgeCountList");
  }
  
  public DoubleVector getEdgeLengthList() {
    return this.getDoubleVector("EdgeLengthList");
  }

  public IntVector getEdgeStartVertexList() {
    return this.getIntVector("EdgeStartVertexList");
  }

  public IntVector getEdgeEndVertexList() {
    return this.getIntVector("EdgeEndVertexList");
  }
  
  /**
   * Journals first with a single boolean argument, then sorts locally. For example,
   * sortByVolumeId(false) records "sortByVolumeId" with false and then calls sortIntegerColumn(0,
   * false) on the volume table.
   */
  public void sortByVolumeId(boolean ascending) {
    NeoJournableArgument args_array[] = new NeoJournableArgument[1];
    args_array[0] = new NeoBoolArg(ascending);
    this.methodToJournal("sortByVolumeId", args_array);
    _volTopTableData.sortIntegerColumn(0, ascending);
  }
  
  public void sortByFaceCount(boolean ascending) {
    NeoJournableArgument args_array[] = new NeoJournableArgument[1];
    args_array[0] = new NeoBoolArg(ascending);
    this.methodToJournal("sortByFaceCount", args_array);
    _volTopTableData.sortIntegerColumn(1, ascending);
  }
  
  public void sortByVolume(boolean ascending) {
    NeoJournableArgument args_array[] = new NeoJournableArgument[1];
    args_array[0] = new NeoBoolArg(ascending);
    this.methodToJournal("sortByVolume", args_array);
    // Volumes come from a DoubleVector, so this column uses the double sort rather than the
    // integer sort.
    _volTopTableData.sortDoubleColumn(2, ascending);
  }
  
  public void sortBySurfaceArea(boolean ascending) {
    NeoJournableArgument args_array[] = new NeoJournableArgument[1];
    args_array[0] = new NeoBoolArg(ascending);
    this.methodToJournal("sortBySurfaceArea", args_array);
    _volTopTableData.sortDoubleColumn(3, ascending);
  }
  
  /**
   * Face-table sorts start here; index 0 is the id position passed to setFaceTopologyData.
   */
  public void sortByFaceId(boolean ascending) {
    NeoJournableArgument args_array[] = new NeoJournableArgument[1];
    args_array[0] = new NeoBoolArg(ascending);
    this.methodToJournal("sortByFaceId", args_array);
    _faceTopTableData.sortIntegerColumn(0, ascending);
  }
  
  public void sortByDiscreteFaceCount(boolean ascending) {
    NeoJournableArgument args_array[] = new NeoJournableArgument[1];
    args_array[0] = new NeoBoolArg(ascending);
    this.methodToJournal("sortByDiscreteFaceCount", args_array);
    _faceTopTableData.sortIntegerColumn(1, ascending);
  }
  
  public void sortByFaceSurfaceArea(boolean ascending) {
    NeoJournableArgument args_array[] = new NeoJournableArgument[1];
    args_array[0] = new NeoBoolArg(ascending);
    this.methodToJournal("sortByFaceSurfaceArea", args_array);
    _faceTopTableData.sortDoubleColumn(2, ascending);
  }
  
  public void sortByPerimeterLength(boolean ascending) {
    NeoJournableArgument args_array[] = new NeoJournableArgument[1];
    args_array[0] = new NeoBoolArg(ascending);
    this.methodToJournal("sortByPerimeterLength", args_array);
    _faceTopTableData.sortDoubleColumn(3, ascending);
  }
  
  /**
   * Edge-table sorts start here; index 0 is the id position passed to setEdgeTopologyData.
   */
  public void sortByEdgeId(boolean ascending) {
    NeoJournableArgument args_array[] = new NeoJournableArgument[1];
    args_array[0] = new NeoBoolArg(ascending);
    this.methodToJournal("sortByEdgeId", args_array);
    _edgeTopTableData.sortIntegerColumn(0, ascending);
  }
  
  public void sortByDiscreteEdgeCount(boolean ascending) {
    NeoJournableArgument args_array[] = new NeoJournableArgument[1];
    args_array[0] = new NeoBoolArg(ascending);
    this.methodToJournal("sortByDiscreteEdgeCount", args_array);
    _edgeTopTableData.sortIntegerColumn(1, ascending);
  }
  
  public void sortByEdgeLength(boolean ascending) {
    NeoJournableArgument args_array[] = new NeoJournableArgument[1];
    args_array[0] = new NeoBoolArg(ascending);
    this.methodToJournal("sortByEdgeLength", args_array);
    _edgeTopTableData.sortDoubleColumn(2, ascending);
  }
  
  public void sortByVertexId(boolean ascending) {
    NeoJournableArgument args_array[] = new NeoJournableArgument[1];
    args_array[0] = new NeoBoolArg(ascending);
    this.methodToJournal("sortByVertexId", args_array);
    _edgeTopTableData.sortIntegerColumn(3, ascending);
  }
  
}
