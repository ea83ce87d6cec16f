/*
 * Exports the single selected plot as a PNG, JPEG or PDF file. createFileChooser looks up the
 * plot, reads its on-screen renderer size and opens an image chooser seeded with the settings of
 * the last accepted export. fileSelected copies the chosen size and options back into this
 * action's fields and runs ExportPlotOperation, which encodes the plot into the chosen file.
 * createFileChooser must run before fileSelected, because it sets _plot and _fileChooser, which
 * fileSelected and the operation both read.
 */
package star.coremodule.actions;

import java.io.File;
import java.util.Collection;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoFileChooser;
import star.base.neo.NeoFileUtils;
import star.base.neo.UserException;
import star.common.CanvasCollectionRenderer;
import star.common.StarPlot;
import star.coremodule.RootProcessObject;
import star.coremodule.ui.ExportPlotImageFileChooser;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.vis.ScreenResolutionEnum;

@StarAction(display = "Hardcopy...")
public class ExportPlotImageAction extends FileChooserAction
{
    /**
     * Replaced by a new chooser on each createFileChooser call; fileSelected reads the user's
     * choices back from it.
     */
    private ExportPlotImageFileChooser _fileChooser = null;
    /**
     * The plot found when the chooser was built; ExportPlotOperation encodes this plot, not
     * whatever is selected later.
     */
    private StarPlot _plot = null;

    @StarField("PNG files")
    private static final String PNG_FILES_DESC = Localizer.getField("PNG_FILES_DESC");

    @StarField("JPEG files")
    private static final String JPG_FILES_DESC = Localizer.getField("JPG_FILES_DESC");

    @StarField("PDF files")
    private static final String PDF_FILES_DESC = Localizer.getField("PDF_FILES_DESC");

    @StarField("%1$s (*.%2$s)")
    private static final String DESC_FORM = Localizer.getField("DESC_FORM");

    // Hardcopy format codes: 0 = PNG, 1 = JPEG, 3 = PDF
    private static final String[] extensions = { StarPlot.getHardcopyExtension(0),
                                                 StarPlot.getHardcopyExtension(1),
                                                 StarPlot.getHardcopyExtension(3) };

    /**
     * Each entry fills DESC_FORM with a localized description and the matching extension, giving
     * "<description> (*.<extension>)"; descriptions[i] describes extensions[i], so both arrays
     * must keep the same order.
     */
    private static final String[] descriptions = { String.format(DESC_FORM, PNG_FILES_DESC, extensions[0]),
                                                  String.format(DESC_FORM, JPG_FILES_DESC, extensions[1]),
                                                  String.format(DESC_FORM, PDF_FILES_DESC, extensions[2]) };

    public final static int DEFAULT_WIDTH = 1280;
    public final static int DEFAULT_HEIGHT = 1024;
    @Deprecated
    public static final boolean DEFAULT_SCREEN_RESOLUTION_ON = true;
    public static final boolean DEFAULT_USE_ANTI_ALIASING = true;
    public static final boolean DEFAULT_TRANSPARENT_BACKGROUND = false;
    public static final ScreenResolutionEnum DEFAULT_RESOLUTION = ScreenResolutionEnum.CUSTOM;
    public final static int MAX_WIDTH = 16384;
    public final static int MAX_HEIGHT = MAX_WIDTH;

    /**
     * Both stay -1 until the first accepted export, then hold the last chosen width and height so
     * the next chooser reopens with them.
     */
    private int _xres; // The resolution of the exported image
    private int _yres;
    private boolean _useAntiAliasing;
    private boolean _transparentBackground;

    private File _currentFile = null;

    private ScreenResolutionEnum _resolution;

    public ExportPlotImageAction()
    {
        super();

        _currentFile = null;
        _xres = -1;
        _yres = -1;
        _useAntiAliasing = DEFAULT_USE_ANTI_ALIASING;
        _transparentBackground = DEFAULT_TRANSPARENT_BACKGROUND;

        _resolution = DEFAULT_RESOLUTION;
    }

