package star.coremodule.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

import org.openide.util.RequestProcessor;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoFileUtils;
import star.base.neo.NeoGui;
import star.common.ui.ResolutionIntegerField;
import star.coremodule.RootProcessObject;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.ExportSceneImageAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.AspectRatioEnum;
import star.vis.AspectRatioOrientationEnum;
import star.vis.EdtUtils;
import star.vis.ScreenResolutionEnum;
import star.vis.scenegraph.DrawableScene;
import star.vis.ui.SceneNode;

@SuppressWarnings("serial")
public class ExportSceneImageFileChooser extends StarFileSaveChooser
{
    @StarField("Use Screen Resolution") static final String USE_SCREEN_RES 
        = Localizer.getField("USE_SCREEN_RES");

    @StarField("Use Anti-Aliasing") static final String USE_ANTI_ALIASING
        = Localizer.getField("USE_ANTI_ALIASING");
    
    @StarField("Transparent Background") static final String TRANSPARENT_BACKGROUND
        = Localizer.getField("TRANSPARENT_BACKGROUND");

    private JSpinner magField;
    private ResolutionIntegerField xres;
    private ResolutionIntegerField yres;
    private int xResValue;
    private int yResValue;
    
    /**
     * Guards against re-entry. Setting xres/yres values fires their document listeners, and
     * setting the combo selection fires resolutionComboListener. While this flag is true, those
     * listeners do nothing, so an update started by one control does not loop back through the
     * others.
     */
    private boolean resettingResolutionValues = false;
    
    private NeoComboBox<ScreenResolutionEnum> resolutionComboBox = new NeoComboBox<ScreenResolutionEnum>();
    private JCheckBox useAntiAliasingCB = new JCheckBox(USE_ANTI_ALIASING, true);
    private JCheckBox transparentBackgroundCB = new JCheckBox(TRANSPARENT_BACKGROUND, false);
    /**
     * The box's state from before a non-PNG filter forced it off.
     */
    private boolean transparentBackgroundPreviouslySelected = false;
    
    /**
     * One entry per exported scene. The size of this list sets the size of currentResolutions.
     */
    private final List<Resolution> originalResolutions;
    private List<Dimension> currentResolutions;
    /**
     * An xr or yr equal to this value is replaced by the first original resolution.
     */
    public static final int SCREEN_RESOLUTION_INVALID = -1; // invalid value for screen resolution 

    private final DrawableScene scene;
    private JLabel estTimeText = null;
    private RequestProcessor estTimeJobs = new RequestProcessor(ExportSceneImageFileChooser.class);

    //slightly extended dimension to hold aspect ratio and orientation too
    public static class Resolution extends Dimension
    {
        public AspectRatioEnum aspectRatio;
        public AspectRatioOrientationEnum orientation;
        
        public Resolution(int width, int height, AspectRatioEnum ar, AspectRatioOrientationEnum orientation)
        {
            this.width = width;
            this.height = height;
            this.aspectRatio = ar;
            this.orientation = orientation;
        }
        
        public Resolution(Dimension dim, AspectRatioEnum ar, AspectRatioOrientationEnum orientation)
        {
            this(dim.width, dim.height, ar, orientation);
        }
        
        // for FIT_SCREEN just use this dimension, else the dimension of the aspect ratio
        public Dimension getSafeAspectRatioDimension()
        {
            // For FIT_SCREEN the scene's own width and height set the ratio. Otherwise the preset
            // dimension for the orientation does.
            return (aspectRatio != AspectRatioEnum.FIT_SCREEN)
                ? aspectRatio.getDimension(orientation)
                : this;
        }
    }
    
    private ChangeListener updateTextListener = new ChangeListener()
    {
        @Override
        public void stateChanged(ChangeEvent evt)
        {
            updateTimeText();
        }        
    };
    
    private PropertyChangeListener starUpdateTextListener = new PropertyChangeListener()
    {

        @Override
        public void propertyChange(PropertyChangeEvent evt)
        {
            updateTimeText();
        }
    };
        
    @StarField("Save To File") static final String SAVE_TO
        = Localizer.getField("SAVE_TO");            
    
    
        /**
         * @deprecated Creates a file chooser used for exporting a scene to an
         * image file, using a resolution of 1280x1024, magnification 1 and the
         * screen resolution; for the preferred resolution default value, use
         * {@link #ExportSceneImageFileChooser(String[], String[], Collection, File, SimulationProcessObject, int, int, int, boolean, boolean, boolean, int, int)}
         *
         * @param extensions The valid file extensions for the file chooser
         * listed in order.
         * @param descriptions The descriptions for each type of file listed in
         * order.
         * @param sceneNodes The scenes to use in the default file name.
         * @param currentFile The <code>File</code> to use as the default when
         * starting the file chooser.
         * @param simDataObj The <code>SimulationProcessObject</code> extracting
         * the old scene export default values; allows for the file chooser to
         * extract the most recently exported image resolution and magnification
         * values if possible.
         */
        @Deprecated
        public ExportSceneImageFileChooser(String[] extensions, String[] descriptions,
                                           Collection<SceneNode> sceneNodes, File currentFile,
                                           SimulationProcessObject simDataObj)
        {
            this(extensions, descriptions, sceneNodes, currentFile, simDataObj,
                 1280, 1024, 1, true);
        }

