package star.coremodule.actions;

import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoFileChooser;
import star.base.neo.NeoFileUtils;
import star.base.neo.UserException;
import star.coremodule.ui.ExportSceneImageFileChooser;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.AspectRatioEnum;
import star.vis.AspectRatioOrientationEnum;
import star.vis.Scene;
import star.vis.ScreenResolutionEnum;
import star.vis.StarCanvas;
import star.vis.scenegraph.DrawableScene;
import star.vis.ui.SceneNode;

/**
 * Writes one image per selected scene. The chooser's settings are kept in fields so that the next
 * dialog opens with the values used last.
 */
@StarAction(display = "Hardcopy...")
@SuppressWarnings({"unchecked", "MagicNumber"})
public class ExportSceneImageAction extends FileChooserAction
{
    private ExportSceneImageFileChooser _fileChooser = null;
    // Set by createFileChooser. fileSelected reads it, so the chooser must be created before a
    // file is selected.
    private List<SceneNode> _sceneNodes = null;
    // The scenes that were given a resolution entry, in the same order as that list.
    private List<SceneNode> _exportSceneNodes = null;
    private int _magnification;
    private int _xres;
    private int _yres;
    private star.vis.ScreenResolutionEnum _resolution;
    private boolean _useAntiAliasing;
    private boolean _transparentBackground;
    private File _currentFile = null;
    
    @StarField("PNG files (*.png)")
    private static final String PNG_FILES_DESC = Localizer.getField("PNG_FILES_DESC");
    @StarField("Windows Bitmap files (*.bmp)")
    private static final String BMP_FILES_DESC = Localizer.getField("BMP_FILES_DESC");
    @StarField("PNM files (*.pnm)")
    private static final String PNM_FILES_DESC = Localizer.getField("PNM_FILES_DESC");
    @StarField("JPEG files (*.jpg)")
    private static final String JPG_FILES_DESC = Localizer.getField("JPG_FILES_DESC");
    @StarField("PostScript files (*.ps)")
    private static final String PS_FILES_DESC = Localizer.getField("PS_FILES_DESC");

    // This array and descriptions are paired by index, so their order must stay in step.
    protected static final String[] extensions = {"png", "bmp", "pnm", "jpg", "ps"};
    protected static final String[] descriptions = {PNG_FILES_DESC, BMP_FILES_DESC, PNM_FILES_DESC, JPG_FILES_DESC, PS_FILES_DESC};
    
    public static final int DEFAULT_MAGNIFICATION = 1;
    public static final int DEFAULT_WIDTH = 1280;
    public static final int DEFAULT_HEIGHT = 1024;
    /**
     * @deprecated
     * This value is always true
     */
    @Deprecated
    public static final boolean DEFAULT_USE_SCREENRES_ON = true;
    public static final boolean DEFAULT_USE_ANTI_ALIASING = true;
    public static final boolean DEFAULT_TRANSPARENT_BACKGROUND = false;
    public static final star.vis.ScreenResolutionEnum DEFAULT_RESOLUTION = star.vis.ScreenResolutionEnum.CUSTOM;

    /** The max magnification is 10x */
    public static final int MAX_MAGNIFICATION = 10;
    /** The maximum X screen shot resolution (Larger than 8k (7680) */
    public static final int MAX_WIDTH = 16384;
    /** The maximum Y screen shot resolution  (Larger than 8k (7680) */ 
    public static final int MAX_HEIGHT = 16384;

    public ExportSceneImageAction()
    {
        super();

        _currentFile = null;

        // -1 means no size has been chosen yet. It is passed to the chooser on first open and
        // replaced after a selection by the first export resolution.
        _xres = -1;
        _yres = -1;

        _magnification = DEFAULT_MAGNIFICATION;
        _useAntiAliasing = DEFAULT_USE_ANTI_ALIASING;
        _transparentBackground = DEFAULT_TRANSPARENT_BACKGROUND;

        _resolution = DEFAULT_RESOLUTION;

    }
    
    // A request to disable is always honoured. A request to enable succeeds only while at least
    // one scene node is selected.
    public void setEnabled(boolean b)
    {
        if(b==false)
            super.setEnabled(b);
        else
            super.setEnabled(canEnable());
    }
    
    protected boolean canEnable()
    {
        Collection col = lookupObjects(SceneNode.class);
        return col.size() > 0;
    }
    