    @Override
    public void setEnabled(boolean v)
    {
        // Disabling always passes through; enabling succeeds only when exactly one plot is
        // selected, since createFileChooser looks up a single plot.
        if (!v) {
            super.setEnabled(v);
        } else {
            final Collection plots = lookupObjects(StarPlot.class);
            super.setEnabled(plots.size() == 1);
        }
    }

    @Override
    protected NeoFileChooser createFileChooser()
    {
        _plot = lookupObject(StarPlot.class);

        // Stays -1 when there is no renderer or either side is 5 pixels or less: an 800 x 600
        // canvas gives 800 and 600, while 800 x 4 leaves both at -1.
        int screenXRes = -1;
        int screenYRes = -1;
        CanvasCollectionRenderer renderer = _plot.getCanvasCollectionRenderer();
        if (renderer != null)
        {
            int w = renderer.getWidth();
            int h = renderer.getHeight();
            if (w > 5 && h > 5)
            {
                screenXRes = w;
                screenYRes = h;
            }
        }

        // Hands over the last chosen file, resolution, size and flags so a repeated export starts
        // from the previous settings, plus the plot's aspect ratio and its orientation.
        _fileChooser = new ExportPlotImageFileChooser(extensions, 
                                                      descriptions, 
                                                      _plot.getPresentationName(), 
                                                      _currentFile, 
                                                      getRootProcessObject(), 
                                                      _xres, 
                                                      _yres, 
                                                      screenXRes, 
                                                      screenYRes, 
                                                      _plot.getAspectRatio(), 
                                                      _plot.getAspectRatioOrientation(), 
                                                      _resolution, 
                                                      _useAntiAliasing, 
                                                      _transparentBackground);

        return _fileChooser;
    }

    @Override
    protected void fileSelected(File selectedFile)
    {
        // Report an error for existing files that are not writable.
        if ((selectedFile.exists()) && (!selectedFile.canWrite()))
        {
            // Returns before any field is updated, so the next chooser still shows the settings of
            // the last accepted export.
            NeoErrorManager.getSingleton().notify(new UserException(String.format(NeoFileUtils.PERMISSION_FORM, selectedFile.getPath())));
            return;
        }

        // Kept for the next createFileChooser; the resolution choice is only stored for the
        // chooser, while the operation receives the pixel width and height.
        _currentFile = selectedFile;
        _resolution = _fileChooser.getResolution();
        _useAntiAliasing = _fileChooser.getUseAntiAliasing();
        _transparentBackground = _fileChooser.getTransparentBackground();

        _xres = _fileChooser.getXResolution();
        _yres = _fileChooser.getYResolution();

        // The operation copies these values now, so later changes to the action's fields do not
        // alter this export.
        ExportPlotOperation eo = new ExportPlotOperation(getRootProcessObject(), selectedFile, _xres, _yres, _useAntiAliasing, _transparentBackground);
        eo.execute();
    } 

    /**
     * Root-locked operation that writes _plot to the chosen file using the width, height and flags
     * captured when it was constructed.
     */
    @StarOperation(title = "export plot")
    private class ExportPlotOperation extends RootLockOperation
    {
        private File _selectedFile = null;
        private int x, y;
        private boolean _useAntiAliasing;
        private boolean _transparentBackground;

        public ExportPlotOperation(RootProcessObject rootProcObj, File selectedFile, int xres, int yres, boolean useAntiAliasing, boolean transparentBackground)
        {
            super(rootProcObj);
            _selectedFile = selectedFile;

            x = xres;
            y = yres;
            _useAntiAliasing = useAntiAliasing;
            _transparentBackground = transparentBackground;
        }

        protected void performAction()
        {
            Thread t = new Thread() {
                public void run()
                {
                    // The extension of the file name is what selects the output format passed to
                    // encode.
                    String ext = NeoFileUtils.getExtension(_selectedFile);
                    _plot.encode(_selectedFile.getAbsolutePath(), ext, x, y, _useAntiAliasing, _transparentBackground);
                }
            };
            t.run();
        }
    }
}