        /**
         * @deprecated Creates a file chooser used for exporting a scene to an
         * image file, assumes anti-aliasing default is enabled, and transparent
         * background default is disabled; for the preferred antialiasing and
         * transparencydefault values, use
         * {@link #ExportSceneImageFileChooser(String[], String[], Collection, File, SimulationProcessObject, int, int, int, boolean, boolean, boolean, int, int)}
         *
         * @param extensions The valid file extensions for the file chooser
         * listed in order.
         * @param descriptions The descriptions for each type of file listed in
         * order.
         * @param sceneNodes The scenes to use in the default file name.
         * @param currentFile The <code>File</code> to use as the default when
         * starting the file chooser.
         * @param simDataObj The <code>SimulationProcessObject</code> extracting
         * the old scene export default values; allows for the file chooser to
         * extract the most recently exported image resolution and magnification
         * values if possible.
         * @param xr An integer value used to define the x resolution of the
         * image
         * @param yr An integer value used to define the y resolution of the
         * image
         * @param mag An integer representing the magnification of the scene
         * view
         * @param useScreenRes A boolean indicating whether the image used the
         * screen resolution
         */
        @Deprecated
        public ExportSceneImageFileChooser(String[] extensions, String[] descriptions,
                                           Collection<SceneNode> sceneNodes, File currentFile,
                                           SimulationProcessObject simDataObj, int xr, int yr, int mag, 
                                           boolean useScreenRes)
        {
            this(extensions, descriptions, sceneNodes, currentFile, simDataObj,
                 xr, yr, mag, useScreenRes, true, false);
        }

        /**
         * @deprecated Creates a file chooser used for exporting a scene to an
         * image file, with an invalid screen resolution; for the preferred
         * resolution default value, use
         * {@link #ExportSceneImageFileChooser(String[], String[], Collection, File, SimulationProcessObject, int, int, int, boolean, boolean, boolean, int, int)}
         *
         * @param extensions The valid file extensions for the file chooser
         * listed in order.
         * @param descriptions The descriptions for each type of file listed in
         * order.
         * @param sceneNodes The scenes to use in the default file name.
         * @param currentFile The <code>File</code> to use as the default when
         * starting the file chooser.
         * @param simDataObj The <code>SimulationProcessObject</code> extracting
         * the old scene export default values; allows for the file chooser to
         * extract the most recently exported image resolution and magnification
         * values if possible.
         * @param xr An integer value used to define the x resolution of the
         * image
         * @param yr An integer value used to define the y resolution of the
         * image
         * @param mag An integer representing the magnification of the scene
         * view
         * @param useScreenRes A boolean indicating whether the image used the
         * screen resolution
         * @param useAntiAliasing A boolean indicating whether anti-aliasing is
         * selected
         * @param transparentBackground A boolean indicating whether transparent
         * background is selected
         */
        @Deprecated
        public ExportSceneImageFileChooser(String[] extensions, String[] descriptions,
                                           Collection<SceneNode> sceneNodes, File currentFile,
                                           SimulationProcessObject simDataObj, int xr, int yr, int mag,
                                           boolean useScreenRes, boolean useAntiAliasing, boolean transparentBackground)
        {
            this(extensions, descriptions, ExportSceneImageAction.getDefaultFileName(sceneNodes), currentFile, simDataObj,
                 xr, yr, mag, useScreenRes, useAntiAliasing, transparentBackground,
                 SCREEN_RESOLUTION_INVALID, SCREEN_RESOLUTION_INVALID, null);
        }