    // Takes a snapshot of the selected scene nodes. Only scenes that have a render window add a
    // resolution entry, so the list can be shorter than _sceneNodes. If several scenes use
    // advanced rendering, ds holds the last one's drawable scene.
    protected NeoFileChooser createFileChooser()
    {
        _sceneNodes = new ArrayList(lookupObjects(SceneNode.class));
        _exportSceneNodes = new ArrayList<SceneNode>();
        AspectRatioEnum aspectRatio = AspectRatioEnum.FIT_SCREEN;
        AspectRatioOrientationEnum aspectRatioOrientation = AspectRatioOrientationEnum.LANDSCAPE;
        DrawableScene ds = null;
        
        List<ExportSceneImageFileChooser.Resolution> sceneResolutionList = new ArrayList<ExportSceneImageFileChooser.Resolution>();
        for (SceneNode sceneNode : _sceneNodes)
        {
            Scene scene = sceneNode.getScene();
            StarCanvas renderWindow = scene.getRenderWindow();
            if (renderWindow != null)
            {                
                if (scene.getAdvancedRenderingEnabled())
                    ds = scene.getDrawableScene();
                    
                Dimension renderWindowSize;
                // A window 5 pixels or less in either direction is treated as having no usable
                // size, and a default size is used instead.
                if (renderWindow.getSize().width > 5 && renderWindow.getSize().height > 5)
                {
                    renderWindowSize = renderWindow.getSize();
                }
                else
                {
                    if (scene.getAspectRatio() == AspectRatioEnum.FIT_SCREEN)
                    {
                        // For fit screen use the default width and height
                        renderWindowSize = new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT);
                    }
                    else
                    {
                        Dimension arDim = scene.getAspectRatio().getDimension(scene.getAspectRatioOrientation());
                        // Width is fixed at DEFAULT_WIDTH and height follows the aspect ratio. For
                        // example, a 16:9 ratio gives 1280 * 9 / 16 = 720. Multiplying before
                        // dividing keeps the integer result from truncating early.
                        int height = DEFAULT_WIDTH * arDim.height / arDim.width;
                        renderWindowSize = new Dimension(DEFAULT_WIDTH, height);
                    }
                }
                sceneResolutionList.add(new ExportSceneImageFileChooser.Resolution(renderWindowSize, scene.getAspectRatio(), scene.getAspectRatioOrientation()));
                _exportSceneNodes.add(sceneNode);
            }
        }        

        _fileChooser = new ExportSceneImageFileChooser(extensions, descriptions, getDefaultFileName(_sceneNodes), 
                                                       _currentFile, this.getRootProcessObject(), 
                                                       _xres, _yres, _magnification, _useAntiAliasing, _transparentBackground, 
                                                       ds,
                                                       _resolution, sceneResolutionList);

