/*
 * Shows a save-file chooser for exporting a plot image. Beside the file list is an accessory panel
 * with a resolution preset combo box, width and height fields, an anti-aliasing check box and a
 * transparent-background check box. The constructor works out the starting width and height,
 * builds the panel, selects the file filter that matches the current file and proposes a file name
 * made from the session path and the plot name. The combo box listener and the two document
 * listeners keep the preset and the two fields consistent. They share xResValue_, yResValue_ and
 * the resettingResolutionValues flag, which stops one listener from reacting to values another
 * listener is writing.
 */
package star.coremodule.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.ParseException;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoFileUtils;
import star.base.neo.NeoGui;
import star.common.ui.StarIntegerField;
import star.coremodule.RootProcessObject;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.AspectRatioEnum;
import star.vis.AspectRatioOrientationEnum;
import star.vis.ScreenResolutionEnum;

public class ExportPlotImageFileChooser extends StarFileSaveChooser
{
    @StarField("Save To File")
    private static final String SAVE_TO_FILE =
        Localizer.getField("SAVE_TO_FILE");
    @StarField("Use Screen Resolution")
    static final String USE_SCREEN_RES =
        Localizer.getField("USE_SCREEN_RES");
    @StarField("Use Anti-Aliasing")
    static final String USE_ANTI_ALIASING =
        Localizer.getField("USE_ANTI_ALIASING");
    @StarField("Transparent Background")
    static final String TRANSPARENT_BACKGROUND =
        Localizer.getField("TRANSPARENT_BACKGROUND");

    private StarIntegerField xres_;
    private StarIntegerField yres_;
    /**
     * Last width and height the listeners accepted. The document listeners compare the parsed
     * field text against these to detect a real edit, and the CUSTOM preset writes them back into
     * the fields.
     */
    private int xResValue_;
    private int yResValue_;
    /**
     * True while code writes into the fields or the combo box, so that the listeners fired by
     * those writes return without acting. Without it, an edit to X in locked mode would set Y, Y's
     * listener would recompute X, and so on.
     */
    private boolean resettingResolutionValues = false;
    
    private NeoComboBox<ScreenResolutionEnum> resolutionComboBox = new NeoComboBox<>();

    private AspectRatioEnum aspectRatio = AspectRatioEnum.FIT_SCREEN;
    private JCheckBox useAntiAliasingCB = new JCheckBox(USE_ANTI_ALIASING, true);
    private JCheckBox transparentBackgroundCB = new JCheckBox(TRANSPARENT_BACKGROUND, false);
    private boolean transparentBackgroundPreviouslySelected = false;
    private AspectRatioOrientationEnum aspectRatioOrientation = AspectRatioOrientationEnum.LANDSCAPE;
    /**
     * Render window size, used by the LOCKED_ASPECT_RATIO preset and by the locked-ratio
     * recalculations; -1 in either one means the size is unknown.
     */
    private final int screenXRes;
    private final int screenYRes;
    /**
     * When false, the locked preset is removed from the combo box, no document listeners are
     * attached, and the fields are editable only if the starting preset is CUSTOM.
     */
    private final boolean hasValidScreenResolution;
    public static final int SCREEN_RESOLUTION_INVALID = -1;

    @Deprecated
    public ExportPlotImageFileChooser(String[] extensions,
                                      String[] descriptions,
                                      String plotName,
                                      File currentFile,
                                      SimulationProcessObject simDataObj)
    {
        this(extensions, descriptions, plotName, currentFile, simDataObj, 1280, 1024, true);
    }

    @Deprecated
    public ExportPlotImageFileChooser(String[] extensions,
                                      String[] descriptions,
                                      String plotName,
                                      File currentFile,
                                      SimulationProcessObject simDataObj,
                                      int xres,
                                      int yres,
                                      boolean useScreenRes)
    {
        // Passes -1 for both screen sizes, so hasValidScreenResolution is false and the
        // locked-aspect preset is not offered.
        this(extensions, descriptions, plotName, currentFile, simDataObj, xres, yres, useScreenRes, -1, -1);
    }