        /**
         * @deprecated Creates a file chooser used for exporting a scene to an
         * image file, the presence of a valid aspect ratio flag overrides otherwise describes resolution, thus the
         * aspectRatio parameter is now preferred.
         *
         * @param extensions An array of file extensions listed in order to be
         * used in the file chooser
         * @param descriptions An array of descriptions listed in order each
         * corresponding to an extension
         * @param defaultFileName The default file name used for the image file
         * @param currentFile The <code>File</code> to use as the default when
         * starting the file chooser.
         * @param rootProcessObj The <code>RootProcessObject</code> extracting
         * the old scene export default values; allows for the file chooser to
         * extract the most recently exported image resolution and magnification
         * values if possible.
         * @param xr An integer value used to define the x resolution of the
         * image
         * @param yr An integer value used to define the y resolution of the
         * image
         * @param mag An integer representing the magnification of the scene
         * view
         * @param useScreenRes A boolean indicating whether the image used the
         * screen resolution.  If this value is true, this value supersedes anything set in xscreen and yscreen values.
         * @param useAntiAliasing A boolean indicating whether anti-aliasing is
         * selected
         * @param transparentBackground A boolean indicating whether transparent
         * background is selected
         * @param screenXRes An integer value to be used for xr, intended as a
         * way to preset the file chooser to use the client's default screen
         * resolution.
         * @param screenYRes An integer value to be used for yr, intended as a
         * way to preset the file chooser to use the client's default screen
         * resolution.
         * @deprecated Creates a file chooser that is used when exporting the
         * scene as a image, overriding the default file name
         */
        @Deprecated
        public ExportSceneImageFileChooser(String[] extensions, String[] descriptions,
                                           String defaultFileName, File currentFile,
                                           RootProcessObject rootProcessObj,
                                           int xr, int yr, int mag, boolean useScreenRes, boolean useAntiAliasing,
                                           boolean transparentBackground,
                                           int screenXRes, int screenYRes, DrawableScene ds)
        {
            // useScreenRes chooses between the screen size and xr/yr. The result becomes a single
            // FIT_SCREEN landscape scene with CUSTOM selected.
            this(extensions, descriptions, defaultFileName, currentFile, rootProcessObj, xr, yr, mag, useAntiAliasing, transparentBackground, ds, 
                    ScreenResolutionEnum.CUSTOM, 
                    Arrays.asList(new Resolution((useScreenRes) ? screenXRes : xr, (useScreenRes) ? screenYRes : yr, AspectRatioEnum.FIT_SCREEN, AspectRatioOrientationEnum.LANDSCAPE)));
        }

    public ExportSceneImageFileChooser(String[] extensions, String[] descriptions,
                                       String defaultFileName, File currentFile,
                                       RootProcessObject rootProcessObj,
                                       int xr, int yr, int mag, boolean useAntiAliasing,
                                       boolean transparentBackground, DrawableScene ds, final ScreenResolutionEnum resolution, final List<Resolution> originalResolutions)
    {
        // Magnification fields are shown by default.
        this(extensions, descriptions, defaultFileName, currentFile, rootProcessObj, xr, yr, mag, useAntiAliasing, transparentBackground, ds, resolution, originalResolutions, true);
    }
    /**
     * Creates a file chooser that is used when exporting the scene as an image.
     *
     * @param extensions An array of file extensions listed in order to be used
     * in the file chooser
     * @param descriptions An array of descriptions listed in order each
     * corresponding to an extension
     * @param defaultFileName The default file name used for the image file
     * @param currentFile The <code>File</code> to use as the default when
     * starting the file chooser.
     * @param rootProcessObj The <code>RootProcessObject</code> extracting the
     * old scene export default values; allows for the file chooser to extract
     * the most recently exported image resolution and magnification values if
     * possible.
     * @param xr An integer value used to define the x resolution of the image
     * @param yr An integer value used to define the y resolution of the image
     * @param mag An integer representing the magnification of the scene view
     * @param useAntiAliasing A boolean indicating whether anti-aliasing is
     * selected
     * @param transparentBackground A boolean indicating whether transparent
     * background is selected
     * @param ds A scene that is used for some time calculation and possibly scene rendering, if necessary
     * @param lastResolution The most recent named resolution type used
     * @param originalResolutions The set of original dimensions used by the
     * scenes.
     */
    public ExportSceneImageFileChooser(String[] extensions, String[] descriptions,
                                       String defaultFileName, File currentFile,
                                       RootProcessObject rootProcessObj,
                                       int xr, int yr, int mag, boolean useAntiAliasing,
                                       boolean transparentBackground, DrawableScene ds, final ScreenResolutionEnum lastResolution, final List<Resolution> originalResolutions, boolean showMagnificationFields)
    {
        super(extensions, descriptions, null, rootProcessObj.getRootObject(), true);
        this.scene = ds;
        this.originalResolutions = originalResolutions;
        // This list is always rebuilt with one entry per entry of originalResolutions. The copy
        // keeps edits from changing the originals.
        currentResolutions = new ArrayList<Dimension>(originalResolutions);
        
        //these default values are only used if the field is set to custom resolution, don't depend on these for anything
        xResValue = (xr == SCREEN_RESOLUTION_INVALID) ? originalResolutions.iterator().next().width : xr;
        // When xr or yr is SCREEN_RESOLUTION_INVALID, the size of the first original resolution is
        // used. In that case originalResolutions must not be empty, or iterator().next() throws
        // NoSuchElementException.
        yResValue = (yr == SCREEN_RESOLUTION_INVALID) ? originalResolutions.iterator().next().height : yr;
        
        setDialogTitle(SAVE_TO);
        // The accessory, and with it the file-filter listener, is created before the filter is
        // chosen below. That way the initial filter already enables or disables the
        // transparent-background box.
        setAccessory(makeAccessoryPanel(xResValue, yResValue, mag, useAntiAliasing, transparentBackground, lastResolution, showMagnificationFields));
        setAppendExtension(true);
        String ext = NeoFileUtils.getExtension(currentFile);
        // Only change the selected filter if one is selectable.
        if (ext != null && ext.length() > 0) {
            // The first non-"accept all" filter that accepts the current file's extension is
            // selected. This makes the order of the extensions significant.
            FileFilter[] ff = getChoosableFileFilters();
            for (int fi = 0; fi < ff.length; fi++) {
                // Skip the "accept all" filter.
                if (ff[fi] == getAcceptAllFileFilter()) {
                    continue;
                }
                if (ff[fi].accept(currentFile)) {
                    setFileFilter(ff[fi]);
                    break;
                }
            }
        }

        // set the selected file to the default file name
        if ((defaultFileName != null) && (!defaultFileName.isEmpty()))
        {
            // Set after the filter so the default name is what the dialog shows. An empty or null
            // name leaves the selection unchanged.
            setSelectedFile(new File(defaultFileName));
        }
    }
    
