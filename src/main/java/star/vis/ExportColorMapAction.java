/*
 * Menu action that exports the chosen color maps: it opens a save chooser limited to the .colormap
 * extension, then hands every LookupTable that lookupObjects returns to one manager's
 * exportLookupTables.
 */
package star.vis;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;

import star.base.neo.NeoFileChooser;
import star.coremodule.actions.FileChooserAction;
import star.coremodule.ui.StarFileSaveChooser;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display = "Export...")
public class ExportColorMapAction extends FileChooserAction
{
    @StarField("Color Maps (*.colormap)")
    private final static String COLORMAP_DESC;
    private final static String COLORMAP_EXT = "colormap";
    private StarFileSaveChooser _fileChooser = null;

    public ExportColorMapAction()
    {
    }

    /**
     * Fills the localized chooser description once, when the class loads.
     */
    static
    {
        COLORMAP_DESC = Localizer.getField("COLORMAP_DESC");
    }

    @Override
    protected NeoFileChooser createFileChooser()
    {
        _fileChooser = new StarFileSaveChooser(new String[]
            {
                COLORMAP_EXT
            }, new String[]
            {
                COLORMAP_DESC
            }, null, this.getRootProcessObject().getRootObject(), true);
        return _fileChooser;
    }

    @Override
    protected void fileSelected(File selectedFile)
    {
        Collection<LookupTable> lookupTables = this.lookupObjects(LookupTable.class);
        if (!lookupTables.isEmpty())
        {
            Iterator< ? extends LookupTable> iter;
            iter = lookupTables.iterator();
            // The first table's manager exports the whole collection, including tables from any
            // other manager.
            LookupTableManager lutManager = iter.next().getLookupTableManager();
            lutManager.exportLookupTables(selectedFile.getAbsolutePath(), lookupTables);
        }
    }
}