    @Deprecated
    public ExportPlotImageFileChooser(String[] extensions,
                                      String[] descriptions,
                                      String plotName,
                                      File currentFile,
                                      RootProcessObject rootProcObj,
                                      int xres,
                                      int yres,
                                      boolean useScreenRes,
                                      int screenXRes,
                                      int screenYRes) {
       // Fixes the aspect ratio to FIT_SCREEN, the orientation to LANDSCAPE and the starting
       // preset to CUSTOM.
       this(extensions,
            descriptions,
            plotName,
            currentFile,
            rootProcObj,
            xres,
            yres,
            screenXRes,
            screenYRes,
            AspectRatioEnum.FIT_SCREEN,
            AspectRatioOrientationEnum.LANDSCAPE,
            ScreenResolutionEnum.CUSTOM);
    }

    @Deprecated
    public ExportPlotImageFileChooser(String[] extensions,
                                      String[] descriptions,
                                      String plotName,
                                      File currentFile,
                                      RootProcessObject rootProcObj,
                                      int xres,
                                      int yres,
                                      int screenXRes,
                                      int screenYRes,
                                      AspectRatioEnum aspectRatio,
                                      AspectRatioOrientationEnum aspectRatioOrientation,
                                      ScreenResolutionEnum resolution) {
        // Defaults to anti-aliasing on and a transparent background off.
        this(extensions,
             descriptions,
             plotName,
             currentFile,
             rootProcObj,
             xres,
             yres,
             screenXRes,
             screenYRes,
             aspectRatio,
             aspectRatioOrientation,
             resolution,
             true,
             false);
    }

    public ExportPlotImageFileChooser(String[] extensions,
                                      String[] descriptions,
                                      String plotName,
                                      File currentFile,
                                      RootProcessObject rootProcObj,
                                      int xres,
                                      int yres,
                                      int screenXRes,
                                      int screenYRes,
                                      AspectRatioEnum aspectRatio,
                                      AspectRatioOrientationEnum aspectRatioOrientation,
                                      ScreenResolutionEnum resolution,
                                      boolean useAntiAliasing,
                                      boolean transparentBackground) {
        super(extensions, descriptions, currentFile, rootProcObj.getRootObject(), true);
        this.aspectRatio = aspectRatio;
        this.aspectRatioOrientation = aspectRatioOrientation;

        this.screenXRes = screenXRes;
        this.screenYRes = screenYRes;

        // Both sizes must be known; a single -1 makes the screen resolution unusable.
        hasValidScreenResolution = screenXRes != SCREEN_RESOLUTION_INVALID &&
                                   screenYRes != SCREEN_RESOLUTION_INVALID;

        // JFileChooser.setSelectedFile also moves the chooser to the parent folder of the file;
        // the name itself is replaced at the end of the constructor.
        setSelectedFile(currentFile);
        setAcceptAllFileFilterUsed(false);
        setDialogTitle(SAVE_TO_FILE);

        // A requested size of -1 means "use the screen size". For example, xres -1 with screenXRes
        // 1920 gives 1920.
        this.xResValue_ = xres == SCREEN_RESOLUTION_INVALID ? screenXRes : xres;
        this.yResValue_ = yres == SCREEN_RESOLUTION_INVALID ? screenYRes : yres;

        // This must run after the screen fields and hasValidScreenResolution are set, because
        // makeAccessoryPanel reads them. It also registers the filter-change listener before the
        // filter is chosen below, so that choice already sets the transparency check box.
        setAccessory(makeAccessoryPanel(xResValue_, yResValue_, aspectRatio, aspectRatioOrientation, resolution, useAntiAliasing, transparentBackground));

        // Only a file with a non-empty extension picks a filter. The first real filter that
        // accepts the file is used; the accept-all filter is skipped.
        String ext = NeoFileUtils.getExtension(currentFile);
        if (ext != null && ext.length() > 0) {
            FileFilter[] ff = getChoosableFileFilters();
            for (int fi = 0; fi < ff.length; fi++) {
                if (ff[fi] != getAcceptAllFileFilter()) {
                    if (ff[fi].accept(currentFile)) {
                        setFileFilter(ff[fi]);
                        break;
                    }
                }
            }
        }
        // The proposed name is the session path without its extension, followed by "_" and the
        // sanitized plot name. For example, a session run.sim with the plot Residuals gives
        // run_Residuals, if sanitizing leaves the name unchanged.
        String n = NeoFileUtils.getNameMinusExtension(getRootObject().getSessionPath());
        if (plotName != null && !plotName.isEmpty()) {
            n += "_" + NeoFileUtils.sanitizeName(plotName);
        }
        setSelectedFile(new File(n));
    }