    // returns the original aspect ratio if all the original resolutions have the same aspect ratio, else fit screen (trivial case)
    private AspectRatioEnum getOriginalAspectRatio()
    {
        // With no scenes, or with scenes that differ in aspect ratio or orientation, FIT_SCREEN is
        // returned. That in turn limits which presets the combo offers.
        if (originalResolutions.isEmpty())
            return AspectRatioEnum.FIT_SCREEN;
        else
        {
            Iterator<Resolution> entryIt = originalResolutions.iterator();
            Resolution firstRes = entryIt.next();
            while(entryIt.hasNext())
            {
                Resolution currentRes = entryIt.next();
                if (firstRes.aspectRatio != currentRes.aspectRatio || firstRes.orientation != currentRes.orientation) //not a consistent aspect ratio
                    return AspectRatioEnum.FIT_SCREEN;
            }
            return firstRes.aspectRatio;
        }
    }
    
    // sets xres field values based on the set resolution (aspect ratio logic)
    private void setXResolution(int value)
    {
        // Zero is what updateXResolutionField shows when scenes have different widths. Ignoring it
        // keeps the per-scene widths instead of replacing them all with zero.
        if (value == 0)
            return;
        if (getResolution() == ScreenResolutionEnum.CUSTOM)
        {
            currentResolutions.clear();
            // The cap of 16384 matches the upper bound given to the xres field. Custom mode keeps
            // one entry per original scene, all the same size.
            int width = Math.min(value, 16384);
            // The same Dimension instance is added once per scene. A change to one entry in
            // getExportResolutions() therefore changes every entry.
            Dimension dim = new Dimension(width, yres.getValue().intValue());
            for (int i = 0; i < originalResolutions.size(); i++)
                currentResolutions.add(dim);  
        }
        else
        {
            // Editing a preset's width turns the selection into CUSTOM. The locked mode stays
            // selected and is recalculated below. The listener that calls this holds
            // resettingResolutionValues, so the combo change does not run resetResolutionFields.
            if (getResolution() != ScreenResolutionEnum.LOCKED_ASPECT_RATIO)
                resolutionComboBox.setSelectedItem(ScreenResolutionEnum.CUSTOM);
            updateComboBoxToolTip();
        }
        
        if (getResolution() == ScreenResolutionEnum.LOCKED_ASPECT_RATIO)
        {
            currentResolutions.clear();
            for (Resolution res : originalResolutions)
            {
                int width = Math.min(value, 16384);
                Dimension dim = res.getSafeAspectRatioDimension();
                // Height follows each scene's own aspect ratio, using integer division that
                // truncates. For example, a 1920x1080 ratio with width 1280 gives 1280*1080/1920 =
                // 720. A ratio dimension with zero width throws ArithmeticException.
                int height = width * dim.height / dim.width;
                // If the derived height is over the limit, height is capped and width is derived
                // back from it. For example, a 1080x1920 ratio with width 16384 gives height
                // 29127, which is capped to 16384, giving width 16384*1080/1920 = 9216.
                if (height > 16384)
                {
                    height = 16384;
                    width = height * dim.width / dim.height;
                }
                currentResolutions.add(new Dimension(width, height));
            }  
            // Shows the derived heights. The field shows 0 when the scenes end up with different
            // heights.
            updateYResolutionField();
        }
    }
    
    // sets yres field values based on the set resolution (aspect ratio logic)
    private void setYResolution(int value)
    {
        // Same rule as setXResolution: zero stands for "heights differ" and is not applied.
        if (value == 0)
            return;
        // update non-custom option to custom if a new value is requested
        if (getResolution() == ScreenResolutionEnum.CUSTOM)
        {
            currentResolutions.clear();
            int height = Math.min(value, 16384);
            Dimension dim = new Dimension(xres.getValue().intValue(), height);
            for (int i = 0; i < originalResolutions.size(); i++)
                currentResolutions.add(dim);
        }
        else //non-custom resolution, calculate new values here
        {
            if (getResolution() != ScreenResolutionEnum.LOCKED_ASPECT_RATIO)
                resolutionComboBox.setSelectedItem(ScreenResolutionEnum.CUSTOM); //just updating the custom option
            updateComboBoxToolTip();
        }

        // adjust x resolution fields and dimension for locked aspect ratios
        if (getResolution() == ScreenResolutionEnum.LOCKED_ASPECT_RATIO)
        {
            currentResolutions.clear();
            for (Resolution res : originalResolutions)
            {
                int height = Math.min(value, 16384);
                Dimension dim = res.getSafeAspectRatioDimension();
                // Width is derived from the typed height per scene with integer division. For
                // example, a 1920x1080 ratio with height 720 gives width 720*1920/1080 = 1280. If
                // the result is over 16384, width is capped and height is recalculated.
                int width = height * dim.width / dim.height;
                if (width > 16384)
                {
                    width = 16384;
                    height = width * dim.height / dim.width;
                }
                currentResolutions.add(new Dimension(width, height));
            }  
            updateXResolutionField();
        }
    }
    
