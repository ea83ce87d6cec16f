/*
 * Writes images of the selected layouts, or of a layout set through setLayoutView when nothing is
 * selected, with one image file per layout. createFileChooser must run before fileSelected: it
 * stores the layout list in layoutViews and builds one default resolution per layout in the same
 * order. The chooser reports its per-layout export resolutions, and fileSelected pairs them with
 * the layouts by index. The chosen settings are stored back through the setters, so the next
 * chooser opens with them. The image files are written in a task passed to EdtUtils.runAsync.
 */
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
import star.common.ui.ViewObjectView;
import star.coremodule.ApplicationManager;
import star.coremodule.ui.ExportSceneImageFileChooser;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.AspectRatioEnum;
import star.vis.EdtUtils;
import star.vis.LayoutView;

/**
 * This action will export images of the selected Layout(s). When more than one layout is selected, each layout is
 * written to its own file.
 *
 */
@StarAction(display = "Hardcopy Layout...")
public class ExportLayoutImageAction extends ExportSceneImageAction {

    /**
     * Label text for the anti-aliasing check box, which createFileChooser sets on the chooser.
     */
    @StarField("Use Anti-Aliasing")
    final static String USE_ANTI_ALIASING = Localizer.getField("USE_ANTI_ALIASING");;

    @StarField("Transparent Background")
    final static String TRANSPARENT_BACKGROUND = Localizer.getField("TRANSPARENT_BACKGROUND");;

    /**
     * Fallback layout, used by getSelectedLayouts only when the lookup finds no selected
     * LayoutView.
     */
    private LayoutView view;

    /** Layouts to be exported **/
    private List<LayoutView> layoutViews = null;

    /**
     * A view's current size becomes its default export size only when both its width and its
     * height exceed this value.
     */
    private static final int InitialResolution = 25;


    public void setLayoutView(LayoutView view) {
        this.view = view;
    }

    /**
     * @return true if a LayoutAssociationManager has one or more layouts.
     */
    @Override
    protected boolean canEnable() {
        // A layout whose association manager is null counts as having nothing to export, so the
        // action is disabled when no layout has a non-empty manager.
        return getSelectedLayouts().stream().map(LayoutView::getLayoutAssociationManager).filter(m -> m != null).anyMatch(m -> !m.isEmpty());
    }

    private Collection<LayoutView> getSelectedLayouts() {
        // Adding the fallback view only when the lookup is empty means an explicit selection
        // always takes precedence over setLayoutView.
        Collection<LayoutView> layoutViews = lookupObjects(LayoutView.class);
        if (layoutViews.isEmpty() && this.view != null) {
            layoutViews.add(this.view);
        }

        return layoutViews;
    }

    /**
     * Create a file chooser with one resolution entry for each selected Layout
     *
     */
    @Override
    protected NeoFileChooser createFileChooser() {
        // The snapshot stays in the field, so fileSelected exports exactly the layouts whose
        // resolutions this chooser listed, in the same order.
        layoutViews = new ArrayList<>(getSelectedLayouts());
        List<ExportSceneImageFileChooser.Resolution> resolutionList = new ArrayList<ExportSceneImageFileChooser.Resolution>();

        for (LayoutView layoutView : layoutViews) {
            ViewObjectView vov = layoutView.getViewObjectView();

            // The ViewObjectView is created when missing because its size is needed just below.
            if(vov == null){
                layoutView.createViewObjectView();
                vov = layoutView.getViewObjectView();
            }

            Dimension windowSize = vov.getSize();
            if (windowSize.width > InitialResolution && windowSize.height > InitialResolution) {
                windowSize = vov.getSize();
            } else {
                // FIT_SCREEN has no fixed ratio, so it gets a flat default of 1280 by 1024.
                if (layoutView.getAspectRatio() == AspectRatioEnum.FIT_SCREEN) {
                    windowSize = new Dimension(1280, 1024);
                } else {
                    Dimension arDim = layoutView.getAspectRatio().getDimension(layoutView.getAspectRatioOrientation());
                    // The width is fixed at 1280 and the height follows the ratio, truncated by
                    // integer division; for example, a 4 by 3 ratio gives 1280 * 3 / 4 = 960.
                    int height = (1280 * arDim.height) / arDim.width;
                    windowSize = new Dimension(1280, height);
                }
            }

            resolutionList.add(new ExportSceneImageFileChooser.Resolution(windowSize, layoutView.getAspectRatio(), layoutView.getAspectRatioOrientation()));
        }
        // getFileName gives null when several layouts are selected, so the chooser then has no
        // suggested name.
        setFileChooser(new ExportSceneImageFileChooser(extensions,
                                                       descriptions,
                                                       getFileName(layoutViews),
                                                       getCurrentFile(),
                                                       getRootProcessObject(),
                                                       getXres(),
                                                       getYres(),
                                                       getMagnification(),
                                                       isUseAntiAliasing(),
                                                       isTransparentBackground(),
                                                       null,
                                                       getResolution(),
                                                       resolutionList,
                                                       false));
        getFileChooser().setUseAntiAliasingCheckText(USE_ANTI_ALIASING);
        getFileChooser().setTransparentBackgroundCheckText(TRANSPARENT_BACKGROUND);
        return getFileChooser();
    }


