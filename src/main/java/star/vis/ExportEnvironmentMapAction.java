/*
 * Menu action that exports the chosen environment maps: it opens an environment-map save chooser,
 * then asks the first map's manager to export all of them. That manager's exportEnvironmentMaps
 * skips any map it does not hold.
 */
package star.vis;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;

import star.base.neo.NeoFileChooser;
import star.coremodule.actions.FileChooserAction;
import star.coremodule.ui.ExportEnvironmentMapFileChooser;
import star.locale.annotation.StarAction;

@StarAction(display = "Export...")
public class ExportEnvironmentMapAction extends FileChooserAction
{
    private ExportEnvironmentMapFileChooser _fileChooser = null;

    public ExportEnvironmentMapAction()
    {
    }

    @Override
    protected NeoFileChooser createFileChooser()
    {
        // Kept in a field because fileSelected reads the chooser's relative-paths option, so
        // createFileChooser must run before fileSelected.
        _fileChooser = new ExportEnvironmentMapFileChooser(
                getRootProcessObject(), true);
        return _fileChooser;
    }

    @Override
    protected void fileSelected(File selectedFile)
    {
        Collection<EnvironmentMap> envMaps = this.lookupObjects(
                EnvironmentMap.class);
        if (!envMaps.isEmpty())
        {
            Iterator<? extends EnvironmentMap> iter = envMaps.iterator();
            EnvironmentMapManager envMapManager = iter.next().getManager();
            envMapManager.exportEnvironmentMaps(
                    selectedFile.getAbsolutePath(),
                    _fileChooser.getUseRelativeFilePaths(), envMaps);
        }
    }

}