    // if all dimensions are equivalent, set that dimension, else set to invalid
    private void resetResolutionFields()
    {
        currentResolutions.clear();
        // Locked aspect ratio discards any typed values and restores each scene's original size.
        if (getResolution() == ScreenResolutionEnum.LOCKED_ASPECT_RATIO)
            currentResolutions.addAll(originalResolutions);
        else
        {
            Dimension dim;
            // CUSTOM reuses the last typed or initial width and height. A standard preset takes
            // its fixed size, oriented like the first scene.
            if (getResolution() == ScreenResolutionEnum.CUSTOM)
                dim = new Dimension(xResValue, yResValue);
            else
            {
                // With no scenes, the orientation defaults to LANDSCAPE. The loop below then adds
                // nothing, so both fields show 0.
                AspectRatioOrientationEnum orientation = (originalResolutions.isEmpty()) ? AspectRatioOrientationEnum.LANDSCAPE : originalResolutions.get(0).orientation;
                dim = getResolution().getDimension(orientation);
            }
            for (int i = 0; i < originalResolutions.size(); i++)
                currentResolutions.add(dim);
        }
        updateXResolutionField();
        updateYResolutionField();
    }
    
    private void updateXResolutionField()
    {
        boolean widthEqual = true;
        int firstWidth = 0;
        if (!currentResolutions.isEmpty())
        {
            Iterator<Dimension> it = currentResolutions.iterator();
            firstWidth = it.next().width;
            while(it.hasNext())
                if (firstWidth != it.next().width)
                    widthEqual = false;
            // xResValue is assigned before xres.setValue. When the document listener fires, it
            // sees no difference and does not feed the value back into setXResolution. A value of
            // 0 means the widths differ or there are no scenes.
            xResValue = (widthEqual) ? firstWidth : 0;
        }
        else
            xResValue = 0;
        xres.setValue(xResValue);
    }
    
    private void updateYResolutionField()
    {
        boolean heightEqual = true;
        int firstHeight = 0;
        if (!currentResolutions.isEmpty())
        {
            Iterator<Dimension> entryIt = currentResolutions.iterator();
            firstHeight = entryIt.next().height;
            while(entryIt.hasNext())
                if (firstHeight != entryIt.next().height)
                    heightEqual = false;
            // Assigned before yres.setValue for the same reason as xResValue: the Y document
            // listener then treats the change as no edit.
            yResValue = (heightEqual) ? firstHeight : 0;
        }
        else
            yResValue = 0;
        yres.setValue(yResValue);
    }

    /**
     * @return the magnification value selected from the given options
     */
    public int getMagnification()
    {
        return ((SpinnerNumberModel) magField.getModel()).getNumber().intValue();
    }

    /**
     * Returns the x resolution of the first export resolution
     *
     * @return the width of the first export resolution, or 1280 if there is
     * none.
     * @deprecated because there could be a list of export dimensions; use
     * {@link #getExportResolutions()}  instead.
     */
    @Deprecated
    public int getXResolution() 
    {
        // Only the first scene's width is returned. With no scenes, 1280 is returned.
        if (!currentResolutions.isEmpty())
            return currentResolutions.get(0).width;
        else
            return 1280;
    }

    /**
     * Returns the y resolution of the first export resolution
     *
     * @return the height of the first export resolution, or 1024 if there is
     * none.
     * @deprecated because there could be a list of export dimensions; use
     * {@link #getExportResolutions()}  instead.
     */
    @Deprecated
    public int getYResolution()
    {
        // Only the first scene's height is returned. With no scenes, 1024 is returned.
        if (!currentResolutions.isEmpty())
            return currentResolutions.get(0).height;
        else
            return 1024;
    }
    
    /**
     * @return the list of resolutions selected, 1 per scene, custom or original; may be empty, should equal originalResolutions if locked aspect ratio selected
     */
    public List<Dimension> getExportResolutions()
    {
        // Returns the live list, not a copy. Later changes in the dialog are reflected in it, and
        // in locked mode its entries are the original Resolution objects.
        return currentResolutions;
    }
    
