/*
 * Presents several table models side by side as a single table model, with their columns laid out
 * one after another in list order. initializeDatasets builds two parallel arrays once, at
 * construction, that translate each combined column index into a source model and a column inside
 * it; getColumnName and getValueAt both read these arrays. The row count is the largest row count
 * among the sources, and synchronizeData passes the call on to the sources.
 */
package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.table.TableModel;

import star.annotation.Internal;
import star.common.graph.StarTableModel;

/**
 * This model is used to collate multiple {@link TableModel}s into a single one.
 * 
 * @internal
 */
@Internal
public class CollatedTableModel implements StarTableModel {
    private List<TableModel> _tableModels = new ArrayList<TableModel>();
    /**
     * Both arrays have one slot per combined column: for column c, _columnToSeriesMapping[c] is
     * the index of its source model and _columnToRemainderMapping[c] is the column within that
     * model.
     */
    private int[] _columnToSeriesMapping;
    private int[] _columnToRemainderMapping;
    private int _numColumns = 0;

    /**
     * It adds to _numColumns rather than resetting it, so it runs exactly once per instance, after
     * _tableModels is filled. Example: models with 2 and 3 columns give 5 columns, series mapping
     * [0,0,1,1,1] and remainder mapping [0,1,0,1,2].
     */
    private void initializeDatasets() {
        for(TableModel tm : _tableModels) {
            _numColumns += tm.getColumnCount();
        }

        _columnToSeriesMapping = new int[_numColumns];
        _columnToRemainderMapping = new int[_numColumns];
        int currentColumn = 0;
        for (int currentSeries = 0; currentSeries < _tableModels.size(); currentSeries++) {
            for (int i = 0; i < _tableModels.get(currentSeries).getColumnCount(); i++) {
                _columnToSeriesMapping[currentColumn] = currentSeries;
                _columnToRemainderMapping[currentColumn] = i;
                currentColumn++;
            }
        }
    }

    /**
     * Base Constructor
     */
    public CollatedTableModel(Collection<TableModel> tms) {
        super();

        _tableModels.addAll(tms);
        initializeDatasets();
    }

    /**
     * Base Constructor
     */
    public CollatedTableModel(Stream<TableModel> tms) {
        super();

        // Replaces the empty default list with the stream's elements in encounter order, and that
        // order fixes the column order.
        _tableModels = tms.collect(Collectors.toList());
        initializeDatasets();
    }

    /** {@inheritDoc} */
    @Override
    public void synchronizeData() {
        // Only sources that are StarTableModels have a synchronize step; plain TableModels are
        // skipped.
        for (TableModel tm : _tableModels) {
            if (tm instanceof StarTableModel) {
                StarTableModel stm = (StarTableModel) tm;
                stm.synchronizeData();
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public int getColumnCount() {
        return _numColumns;
    }

    /** {@inheritDoc} */
    @Override
    public int getRowCount() {
        // With no source models the sentinel survives the loop and is mapped to 0 rows.
        int maxLength = Integer.MIN_VALUE + 1;
        for (TableModel tm : _tableModels) {
            int len = tm.getRowCount();
            if (len > maxLength) {
                maxLength = len;
            }
        }
        if (maxLength == Integer.MIN_VALUE + 1) {
            maxLength = 0;
        }
        return maxLength;
    }

    /** {@inheritDoc} */
    @Override
    public String getColumnName(int col) {
        // An index outside the combined range returns null instead of throwing.
        if (col >= 0 && col < _columnToSeriesMapping.length) {
            int series = _columnToSeriesMapping[col];
            int remainder = _columnToRemainderMapping[col];
            if (getColumnCount() > 0 && series < _tableModels.size()) {
                TableModel tm = _tableModels.get(series);
                if (remainder < tm.getColumnCount()) {
                    return tm.getColumnName(remainder);
                }
            }
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public Object getValueAt(int _row, int _column) {
        if (_column >= 0 && _column < _columnToSeriesMapping.length) {
            TableModel tm = null;
            if(_columnToSeriesMapping[_column] < _tableModels.size()) {
                tm = _tableModels.get(_columnToSeriesMapping[_column]);
                int remainder = _columnToRemainderMapping[_column];
                if(remainder < tm.getColumnCount()) {
                    // A model shorter than the longest one gives null for rows beyond its own
                    // count.
                    if (_row < tm.getRowCount()) {
                        return tm.getValueAt(_row, remainder);
                    }
                }
            }
        }
        return null;
    }

}