        return _fileChooser;
    }
    
    // Gives a name only when exactly one scene node is passed, and null for any other count. The
    // name is the session file name without its extension ("star" if there is none), plus "_" and
    // the sanitized scene display name when that name is non-empty.
    public static String getDefaultFileName(Collection<SceneNode> sceneNodes)
    {
        String defaultName = null;
    
        if (sceneNodes.size()==1)
        {
            SceneNode sceneNode = sceneNodes.iterator().next();
            defaultName = NeoFileUtils.getNameMinusExtension(sceneNode.getRootObject().getSessionPath());
            
            if (defaultName == null || defaultName.isEmpty())
                defaultName = "star";
            
            String sceneName = sceneNode.getDisplayName();
            if ( sceneName == null || sceneName.isEmpty() ) {
            }
            else
            {
                defaultName += "_" + NeoFileUtils.sanitizeName(sceneName);
            }
        }
        
        return defaultName;
    }
        
    protected void fileSelected(File selectedFile)
    {
        // get the scene data ready for the file writing thread
        if (_sceneNodes.size()==1 && selectedFile.exists() && !selectedFile.canWrite())
        {
            NeoErrorManager.getSingleton().notify(new UserException(String.format(NeoFileUtils.PERMISSION_FORM, selectedFile.getPath())));
            return;
        }
        
        // These values are kept so the next dialog reopens with them.
        _currentFile = selectedFile;        
        _resolution = _fileChooser.getResolution();
        _useAntiAliasing = _fileChooser.getUseAntiAliasing();
        _transparentBackground = _fileChooser.getTransparentBackground();
        _magnification = _fileChooser.getMagnification();      
        
        final List<Dimension> resolutions = _fileChooser.getExportResolutions();
      

        // Only the first export resolution is remembered for the next dialog. An empty list keeps
        // the previous values.
        if (!resolutions.isEmpty())
        {
            Dimension firstDim = resolutions.iterator().next();
            _xres = firstDim.width;
            _yres = firstDim.height;
        }
         
        final List<SceneNode> sceneNodes = _exportSceneNodes;
        final boolean multipleScenes = _sceneNodes.size() > 1;
        final int magnification = _magnification;
        final boolean useAntiAliasing = _useAntiAliasing;
        final boolean transparentBackground = _transparentBackground;

        // write file in it's own thread because the Scene.printAndWait()
        // does not return until the rendering is complete, so 
        // update in GUI while waiting for render.
        Thread t = new Thread()
        {
            public void run()
            {
                //If multiple files are required then we need to
                //parse out the filename that is selected and 
                //append an index
                
                File dir = selectedFile.getParentFile();
                String base = NeoFileUtils.getNameMinusExtension(selectedFile);
                base = NeoFileUtils.sanitizeName(base);
                String ext = NeoFileUtils.getExtension(selectedFile);
                
                // Scenes and resolutions are paired by index. Any scene beyond the number of
                // resolutions is not exported.
                int sceneCount = Math.min( sceneNodes.size(), resolutions.size());
                for (int i=0; i < sceneCount; i++ )
                {
                    File f = selectedFile;
                    SceneNode sceneNode = sceneNodes.get(i);
                    Scene currentScene = sceneNode.getScene();

                    Dimension dim = resolutions.get(i);
                    // With several scenes each file is named base_index.ext in the selected
                    // directory; for example, "plot.png" and three scenes give plot_0.png,
                    // plot_1.png and plot_2.png. A path with no parent gives a relative name.
                    if ( multipleScenes)
                    {
                        String name = base + "_" + i + "." + ext;
                        f = dir == null ? new File(name) : new File(dir, name);
                    }
                    // Each image is journaled only after printAndWait has returned for it.
                    currentScene.printAndWait(f, magnification, dim.width, dim.height, useAntiAliasing, transparentBackground);
                    currentScene.journalHardCopy(magnification, f, dim.width, dim.height, useAntiAliasing, transparentBackground);
                }
            }
        };        
        t.start();
    }
    
    /**
     * Retrieves the magnification.
     * 
     * @return Returns the _magnification.
     */
    protected int getMagnification()
    {
        return _magnification;
    }

    /**
     * Sets the magnification to be used for saving the image.
     * 
     * @param magnification
     *            The desired magnification.
     */
    protected void setMagnification(int _magnification)
    {
        this._magnification = _magnification;
    }

    /**
     * Retrieves the x-resolution.
     * 
     * @return Returns the _xres.
     */
    protected int getXres()
    {
        return _xres;
    }

    /**
     * Sets the x resolution to be used for saving the image.
     * 
     * @param xres
     *            The desired resolution in x.
     */
    protected void setXres(int _xres)
    {
        this._xres = _xres;
    }

    /**
     * Retrieves the y-resolution.
     * 
     * @return Returns the _yres.
     */
    protected int getYres()
    {
        return _yres;
    }

    /**
     * Sets the y resolution to be used for saving the image.
     * 
     * @param yres
     *            The desired resolution in y.
     */
    protected void setYres(int _yres)
    {
        this._yres = _yres;
    }

    /**
     * Retrieves the current resolution enum.
     * 
     * @return Returns the _resolution.
     */
    protected star.vis.ScreenResolutionEnum getResolution()
    {
        return _resolution;
    }

    /**
     * Sets the resolution enum.
     * 
     * @param resolution
     *            The desired resolution enum.
     */
    protected void setResolution(star.vis.ScreenResolutionEnum _resolution)
    {
        this._resolution = _resolution;
    }

    /**
     * Retrieves the current anti-aliasing flag.
     * 
     * @return Returns the _useAntiAliasing.
     */
    protected boolean isUseAntiAliasing()
    {
        return _useAntiAliasing;
    }

    /**
     * Sets the anti-aliasing flag
     * 
     * @param useAntiAliasing
     *            The value to assign to _useAntiAliasing.
     */
    protected void setUseAntiAliasing(boolean _useAntiAliasing)
    {
        this._useAntiAliasing = _useAntiAliasing;
    }

    /**
     * Retrieves the current transparent background flag.
     * 
     * @return Returns the _transparent background.
     */
    protected boolean isTransparentBackground()
    {
        return _transparentBackground;
    }

    /**
     * Sets the transparent background flag
     * 
     * @param transparentBackground
     *            The value to assign to _transparentBackground.
     */
    protected void setTransparentBackground(boolean _transparentBackground)
    {
        this._transparentBackground = _transparentBackground;
    }

    /**
     * Retrieves the current file.
     * 
     * @return Returns the _currentFile.
     */
    protected File getCurrentFile()
    {
        return _currentFile;
    }

    /**
     * Sets the current file.
     * 
     * @param currentFile
     *            The value to assign to _currentFile.
     */
    protected void setCurrentFile(File _currentFile)
    {
        this._currentFile = _currentFile;
    }

    /**
     * Retrieves the file chooser. May be null prior to the first use of the
     * dialog.
     * 
     * @return Returns the _fileChooser.
     */
    protected ExportSceneImageFileChooser getFileChooser()
    {
        return _fileChooser;
    }

    /**
     * Sets the file chooser.
     * 
     * @param fileChooser
     *            The desired file chooser.
     */
    protected void setFileChooser(ExportSceneImageFileChooser _fileChooser)
    {
        this._fileChooser = _fileChooser;
    }

}
