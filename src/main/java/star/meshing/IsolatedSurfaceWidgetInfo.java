/*
 * Client-side view of the isolated-surface results. Three parallel lists (ids, face counts, areas)
 * are read from this object's properties, and a lazily created IsolatedSurfaceTableData mirrors
 * them as rows. updateTableData copies the lists into the table. The marking, sorting and query
 * methods then work on table rows by their current position, and they fire table events so views
 * redraw. getMarkedSurfaceIds turns checked rows back into surface ids, which the controller uses
 * for deletion.
 */
package star.meshing;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.IntVectorArg;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;

public class IsolatedSurfaceWidgetInfo extends ClientServerObject
{
// Variables, members...
  IsolatedSurfaceTableData _tableData;

// Constructors and Destructor...
  public IsolatedSurfaceWidgetInfo (ClientServerObjectKey key)
  {
    super(key);
  }

// Public methods...
  public IntVector getIsolatedSurfaceIdList ()
  {
    return getIntVector("IsolatedSurfaceIdList");
  }

  public IntVector getFaceCountList ()
  {
    return getIntVector("IsolatedSurfaceFaceCountList");
  }

  public DoubleVector getSurfaceAreaList ()
  {
    return getDoubleVector("IsolatedSurfaceAreaList");
  }

  public int getNumSurfaces ()
  {
    IntVector surfaceIdList = getIsolatedSurfaceIdList();
    return surfaceIdList.size();
  }

  public int computeTotalFaceCount ()
  {
    IntVector faceCountList = getFaceCountList();
    // Sums the raw property list rather than the table rows, so the result does not depend on row
    // order or sorting.
    int total = 0;
    for (int i=0; i < faceCountList.size(); i++) {
      total += faceCountList.getComponent(i);
    }
    return total;
  }

  public double computeTotalFaceArea ()
  {
    DoubleVector areaList = getSurfaceAreaList();
    // Sums the raw areas from the property list, not the unit-converted values shown in the table.
    double total = 0.0;
    for (int i=0; i < areaList.size(); i++) {
      total += areaList.getComponent(i);
    }
    return total;
  }

  public void markSurfaceAtPos (int rowPos)
  {
    NeoJournableArgument[] args_array = {
      new NeoIntArg(rowPos)
    };
    methodToJournal("markSurfaceAtPos", args_array);

    // The cell event fires only when the mark actually changes, so marking an already marked row
    // raises no event.
    boolean marked = _tableData.getRowsCheckBox(rowPos);
    if(!marked) {
      _tableData.setRowsCheckBox(rowPos, true);
      _tableData.fireTableCellUpdated(rowPos, IsolatedSurfaceTableData.kCheckBoxColumn);
    }
  }

  public int getFaceCountAtPos (int rowPos)
  {
    return _tableData.getRowsFaceCount(rowPos);
  }

  public double getSurfaceAreaAtPos (int rowPos)
  {
    return _tableData.getRowsSurfaceArea(rowPos);
  }

  public boolean isSurfaceMarkedAtPos (int rowPos)
  {
    return _tableData.getRowsCheckBox(rowPos);
  }

  public int markSmallSurfaceAreas(double smallAreaValue)
  {
    int numSmall = 0;
    for(int i = 0; i < _tableData.getNumRows(); i++)
    {
      double curValue = _tableData.getRowsSurfaceArea(i);
      // The threshold is compared with the converted area stored in the table, so it is in
      // preferred units. The test is inclusive, and rows above it keep whatever mark they had;
      // with a threshold of 0.5, rows of 0.2 and 0.5 are marked and a row of 0.7 is left as it
      // was.
      if(curValue <= smallAreaValue) {
        numSmall++;
        _tableData.setRowsCheckBox(i, true);
      }
    }

    // One update event covers every row, whether or not its mark changed.
    _tableData.fireTableRowsUpdated(0, _tableData.getNumRows()-1);
    return numSmall;
  }

  public int markSmallFaceCounts(double smallFaceCount)
  {
    int numSmall = 0;
    for(int i = 0; i < _tableData.getNumRows(); i++) {
      int curValue = _tableData.getRowsFaceCount(i);
      // The int face count is widened to double for the inclusive test, e.g. a threshold of 3.0
      // marks rows with 1, 2 or 3 faces.
      if(curValue <= smallFaceCount) {
        _tableData.setRowsCheckBox(i, true);
        numSmall++;
      }
    }

    _tableData.fireTableRowsUpdated(0, _tableData.getNumRows()-1);
    return numSmall;
  }

  public void unmarkSurfaceAtPos(int rowPos)
  {
    NeoJournableArgument[] args_array = {
      new NeoIntArg(rowPos)
    };
    methodToJournal("unmarkSurfaceAtPos", args_array);

    boolean marked = _tableData.getRowsCheckBox(rowPos);
    if(marked) {
      _tableData.setRowsCheckBox(rowPos, false);
      _tableData.fireTableCellUpdated(rowPos, IsolatedSurfaceTableData.kCheckBoxColumn);
    }
  }