  /**
   * The value comes from the field; xres_ and yres_ are created in makeAccessoryPanel during
   * construction.
   */
  public int getXResolution() {
    return xres_.getIntegerValue();
  }

  public int getYResolution() {
    return yres_.getIntegerValue();
  }

    /**
    * Deprecated: whether the screen resolution is used can be checked via <pre>getResolution().equals(ScreenResolutionEnum.LOCKED_ASPECT_RATIO)</pre>
    * @return always false
    */
    @Deprecated
    public boolean getUseScreenRes() {
        return false;
    }

    /**
     * Returns the screen resolution selected by the user.
     * @return the selected resolution, or ScreenResolutionEnum.CUSTOM if no resolution is selected
     * @see ScreenResolutionEnum#getResolutionsWithAspectRatio(AspectRatioEnum)
     */
    public ScreenResolutionEnum getResolution() {
        // If nothing is selected, getSelectedItem returns null, which fails the instanceof test
        // and falls back to CUSTOM.
        Object res = resolutionComboBox.getSelectedItem();
        if(res instanceof ScreenResolutionEnum) {
            return (ScreenResolutionEnum)res;
        }
        return ScreenResolutionEnum.CUSTOM;
    }

    public boolean getUseAntiAliasing() {
        return useAntiAliasingCB.isSelected();
    }

    /**
    * Returns true if the background of the final image should be transparent.
    * @return True if the background of the image should be transparent
    */
    public boolean getTransparentBackground() {
        return transparentBackgroundCB.isSelected();
    }

    @StarField("Create the hardcopy image at the same size and resolution as the render window")
    static final String RES_TIP = Localizer.getField("RES_TIP");
    @StarField("Enable anti-aliasing which increases image quality at the cost of additional render time")
    static final String USE_ANTI_ALIASING_TIP = Localizer.getField("USE_ANTI_ALIASING_TIP");
    @StarField("Create the hardcopy with a transparent background")
    static final String TRANSPARENT_BACKGROUND_TIP = Localizer.getField("TRANSPARENT_BACKGROUND_TIP");
    @StarField("X Resolution")
    private static final String X_RESOLUTION =
        Localizer.getField("X_RESOLUTION");
    @StarField("Y Resolution")
    private static final String Y_RESOLUTION =
        Localizer.getField("Y_RESOLUTION");

    /**
     * Reacts to typing in the X field. In locked mode it derives Y from X; under any other fixed
     * preset it switches the combo box to CUSTOM.
     */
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
        {
        }