    private static String getFileName(Collection<LayoutView> layoutViews) {
        String defaultName = null;

        // If there is only one Layout selected, use the scene name
        if ((layoutViews.size() == 1)) {
            LayoutView view = layoutViews.iterator().next();
            // For example, a session name of run with a presentation name of Layout 1 gives
            // run_Layout 1, and with no session name it gives star_Layout 1.
            defaultName = NeoFileUtils.getNameMinusExtension(ApplicationManager.getSingleton().getRootObject(view).getSessionPath());
            if (defaultName == null || defaultName.isEmpty()) {
                defaultName = "star";
            }

            String sceneName = view.getPresentationName();
            if (sceneName != null && !sceneName.isEmpty()) {
                defaultName = defaultName + "_" + sceneName;
            }
        }
        return defaultName;
    }

    /**
     * Print all the selected LayoutViews to separate files each the size selected in the file chooser.
     *
     */
    @Override
    protected void fileSelected(File selectedFile) {
        // An existing file that cannot be written is reported to the user, and nothing is exported
        // or stored.
        if (selectedFile.exists() && !selectedFile.canWrite()) {
            NeoErrorManager.getSingleton()
                           .notify(new UserException(String.format(NeoFileUtils.PERMISSION_FORM,
                                                                   selectedFile.getPath())));
            return;
        }

        // With no layouts, the method returns before the current file or any settings are stored.
        if (layoutViews.isEmpty()) {
            return;
        }
        setCurrentFile(selectedFile);

        setResolution(getFileChooser().getResolution());
        setUseAntiAliasing(getFileChooser().getUseAntiAliasing());
        setTransparentBackground(getFileChooser().getTransparentBackground());
        setMagnification(getFileChooser().getMagnification());
        // Resolutions are listed in the same order as layoutViews, one per layout shown in the
        // chooser.
        List<Dimension> resolutions = getFileChooser().getExportResolutions();

        // Only the first resolution is kept as the stored X and Y resolution, and it seeds the
        // next chooser.
        if (!resolutions.isEmpty()) {
            Dimension firstDim = resolutions.iterator().next();
            setXres(firstDim.width);
            setYres(firstDim.height);
        }

        // The export reads its own copies, as a later export replaces the layouts and settings.
        final List<LayoutView> views = layoutViews;
        final int magnification = getMagnification();
        final boolean useAntiAliasing = isUseAntiAliasing();
        final boolean transparentBackground = isTransparentBackground();

        // Run the export asynchronously.
        EdtUtils.runAsync(() -> {
            // If we're exporting more than one layout, make sure the files don't overwrite.
            File dir = selectedFile.getParentFile();
            String base = NeoFileUtils.getNameMinusExtension(selectedFile);
            base = NeoFileUtils.sanitizeName(base);
            String ext = NeoFileUtils.getExtension(selectedFile);
            // If the chooser returns fewer resolutions than layouts, the layouts left over are not
            // exported.
            int count = Math.min(views.size(), resolutions.size());
            for (int i = 0; i < count; i++) {
                File f = selectedFile;
                LayoutView layoutView = views.get(i);
                // Layouts without content are skipped, but they still use up their index, so file
                // numbers can have gaps.
                if (layoutView.getLayoutAssociationManager() != null && !layoutView.getLayoutAssociationManager().isEmpty()) {
                    Dimension dim = resolutions.get(i);
                    if (views.size() > 1) {
                        // For example, a chosen plot.png with three layouts gives plot_0.png,
                        // plot_1.png and plot_2.png, built from the sanitized base name. A single
                        // layout writes to the chosen file itself.
                        String name = base + "_" + i + "." + ext;
                        f = dir == null ? new File(name) : new File(dir, name);
                    }
                    layoutView.printToFile(f.toString(), magnification, dim.width, dim.height, useAntiAliasing, transparentBackground);
                }
            }
        });

    }

    /**
     * An actions path string that will cause the associated icon to be displayed.
     */
    protected String iconResource() {
        return "star/coremodule/actions/icons/ExportLayoutImageAction.png";
    }

}