    /**
     * Returns a boolean value indicating whether the screen resolution was
     * selected.
     *
     * @return always false.
     * @deprecated because screen resolution can currently be handled by the
     * resolution returned by getExportResolutions()
     */
    @Deprecated
    public boolean getUseScreenRes()
    {
        // Always false, whatever the dialog shows.
        return false;
    }

    public ScreenResolutionEnum getResolution()
    {
        Object res = resolutionComboBox.getSelectedItem();
        // A null or non-enum selection is treated as CUSTOM.
        return (res instanceof ScreenResolutionEnum) ? (ScreenResolutionEnum)res : ScreenResolutionEnum.CUSTOM;
    }
    
    public void setUseAntiAliasingCheckText(String text)
    {
        useAntiAliasingCB.setText(text);
    }

    public void setTransparentBackgroundCheckText(String text)
    {
        transparentBackgroundCB.setText(text);
    }

    public boolean getUseAntiAliasing()
    {
        return useAntiAliasingCB.isSelected();
    }

    public boolean getTransparentBackground()
    {
        return transparentBackgroundCB.isSelected();
    }
    
    @StarField("Create the hardcopy image at the same size and resolution as the render window")
    static final String RES_TIP = Localizer.getField("RES_TIP");

    @StarField("Enable anti-aliasing which increases image quality at the cost of additional render time")
    static final String USE_ANTI_ALIASING_TIP = Localizer.getField("USE_ANTI_ALIASING_TIP");
    
    @StarField("Create the hardcopy with a transparent background")
    static final String TRANSPARENT_BACKGROUND_TIP = Localizer.getField("TRANSPARENT_BACKGROUND_TIP");
    
    @StarField("Set magnification factor for higher than screen resolution output")
    static final String MAG_TIP = Localizer.getField("MAG_TIP");

    @StarField("Magnification:") static final String MAGNIFICATION
        = Localizer.getField("MAGNIFICATION");
    
    @StarField("X Resolution") private static final String X_RESOLUTION = Localizer.getField("X_RESOLUTION");
    
    @StarField("Y Resolution") private static final String Y_RESOLUTION = Localizer.getField("Y_RESOLUTION");
    
    @StarField("Custom Resolution: all scenes will be exported using the same resolution, aspect ratios will be ignored.") private static final String CUSTOM_RESOLUTION_TIP = Localizer.getField("CUSTOM_RESOLUTION_TIP");
    
    @StarField("Locked Aspect Ratio: all scenes will be exported using the correct aspect ratio.") private static final String LOCKED_ASPECT_RATIO_TIP = Localizer.getField("LOCKED_ASPECT_RATIO_TIP");

    @StarField("Standard Resolution: all scenes will be exported using the same standard resolution.") private static final String STANDARD_RESOLUTION_TIP = Localizer.getField("STANDARD_RESOLUTION_TIP");
    
    @StarField("Advanced Rendering Estimated Time:") private static final String ADVANCED_RENDERING_TIME = Localizer.getField("ADVANCED_RENDERING_TIME");
    
    @StarField("Time is based on past render's statistics, number of rendered tiles, and resolution per tile.") private static final String ADVANCED_RENDERING_TIME_TIP = Localizer.getField("ADVANCED_RENDERING_TIME_TIP");
    
    @StarField("calculating...") private static final String ADVANCED_RENDERING_CALCULATING = Localizer.getField("ADVANCED_RENDERING_CALCULATING");

    @StarField("Estimated time is based on past render statistics.  Those stats are not yet available, so currently doing small test render in background.") private static final String ADVANCED_RENDERING_CALCULATING_TIP = Localizer.getField("ADVANCED_RENDERING_CALCULATING_TIP");

    @StarField("unknown") private static final String ADVANCED_RENDERING_ESTIMATE_FAIL = Localizer.getField("ADVANCED_RENDERING_ESTIMATE_FAIL");
    
    @StarField("Time is based on past render statistics, but there currently is no previous render to get estimated time.") private static final String ADVANCED_RENDERING_ESTIMATE_FAIL_TIP = Localizer.getField("ADVANCED_RENDERING_ESTIMATE_FAIL_TIP");
    
    private class IntegerFieldChangedListener_ResolutionX implements DocumentListener
    {
        @Override 
        public void removeUpdate(DocumentEvent e) 
        { 
            toggleOnEdit();
        }

        @Override
        public void insertUpdate(DocumentEvent e) 
        {
            toggleOnEdit();
        }

        @Override
        public void changedUpdate(DocumentEvent e) 
        {  }
        
        private void toggleOnEdit()
        {
            // commitEdit throws ParseException while the text cannot be parsed. The edit is then
            // ignored and the stored value is kept.
            if (!resettingResolutionValues)
                try
                {
                    xres.commitEdit();
                    int editedValue = xres.getValue().intValue();
                    // Only a real change is applied. The guard is held around setXResolution
                    // because it may change the combo and rewrite both fields.
                    if (xResValue != editedValue)
                    {
                        xResValue = editedValue;
                        resettingResolutionValues = true;
                        setXResolution(xResValue);
                        resettingResolutionValues = false;
                    }
                }
                catch (ParseException ex) {}            
        }
    }
    
