/*
 * Client-side controller for isolated-surface diagnostics. It runs the diagnostics, selection,
 * colouring and deletion commands through execute, and journals most calls with the same arguments
 * it sends. Results live in the TotalIsolatedSurfacesInfo child, an IsolatedSurfaceWidgetInfo
 * whose table model backs the checkbox table. When isoSurfacesChanged is called, the table rows
 * are rebuilt first; then, on the Swing event thread, observers are notified and the table is told
 * to redraw.
 */
package star.meshing;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.IntVector;
import star.base.neo.IntVectorArg;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.vis.EdtUtils;

public class IsolatedSurfaceDiagnosticsController extends SurfaceMeshWidgetController
{
// Variables, members...
  private NeoSubject _isoSurfacesChangedObservable = new NeoSubject();

// Constructors and Destructor...
  public IsolatedSurfaceDiagnosticsController (ClientServerObjectKey key)
  {
    super(key);
  }

// Public methods...
  public NeoSubject getIsoSurfacesChangedObservable ()
  {
    return _isoSurfacesChangedObservable;
  }

  public void runDiagnostics ()
  {
    methodToJournal("runDiagnostics");
    execute("RunIsolatedSurfaceDiagnostics");
  }

  public IsolatedSurfaceWidgetInfo getTotalIsoSurfInfo ()
  {
    // The child named TotalIsolatedSurfacesInfo holds the surface id, face count and area lists;
    // the cast assumes that child is an IsolatedSurfaceWidgetInfo.
    IsolatedSurfaceWidgetInfo info =
      (IsolatedSurfaceWidgetInfo) getClientServerObject("TotalIsolatedSurfacesInfo");

    return info;
  }

  public boolean isUpToDate()
  {
    return getBoolean("IsolatedSurfacesUpToDate");
  }

  public NeoProperty selectBySurfaceId (IntVector ids, boolean appendToSelection, boolean resetDisplayed)
  {
    // The journaled arguments follow the order of the method parameters, while the NeoProperty
    // built below carries the same three values under named keys for execute.
    NeoJournableArgument[] args_array = {
      new IntVectorArg(ids), new NeoBoolArg(appendToSelection), new NeoBoolArg(resetDisplayed)
    };
    methodToJournal("selectBySurfaceId", args_array);

    NeoProperty args = new NeoProperty();
    args.put("SurfaceIds", ids);
    args.put("AppendToSelection", appendToSelection);
    args.put("ResetDisplayed", resetDisplayed);

    return execute("IsolatedSurfaceSelectionBySurfId", args);
  }

  public NeoProperty selectByFaceId (int id, boolean appendToSelection)
  {
    NeoJournableArgument[] args_array = {
      new NeoIntArg(id), new NeoBoolArg(appendToSelection)
    };

    NeoProperty args = new NeoProperty();
    args.put("FaceId", id);
    args.put("AppendToSelection", appendToSelection);

    methodToJournal("selectByFaceId", args_array);

    return execute("IsolatedSurfaceSelectionByFaceId", args);
  }

  public IntVector findSurfacesContainingSelectedFaces()
  {
    methodToJournal("findSurfacesContainingSelectedFaces");

    NeoProperty response = execute("IsolatedSurfaceFindSurfacesContainingSelectedFaces");
    return response.getIntVector("SelectedSurfIds");
  }

  public NeoProperty colorSurfacesForDeletion(IntVector surfIds)
  {
    // Unlike the other commands in this class, this one is not journaled.
    NeoProperty args = new NeoProperty();
    args.put("SurfaceIds", surfIds);
    return execute("IsolatedSurfaceColorSurfacesAsMarked", args);
  }

  public NeoProperty selectByVertexId (int id, boolean appendToSelection)
  {
    NeoJournableArgument[] args_array = {
      new NeoIntArg(id), new NeoBoolArg(appendToSelection)
    };

    NeoProperty args = new NeoProperty();
    args.put("VertexId", id);
    args.put("AppendToSelection", appendToSelection);

    methodToJournal("selectByVertexId", args_array);

    return execute("IsolatedSurfaceSelectionByVertexId", args);
  }

  // Delete the list of surface ids in delList.
  public NeoProperty deleteDeletionList(IntVector delList)
  {
    NeoJournableArgument[] args_array = { new IntVectorArg(delList) };

    NeoProperty args = new NeoProperty();
    args.put("SurfaceIds", delList);

    methodToJournal("deleteDeletionList", args_array);

    return execute("DeleteIsolatedSurfaces", args);
  }

  // Create a deletion list of all the marked surfaces at the moment and delete them.
  public NeoProperty deleteMarkedSurfaces()
  {
    methodToJournal("deleteMarkedSurfaces");

    // Ids come from the checked rows of the table at the moment of the call, so whatever the
    // marking methods of IsolatedSurfaceWidgetInfo set beforehand decides which surfaces are
    // deleted.
    IntVector delList = getTotalIsoSurfInfo().getMarkedSurfaceIds();

    NeoProperty args = new NeoProperty();
    args.put("SurfaceIds", delList);

    return execute("DeleteIsolatedSurfaces", args);
  }

  public void isoSurfacesChanged(NeoProperty props)
  {
    // The rows are rebuilt on the calling thread, while the observer notice and the repaint are
    // deferred to the event thread; there the info and its table are looked up again, and the
    // repaint is skipped if either is null.
    getTotalIsoSurfInfo().updateTableData();
    EdtUtils.invokeLater( new Runnable() {
      public void run()
      {
        _isoSurfacesChangedObservable.notifyObservers();
        IsolatedSurfaceWidgetInfo info = getTotalIsoSurfInfo();
        IsolatedSurfaceTableData data;
        if(info != null && (data = info.getIsolatedSurfaceTableData()) != null)
          data.fireTableDataChanged();
      }
    });
  }

  public String journalChild (ClientServerObject child)
  {
    // The total-info child is journaled as a getTotalIsoSurfInfo() call on this controller; any
    // other child takes the parent class's journal text instead, and the prefix built here is
    // discarded.
    String j = asJournal() + ".";
    if (child == getTotalIsoSurfInfo())
      j = j + "getTotalIsoSurfInfo()";
    else
      j = super.journalChild(child);

    return j;
  }
}
