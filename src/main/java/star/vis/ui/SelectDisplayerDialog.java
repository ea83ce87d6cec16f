package star.vis.ui;

import java.awt.Component;
import java.awt.Dialog;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.windows.WindowManager;

import star.coremodule.ui.BasicDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Displayer;
import star.vis.DisplayerManager;

/**
 * A dialog box to prompt the user for the displayer type to create.
 */
public
class SelectDisplayerDialog {

    // For choosing the presence of a no displayer option
    private boolean _useNoDisplayer = true;

    // For choosing the presence of a surface displayer option
    private boolean _useSurfaceDisplayer = true;

    // For choosing the presence of an outline displayer option
    private boolean _useOutlineDisplayer = true;

    // For choosing the presence of a mesh displayer option
    private boolean _useMeshDisplayer = true;

    // For choosing the presence of a scalar displayer option
    private boolean _useScalarDisplayer = true;

    // For choosing the presence of a vector displayer option
    private boolean _useVectorDisplayer = true;

    // For choosing the presence of a stream displayer option
    private boolean _useStreamDisplayer = false;

    /**
     * When no type is passed in, the surface displayer is preselected.
     */
    private SelectDisplayerPanel.DisplayerType _defaultDisplayer =
            SelectDisplayerPanel.DisplayerType.SURFACE_DISPLAYER;

    private SelectDisplayerPanel top = null;

    /**
     * selectDisplayer compares the dialog result with LBL_OK by identity, so this array must hold
     * those same label objects.
     */
    private static final Object [] OPTIONS = {
        BasicDialog.LBL_OK,
        BasicDialog.LBL_CANCEL };


    /* Creates a dialog with all of the given displayer options */
    public SelectDisplayerDialog(
      boolean useNo, boolean useSurface, boolean useOutline, boolean useMesh, boolean useScalar,
      boolean useVector, boolean useStream, SelectDisplayerPanel.DisplayerType defaultDisplayer
      ) {

        _useNoDisplayer = useNo;
        _useSurfaceDisplayer = useSurface;
        _useOutlineDisplayer = useOutline;
        _useMeshDisplayer = useMesh;
        _useScalarDisplayer = useScalar;
        _useVectorDisplayer = useVector;
        _useStreamDisplayer = useStream;
        _defaultDisplayer = defaultDisplayer;
    }


    /*
     * Only the stream displayer option is chosen here; the other
     *  options keep their defaults.
     */
    public SelectDisplayerDialog(boolean useStream) {
       // All other options keep their field defaults: every type is offered except the stream
       // displayer, with surface preselected.
       _useStreamDisplayer = useStream;
    }


    /*
     * Uses the default displayer options, without the stream displayer.
     */
    public SelectDisplayerDialog() {
       _useStreamDisplayer = false;
    }


    @StarField("Select Displayer")
    static final
    String SELECT_DISPLAYER = Localizer.getField("SELECT_DISPLAYER");


    private DialogDescriptor getDescriptor(
      DisplayerManager mgr, String prefix
    ) {
        // A modal, bottom-aligned dialog with OK as the default button; building it calls
        // getContent, which replaces the panel in top.
        return new DialogDescriptor(
            getContent(mgr, prefix),
            SELECT_DISPLAYER,
            true,
            OPTIONS,
            BasicDialog.LBL_OK,
            DialogDescriptor.BOTTOM_ALIGN,
            null,
            null);
    }

    private Dialog createDialog(DialogDescriptor descriptor) {
        return DialogDisplayer.getDefault().createDialog(descriptor);
    }

    /**
     * Prompt the user to choose a displayer for the given group.<br>
     * @param mgr  the displayer manager that will own the displayer
     * @param prefix the prefix to use in for the default displayer name
     * @return the selected displayer or null if user aborted
     */
    public
    Displayer selectDisplayer(DisplayerManager mgr, String prefix) {
        DialogDescriptor dd = getDescriptor(mgr, prefix);
        Dialog dlg = createDialog(dd);
        dlg.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
        // Blocks until the user closes the modal dialog.
        dlg.setVisible(true);
        //
        // See what user chose
        //
        Object ret = dd.getValue();
        top.finish();

        // Cancel, closing the window or any value other than the OK label returns null.
        if(ret != BasicDialog.LBL_OK)
            return null;
        else
          return top.getSelectedDisplayer();
    } // End selectDisplayer

    /**
     * Retrieve the content pane for user interface interaction.
     *
     * @return the content pane.
     */
    private Component getContent(DisplayerManager mgr, String prefix) {
        // A panel left from an earlier call is finished before a new one replaces it.
        if(top != null)
            top.finish();
        top = new SelectDisplayerPanel(prefix);
        top.setUseNoDisplayer(_useNoDisplayer);
        top.setUseSurfaceDisplayer(_useSurfaceDisplayer);
        top.setUseOutlineDisplayer(_useOutlineDisplayer);
        top.setUseMeshDisplayer(_useMeshDisplayer);
        top.setUseScalarDisplayer(_useScalarDisplayer);
        top.setUseVectorDisplayer(_useVectorDisplayer);
        top.selectDisplayer(_defaultDisplayer);


        // The stream option has no off setter, so it is added only when enabled.
        if(this._useStreamDisplayer)
            top.setUseStreamDisplayer();
        // Runs after every option and the default selection are set, so the panel is filled from
        // the manager with the final choices.
        top.update(mgr);
        return top.getContentPane();
    } // End getContent
};