    private class IntegerFieldChangedListener_ResolutionY implements DocumentListener
    {
        @Override 
        public void removeUpdate(DocumentEvent e) 
        { 
            toggleOnEdit();
        }

        @Override
        public void insertUpdate(DocumentEvent e) 
        {
            toggleOnEdit();
        }

        @Override
        public void changedUpdate(DocumentEvent e) {  }

        private void toggleOnEdit()
        {
            if (!resettingResolutionValues)
                try
                {
                    yres.commitEdit();
                    int editedValue = yres.getValue().intValue();
                    // Only a real change is applied. The guard keeps the combo and field updates
                    // made by setYResolution from triggering further resets.
                    if (yResValue != editedValue)
                    {
                        yResValue = editedValue;
                        resettingResolutionValues = true;
                        setYResolution(yResValue);
                        resettingResolutionValues = false;
                    }
                }
                catch (ParseException ex) {}
        }
    }
    
    private ActionListener resolutionComboListener = new ActionListener()
    {
        @Override
        public void actionPerformed(ActionEvent e) 
        {
            // Combo changes made while a field edit is being applied are skipped, so they do not
            // overwrite the edited sizes.
            if (!resettingResolutionValues)
            {
                resettingResolutionValues = true;
                updateComboBoxToolTip();
                resetResolutionFields();
                resettingResolutionValues = false;
            }
        }
    };
    
    private void updateComboBoxToolTip()
    {
        ScreenResolutionEnum res = getResolution();
        if (res == ScreenResolutionEnum.CUSTOM)
            resolutionComboBox.setToolTipText(CUSTOM_RESOLUTION_TIP);
        else if (res == ScreenResolutionEnum.LOCKED_ASPECT_RATIO)
            resolutionComboBox.setToolTipText(LOCKED_ASPECT_RATIO_TIP);
        else
            resolutionComboBox.setToolTipText(STANDARD_RESOLUTION_TIP);
    }