  public void markAllSurfaces()
  {
    methodToJournal("markAllSurfaces");

    for(int i = 0; i < _tableData.getNumRows(); i++)
      _tableData.setRowsCheckBox(i, true);

    _tableData.fireTableRowsUpdated(0, _tableData.getNumRows()-1);
  }

  public void unmarkAllSurfaces()
  {
    methodToJournal("unmarkAllSurfaces");

    for(int i = 0; i < _tableData.getNumRows(); i++)
      _tableData.setRowsCheckBox(i, false);

    _tableData.fireTableRowsUpdated(0, _tableData.getNumRows()-1);
  }

  public void invertMarkedSurfaces()
  {
    methodToJournal("invertMarkedSurfaces");

    // Flips every row; with marks on rows 0 and 2 of four, rows 1 and 3 end up marked.
    for(int i = 0; i < _tableData.getNumRows(); i++) {
      boolean curValue = _tableData.getRowsCheckBox(i);
      _tableData.setRowsCheckBox(i, !curValue);
    }

    _tableData.fireTableRowsUpdated(0, _tableData.getNumRows()-1);
  }

  public void toggleMarkOnRows(IntVector rowIndices)
  {
    NeoJournableArgument[] args_array = {
      new IntVectorArg(rowIndices)
    };
    methodToJournal("toggleMarkOnRows", args_array);

    boolean marked = false;
    int maxIndex = -1;
    // minIndex starts above any valid row and maxIndex below, so after the loop they span the
    // toggled rows; e.g. indices {5, 2, 7} fire one update for rows 2 to 7, which also covers the
    // untouched rows 3, 4 and 6.
    int minIndex = _tableData.getRowCount();
    for(int i = 0; i < rowIndices.size(); i++)
    {
      // Indices are positions in the table model's current row order.
      int modelIndex = rowIndices.getComponent(i);
      marked = _tableData.getRowsCheckBox(modelIndex);
      _tableData.setRowsCheckBox(modelIndex, !marked);

      if(modelIndex < minIndex)
        minIndex = modelIndex;
      if(modelIndex > maxIndex)
        maxIndex = modelIndex;
    }

    _tableData.fireTableRowsUpdated(minIndex, maxIndex);
  }

  public void sortByFaceCount(boolean ascendingOrder)
  {
    NeoJournableArgument[] args_array = {
      new NeoBoolArg(ascendingOrder)
    };
    methodToJournal("sortByFaceCount", args_array);
    // Row positions change after the sort, so any position-based call made afterwards refers to
    // the new order.
    _tableData.sortByFaceCount(ascendingOrder);
  }

  public void sortByArea(boolean ascendingOrder)
  {
    NeoJournableArgument[] args_array = {
      new NeoBoolArg(ascendingOrder)
    };
    methodToJournal("sortByArea", args_array);
    _tableData.sortByArea(ascendingOrder);
  }

  public void sortByMarked(boolean ascendingOrder)
  {
    NeoJournableArgument[] args_array = {
      new NeoBoolArg(ascendingOrder)
    };
    methodToJournal("sortByMarked", args_array);
    _tableData.sortByMarked(ascendingOrder);
  }

  public IntVector getMarkedSurfaceIds ()
  {
    // Ids are collected in current row order from the hidden id column; the result is empty when
    // nothing is marked or there are no rows.
    IntVector markedSurfIds = new IntVector();
    for (int i = 0; i < _tableData.getNumRows(); i++)
    {
      boolean curValue = _tableData.getRowsCheckBox(i);
      if(curValue)
        markedSurfIds.add(_tableData.rowIndexToSurfId(i));
    }
    return markedSurfIds;
  }

  public void updateTableData()
  {
    IntVector surfIds = getIsolatedSurfaceIdList();
    IntVector faceCounts = getFaceCountList();
    DoubleVector areas = getSurfaceAreaList();

    // The table is created before the lists are copied in, so the first refresh both builds the
    // model and fills it.
    if (_tableData == null)
      createIsolatedSurfaceTableData();

    _tableData.setIsoSurfData(surfIds, faceCounts, areas);
  }

  public void createIsolatedSurfaceTableData()
  {
    if (_tableData == null) {
      // only create the table data once
      IsolatedSurfaceDiagnosticsController isoCont = (IsolatedSurfaceDiagnosticsController) getParent();
      _tableData = new IsolatedSurfaceTableData(isoCont.getWidget());
    }
  }

  public IsolatedSurfaceTableData getIsolatedSurfaceTableData()
  {
    if(_tableData == null)
      createIsolatedSurfaceTableData();

    return _tableData;
  }
}
