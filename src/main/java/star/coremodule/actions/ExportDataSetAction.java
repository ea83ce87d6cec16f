/*
 * Exports the selected data set to a file picked in a tabular export chooser, and passes the
 * delimiter chosen there to the data set's parent manager, which writes the CSV.
 */
package star.coremodule.actions;

import java.io.File;

import star.base.neo.NeoFileChooser;
import star.common.graph.DataSet;
import star.coremodule.ui.ExportTabularFileChooser;
import star.locale.annotation.StarAction;
import star.vis.DataSetManager;

@StarAction(display = "Export...")
public class ExportDataSetAction extends FileChooserAction
{
    ExportTabularFileChooser _fc;

    @Override
    protected NeoFileChooser createFileChooser() {
        _fc = new ExportTabularFileChooser(getRootProcessObject(), true);
        return _fc;
    }

    @Override
    protected String iconResource() {
        return "star/coremodule/actions/icons/NotImplementedActionIcon.gif";
    }

    @Override
    protected void fileSelected(File selectedFile)
    {
        // With no data set in the lookup, nothing is written; the delimiter is read from the
        // chooser that createFileChooser kept in _fc.
        DataSet ds = lookupObject(DataSet.class);      
        if (ds != null) {
            ((DataSetManager) ds.getParent()).writeCSVDataSet(ds, selectedFile, _fc.getDelimiter());
        }
    }
}