    private JPanel makeAccessoryPanel(int xr, int yr, int mag, boolean useAntiAliasing,
                                      boolean transparentBackground, ScreenResolutionEnum resolution, boolean showMagnificationFields)
    {
        AspectRatioEnum aspectRatio = getOriginalAspectRatio();
        // A preset whose aspect ratio does not match the scenes is not among the listed items. In
        // that case the selection falls back to CUSTOM.
        if (    (resolution != ScreenResolutionEnum.CUSTOM) && 
                (resolution != ScreenResolutionEnum.LOCKED_ASPECT_RATIO) && 
                (resolution.getAspectRatio() != aspectRatio))
            resolution = ScreenResolutionEnum.CUSTOM;
        resolutionComboBox.removeAllItems();
        resolutionComboBox.setItems(ScreenResolutionEnum.getResolutionsWithAspectRatio(aspectRatio));
        // Selection happens before the action listener is attached, so it does not call
        // resetResolutionFields before xres and yres exist.
        resolutionComboBox.setSelectedItem(resolution);
        updateComboBoxToolTip();
        resolutionComboBox.addActionListener(resolutionComboListener);
        
        useAntiAliasingCB.setToolTipText(USE_ANTI_ALIASING_TIP);
        useAntiAliasingCB.setSelected(useAntiAliasing);
        
        transparentBackgroundCB.setToolTipText(TRANSPARENT_BACKGROUND_TIP);
        transparentBackgroundCB.setSelected(transparentBackground);
        transparentBackgroundPreviouslySelected = transparentBackground;
        
        // Add listener to disable transparent background when a non-PNG filter is selected
        addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            @Override
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                if (evt.getPropertyName().equals(JFileChooser.FILE_FILTER_CHANGED_PROPERTY)) {
                    javax.swing.filechooser.FileFilter fileFilter = getFileFilter();
                    if (fileFilter != null) {
                        // PNG is recognised only by "*.png" appearing in the filter description,
                        // so PNG filter descriptions must contain that text.
                        boolean isPNG = fileFilter.getDescription().contains("*.png");
                        if (!isPNG) {
                            // Records the box state before forcing it off, so choosing a PNG
                            // filter again can restore it. A box already forced off keeps the
                            // recorded state.
                            if (transparentBackgroundCB.isEnabled())
                                transparentBackgroundPreviouslySelected = transparentBackgroundCB.isSelected();
                            // If not png, disable transparent background
                            transparentBackgroundCB.setSelected(false);
                            transparentBackgroundCB.setEnabled(false);
                        } else {
                            // If png, restore previous state (honor original selection)
                            transparentBackgroundCB.setSelected(transparentBackgroundPreviouslySelected);
                            transparentBackgroundCB.setEnabled(true);
                        }
                    }
                }
            }
        });
        
        // The range is 1 to 10 in steps of 1. SpinnerNumberModel throws IllegalArgumentException
        // if the initial mag is outside that range.
        magField = new JSpinner(new SpinnerNumberModel(mag, 1, 10, 1));
        
        final JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) magField.getEditor();
        magField.setToolTipText(MAG_TIP);
        editor.setToolTipText(MAG_TIP);
        magField.setEnabled(true);
        xres = new ResolutionIntegerField(0, 16384, 1280);
        yres = new ResolutionIntegerField(0, 16384, 1024);
        
        xres.getDocument().addDocumentListener(new IntegerFieldChangedListener_ResolutionX());
        yres.getDocument().addDocumentListener(new IntegerFieldChangedListener_ResolutionY());
        
        // Runs after the document listeners are attached and without the guard. It relies on the
        // stored value equalling the new field value so that no edit is triggered.
        resetResolutionFields();
        
        List<List<? extends java.awt.Component>> components = new ArrayList<>();
        final JLabel xResolutionLabel = new JLabel(X_RESOLUTION, SwingConstants.RIGHT);
        xResolutionLabel.setDisplayedMnemonic(KeyEvent.VK_X);
        final JLabel yResolutionLabel = new JLabel(Y_RESOLUTION, SwingConstants.RIGHT);
        yResolutionLabel.setDisplayedMnemonic(KeyEvent.VK_Y);
        // A trailing colon is removed from the localized text before it is used as the row label.
        final JLabel magnificationLabel = new JLabel(
            MAGNIFICATION.endsWith(":") ? MAGNIFICATION.substring(0, MAGNIFICATION.length() - 1) : MAGNIFICATION, 
            SwingConstants.RIGHT
        );
        final JPanel gluedMagField = NeoGui.createHorizontalPanel();
        gluedMagField.add(magField);
        gluedMagField.add(Box.createHorizontalGlue());

        components.add(Arrays.asList(new JLabel(), useAntiAliasingCB));
        components.add(Arrays.asList(new JLabel(), transparentBackgroundCB));
        components.add(Arrays.asList(new JLabel(), resolutionComboBox));
        components.add(Arrays.asList(xResolutionLabel, xres));
        components.add(Arrays.asList(yResolutionLabel, yres));
        // Without this row the spinner still exists, so getMagnification() keeps returning its
        // initial value.
        if (showMagnificationFields)
            components.add(Arrays.asList(magnificationLabel, gluedMagField));

        final JPanel main = NeoGui.createGroupLayoutPanel(components, 6, 1);
        final JPanel top = NeoGui.createVerticalPanel();
        top.setBorder(NeoGui.createTitledBorder("", 5));
        top.add(main);
        
        // The time estimate and its listeners exist only when a scene was given. Otherwise
        // estTimeText stays null and updateTimeText returns at once.
        if (scene != null)
        {
            useAntiAliasingCB.addChangeListener(updateTextListener);
            magField.addChangeListener(updateTextListener);
            xres.addPropertyChangeListener(starUpdateTextListener);
            yres.addPropertyChangeListener(starUpdateTextListener);
            estTimeText = new JLabel(ADVANCED_RENDERING_CALCULATING);
            estTimeText.setToolTipText(ADVANCED_RENDERING_CALCULATING_TIP);
            updateTimeText();

            // add time label
            JLabel advRend = new JLabel(ADVANCED_RENDERING_TIME + " ");
            advRend.setToolTipText(ADVANCED_RENDERING_TIME_TIP);
            JPanel advRendPanel = new JPanel(); // so space is between labels
            advRendPanel.add(advRend);

            advRendPanel.add(estTimeText); 
            top.add(advRendPanel);
        }
        
        return top;
    }
    
    private void updateTimeText() 
    {
        if (scene == null || estTimeText == null) 
            return;

        // Values are read on the calling thread before posting, so the background job does not
        // touch Swing components.
        int xres = getXResolution();
        int yres = getYResolution();
        boolean useAA = getUseAntiAliasing();
        int mag = getMagnification();
        // The estimate runs on the RequestProcessor. Only the label update is sent back to the
        // Swing thread through EdtUtils.
        estTimeJobs.post(() -> 
        {
            double estTime = scene.getEstimatedRenderTime(xres, yres, useAA);           
            EdtUtils.invoke(() -> 
            {
                // A negative estimate means no past render statistics are available.
                if (estTime < 0) 
                {
                    estTimeText.setText(ADVANCED_RENDERING_ESTIMATE_FAIL);
                    estTimeText.setToolTipText(ADVANCED_RENDERING_ESTIMATE_FAIL_TIP);
                } 
                else 
                {
                    // one render per magnification tile
                    double tiles = mag * mag;
                    // The estimate uses only the first scene's size. For example, mag 3 gives 9
                    // tiles, so 2.0 seconds per tile shows 18.0 seconds.
                    double estTimeAcrossAllTiles = estTime * tiles;
                    
                    estTimeText.setText(DrawableScene.formatTime(estTimeAcrossAllTiles));
                    estTimeText.setToolTipText(ADVANCED_RENDERING_TIME_TIP);
                }
            });
        });
    }
}
