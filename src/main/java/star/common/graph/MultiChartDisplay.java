/*
 * Deprecated JCTable whose no-argument constructor hides row and column labels, sizes every row
 * and column to 170 pixels, gives all cells one bordered copy of the default style and sets the
 * selection policy.
 */
package star.common.graph;

import com.klg.jclass.table.CellStyleModel;
import com.klg.jclass.table.JCCellBorder;
import com.klg.jclass.table.JCCellStyle;
import com.klg.jclass.table.JCTable;
import com.klg.jclass.table.TableDataModel;

@Deprecated
public class MultiChartDisplay extends JCTable {
    public MultiChartDisplay() {
        super();
        setColumnLabelDisplay(false);
        setRowLabelDisplay(false);
        setPixelHeight(JCTable.ALL, 170);
        setPixelWidth(JCTable.ALL, 170);
        CellStyleModel style = getDefaultCellStyle();
        JCCellStyle cellStyle = new JCCellStyle(style);
        cellStyle.setCellBorder(new JCCellBorder(5));
        setCellStyle(JCTable.ALL, JCTable.ALL, cellStyle);

        //need to make sure to remove this if multi select is desired
        setSelectionPolicy(1);
    }

    /**
     * Sets only the data source; none of the sizing, label, border or selection settings of the
     * no-argument constructor are applied.
     */
    public MultiChartDisplay(TableDataModel tdm) {
        setDataSource(tdm);
    }

    public void setTableDataModel(TableDataModel tdm) {
        setDataSource(tdm);
    }

    public static void main(String args[]) {
    }

}