        private void toggleOnEdit()
        {
            // commitEdit parses the field text. A ParseException, such as one from empty or
            // half-typed text, is swallowed, leaving the stored values and the preset unchanged.
            // The listener acts only when the parsed value differs from xResValue_.
            if (!resettingResolutionValues) {
                try {
                    xres_.commitEdit();
                    int editedValue = xres_.getIntegerValue();
                    if (xResValue_ != editedValue) {
                        xResValue_ = editedValue;
                        resettingResolutionValues = true;
                        if (getResolution() == ScreenResolutionEnum.LOCKED_ASPECT_RATIO) {
                            // Set the other resolution to a suitable value
                            yResValue_ = xResValue_ * screenYRes / screenXRes;
                            yres_.setValue(yResValue_);
                        } else if (getResolution() != ScreenResolutionEnum.CUSTOM) {
                            // The flag is still set here, so the combo box listener does not push
                            // values back into the fields when CUSTOM becomes selected.
                            resolutionComboBox.setSelectedItem(ScreenResolutionEnum.CUSTOM);
                        }
                        resettingResolutionValues = false;
                    }
                } catch (ParseException e) {
                }
            }
        }
    }

    /**
     * Mirror of the X listener, with the roles of X and Y swapped.
     */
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
        public void changedUpdate(DocumentEvent e)
        {
        }

        private void toggleOnEdit()
        {
            if (!resettingResolutionValues) {
                try {
                    yres_.commitEdit();
                    int editedValue = yres_.getIntegerValue();
                    if (yResValue_ != editedValue) {
                        yResValue_ = editedValue;
                        resettingResolutionValues = true;
                        if (getResolution() == ScreenResolutionEnum.LOCKED_ASPECT_RATIO) {
                            // Set the other resolution to a suitable value
                            xResValue_ = yResValue_ * screenXRes / screenYRes;
                            xres_.setValue(xResValue_);
                        } else if (getResolution() != ScreenResolutionEnum.CUSTOM) {
                            resolutionComboBox.setSelectedItem(ScreenResolutionEnum.CUSTOM);
                        }
                        resettingResolutionValues = false;
                    }
                } catch (ParseException e) {
                }
            }
        }
    }

    /**
     * Writes the chosen preset's size into the fields while the flag is set, so the document
     * listeners ignore these writes. As a result, xResValue_ and yResValue_ keep the last typed
     * values, and choosing CUSTOM again restores them. For example, typing 800x600, picking a
     * preset, then picking CUSTOM brings back 800x600.
     */
    private ActionListener resolutionComboListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            Object item = resolutionComboBox.getSelectedItem();
            if(item instanceof ScreenResolutionEnum && !resettingResolutionValues) {
                resettingResolutionValues = true;
                ScreenResolutionEnum res = (ScreenResolutionEnum)item;
                int width = 0;
                int height = 0;
                if(res == ScreenResolutionEnum.LOCKED_ASPECT_RATIO) {
                    width = screenXRes;
                    height = screenYRes;
                } else if(res == ScreenResolutionEnum.CUSTOM) {
                    width = xResValue_;
                    height = yResValue_;
                } else {
                    // A fixed preset's size depends on the orientation; if no size is returned for
                    // it, width and height stay 0.
                    Dimension dim = res.getDimension(aspectRatioOrientation);
                    if(dim != null) {
                        width = dim.width;
                        height = dim.height;
                    }
                }
                // Only changed values are written, so no extra document events fire.
                if(xres_.getIntegerValue() != width) {
                    xres_.setValue(width);
                }
                if(yres_.getIntegerValue() != height) {
                    yres_.setValue(height);
                }
                resettingResolutionValues = false;
            }
        }
    };

    /**
     * Resolves the starting preset and size, fills the combo box, creates the fields and check
     * boxes, and lays them out. It is called once, from the constructor.
     */
    private JPanel makeAccessoryPanel(int xr, int yr, AspectRatioEnum aspectRatio, AspectRatioOrientationEnum aspectRatioOrientation, ScreenResolutionEnum resolution, boolean useAntiAliasing, boolean transparentBackground)
    {
        // If the stored resolution isn't valid given the aspect ratio
        // Set to CUSTOM by default
        if(resolution != ScreenResolutionEnum.CUSTOM &&
           resolution != ScreenResolutionEnum.LOCKED_ASPECT_RATIO &&
           resolution.getAspectRatio() != aspectRatio) {
            resolution = ScreenResolutionEnum.CUSTOM;
        }
        int width = xr;
        int height = yr;
        // The locked preset needs a known screen size. Without one it falls back to CUSTOM and
        // keeps xr and yr.
        if(resolution == ScreenResolutionEnum.LOCKED_ASPECT_RATIO) {
            if(hasValidScreenResolution) {
                width = screenXRes;
                height = screenYRes;
            } else {
                resolution = ScreenResolutionEnum.CUSTOM;
            }
        } else if(resolution != ScreenResolutionEnum.CUSTOM) {
            // For a fixed preset, its own size for the orientation replaces xr and yr; if no size
            // is returned, xr and yr are kept.
            Dimension dim = resolution.getDimension(aspectRatioOrientation);
            if(dim != null) {
                width = dim.width;
                height = dim.height;
            }
        }
        resolutionComboBox.removeAllItems();
        // Only presets that match the aspect ratio are listed, which is why a mismatched stored
        // preset became CUSTOM above.
        resolutionComboBox.setItems(ScreenResolutionEnum.getResolutionsWithAspectRatio(aspectRatio));
        if(!hasValidScreenResolution) {
            resolutionComboBox.removeItem(ScreenResolutionEnum.LOCKED_ASPECT_RATIO);
            if(resolution == ScreenResolutionEnum.LOCKED_ASPECT_RATIO) {
                resolution = ScreenResolutionEnum.CUSTOM;
            }
        }
        // The selection is made before the listener is added. JComboBox fires an action event on
        // setSelectedItem, and the listener would read xres_, which does not exist yet.
        resolutionComboBox.setSelectedItem(resolution);
        resolutionComboBox.addActionListener(resolutionComboListener);

        // Sizes are clamped to the fields' upper bound; for example, 20000 becomes 16384. The
        // lower bound of 10 is not applied here.
        xResValue_ = Math.min(width, 16384);
        yResValue_ = Math.min(height, 16384);

        xres_ = new StarIntegerField(10, 16384, xResValue_);
        yres_ = new StarIntegerField(10, 16384, yResValue_);

        // Without a screen size there are no listeners, so typing never switches the preset. The
        // enabled state set here is not changed anywhere else in this class.
        if(hasValidScreenResolution) {
            xres_.getDocument().addDocumentListener(new IntegerFieldChangedListener_ResolutionX());
            yres_.getDocument().addDocumentListener(new IntegerFieldChangedListener_ResolutionY());
        } else {
            xres_.setEnabled(resolution == ScreenResolutionEnum.CUSTOM);
            yres_.setEnabled(resolution == ScreenResolutionEnum.CUSTOM);
        }

        useAntiAliasingCB.setToolTipText(USE_ANTI_ALIASING_TIP);
        useAntiAliasingCB.setSelected(useAntiAliasing);

        transparentBackgroundCB.setToolTipText(TRANSPARENT_BACKGROUND_TIP);
        transparentBackgroundCB.setSelected(transparentBackground);
        // Remembers the user's choice, so it can be restored when a PNG filter is chosen again.
        transparentBackgroundPreviouslySelected = transparentBackground;

        // A transparent background is offered only when the filter description contains "*.png".
        // Leaving PNG saves the check box state, but only while the box is enabled, so a second
        // non-PNG switch does not overwrite it with the forced false. Returning to PNG restores
        // it. For example: checked, switch to JPEG (saved true, cleared), switch to another
        // non-PNG (still saved true), back to PNG (checked again).
        addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().equals(JFileChooser.FILE_FILTER_CHANGED_PROPERTY)) {
                    FileFilter fileFilter = getFileFilter();
                    if (fileFilter != null) {
                        boolean isPNG = fileFilter.getDescription().contains("*.png");
                        if (!isPNG) {
                            if (transparentBackgroundCB.isEnabled())
                                transparentBackgroundPreviouslySelected = transparentBackgroundCB.isSelected();
                            transparentBackgroundCB.setSelected(false);
                            transparentBackgroundCB.setEnabled(false);
                        } else {
                            transparentBackgroundCB.setSelected(transparentBackgroundPreviouslySelected);
                            transparentBackgroundCB.setEnabled(true);
                        }
                    }
                }
            }
        });

        JPanel xp = NeoGui.createNamedHorizontalPair(X_RESOLUTION,
                                                     88,
                                                     xres_);

        JPanel yp = NeoGui.createNamedHorizontalPair(Y_RESOLUTION,
                                                     89,
                                                     yres_);

    // The controls are stacked top to bottom in the order they are added.
    JPanel top = NeoGui.createVerticalPanel();
    top.setBorder(NeoGui.createTitledBorder("", 5));
    top.add(resolutionComboBox);
    top.add(xp);
    top.add(yp);
    top.add(useAntiAliasingCB);
    top.add(transparentBackgroundCB);

    return top;
    }
}
