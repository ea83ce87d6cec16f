package star.common.graph;

import com.klg.jclass.chart.data.JCFileDataSource;

import java.io.File;
import java.util.Collection;
import java.util.Vector;

import star.common.TestDataSet;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.DataSetManager;

/**
 * This class will provide a hook to create
 * data sets, mark them as having chart styles and keeping them all in one place
 */
public class JCCustomizedFileDataSource extends JCFileDataSource {
    @StarField("X Values")
    private static final String X_VALUES = Localizer.getField("X_VALUES");
    @StarField("Y Values")
    private static final String Y_VALUES = Localizer.getField("Y_VALUES");

    private Vector datasets;
    private DataSetManager _manager;
    private ChartStyleManager chartStyleManager;
    //value definitions for setStyleMode(int)
    public static final int NONE = 0;
    public static final int LINE_MODE = 1;
    public static final int SYMBOL_MODE = 2;
    //default will provide both line and symbol
    public int chartStyleMode = NONE;

    public JCCustomizedFileDataSource(DataSetManager manager, File file)
            throws Exception {
        super(file);
        datasets = new Vector();
        _manager = null;
        chartStyleManager = new ChartStyleManager(0);
        _manager = manager;
    }

    /**
     * To change the chart style mode from its default
     * @param mode one of NONE, LINE_MODE or SYMBOL_MODE
     */
    public void setStyleMode(int mode){
        chartStyleMode = mode;
    }

    /**
     * Builds one TestDataSet per series in the file, styles it and appends it. Nothing clears the
     * list first, so a second call adds another copy of every series.
     */
    public void extract() throws Exception {
        String[] legendNames = getSeriesLabels();
        for (int i = 0; i < getNumSeries(); i++) {
            TestDataSet ds = null;
            // A series with no legend name keeps the manager's default presentation name.
            if (legendNames[i] == null || legendNames[i].equals("")) {
                ds = _manager.createTestDataSet();
            }
            else {
                ds = _manager.createTestDataSet();
                ds.setPresentationName(legendNames[i]);
            }
            ds.loadXYData(getXSeries(i), getYSeries(i));
            String labelPrefix = legendNames[i] == null ? "" : legendNames[i] + " ";
            ds.setXLabel(labelPrefix + X_VALUES);
            ds.setYLabel(labelPrefix + Y_VALUES);
            setChartStyle(ds);
            datasets.add(ds);
        }
    }

    /**
     * Colors always come from the current chart style. The mode only decides whether the line, the
     * symbol or both are shown, and style 0 hides that part. Any mode other than LINE_MODE or
     * SYMBOL_MODE shows both.
     */
    private void setChartStyle(DataSet ds) {
        ChartStyle cs = chartStyleManager.getCurrentChartStyle();
        if (chartStyleMode == LINE_MODE){
            ds.getLineStyle().setColor(cs.getLineColor());
            ds.getSymbolStyle().setColor(cs.getSymbolColor());
            //change ds so that it is only a line chart
            ds.getLineStyle().setStyle(Lines.SOLID);
            ds.getSymbolStyle().setStyle(Symbols.NONE);
        }
        else if(chartStyleMode == SYMBOL_MODE){
            ds.getLineStyle().setColor(cs.getLineColor());
            ds.getSymbolStyle().setColor(cs.getSymbolColor());
            //change ds so that it is only a symbol
            ds.getLineStyle().setStyle(Lines.NONE);
            ds.getSymbolStyle().setStyle(9); // any number will work since 0 causes it to be NONE
        }
        else {
            //chart style mode is NONE
            ds.getLineStyle().setColor(cs.getLineColor());
            ds.getSymbolStyle().setColor(cs.getSymbolColor());
            //show both the line and the symbol
            ds.getLineStyle().setStyle(Lines.SOLID);
            ds.getSymbolStyle().setStyle(9); // any number will work since 0 causes it to be NONE
        }
        ds.setHasStyle(true);
    }

    /**
     * Returns the live list, not a copy, so callers see later extract() additions.
     */
    public Collection getDataSets() {
        return datasets;
    }

    /**
     * Throws if extract() has not run or the file held no series, since the list is then empty.
     */
    public DataSet getFirstDataSet() {
        return (DataSet) datasets.get(0);
    }


}
