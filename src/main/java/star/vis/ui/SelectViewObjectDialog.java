/*
 * Shows a SelectViewObjectPanel in a modal OK/Cancel dialog and returns the option the user
 * pressed, plus the chosen view object when that option was OK. The constructor flags pass
 * straight to the panel. Each selectViewObject call builds a fresh panel and finishes the one
 * before it.
 */
package star.vis.ui;

import java.awt.Component;
import java.awt.Dialog;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.windows.WindowManager;

import star.common.RootObject;
import star.common.ViewObject;
import star.coremodule.ui.BasicDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class SelectViewObjectDialog {

    private SelectViewObjectPanel top = null;
    private final boolean scenes;
    private final boolean plots;
    private final boolean layouts;

    /**
     * Shared options; selectViewObject compares the dialog's result by reference against LBL_OK.
     */
    private static final Object[] OPTIONS = new Object[] {BasicDialog.LBL_OK, BasicDialog.LBL_CANCEL};

    public SelectViewObjectDialog(boolean scenes, boolean plots) {
        this(scenes, plots, false);
    }
    
    public SelectViewObjectDialog(boolean scenes, boolean plots, boolean layouts) {
        this.scenes = scenes;
        this.plots = plots;
        this.layouts= layouts;
    }

    @StarField("Select View Object")
    static final String SELECT_VIEW_OBJECT_LABEL = Localizer.getField("SELECT_VIEW_OBJECT_LABEL");

    /**
     * Modal, with OK as the default option, and no help context or button listener.
     */
    private DialogDescriptor getDescriptor(RootObject rootObject) {
        return new DialogDescriptor(getContent(rootObject), SELECT_VIEW_OBJECT_LABEL,
                true,
                OPTIONS,
                BasicDialog.LBL_OK,
                DialogDescriptor.DEFAULT_ALIGN,
                null,
                null);
    }

    private Dialog createDialog(DialogDescriptor descriptor) {
        return DialogDisplayer.getDefault().createDialog(descriptor);
    }

    /**
     * viewObject stays null unless OK was chosen; option holds whatever value the dialog returned.
     */
    public static class Selection {
        public ViewObject viewObject = null;
        public Object option = BasicDialog.LBL_OK;
    }
    
    public Selection selectViewObject(RootObject rootObject) {
        Selection selection = new Selection();
        
        DialogDescriptor dd = getDescriptor(rootObject);
        Dialog dlg = createDialog(dd);
        dlg.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
        dlg.setVisible(true);

        // setVisible on a modal dialog blocks until it closes, so the value read here is final.
        // The panel is finished before its selection is read.
        Object option = dd.getValue();
        top.finish();
        if (option == BasicDialog.LBL_OK) {
            selection.viewObject = top.getSelectedViewObject();
        }
        selection.option = option;
        return selection;

    }

    private Component getContent(RootObject rootObject) {
        // Finishes any earlier panel before replacing it, so one instance stays live.
        if (top != null) {
            top.finish();
        }
        top = new SelectViewObjectPanel(scenes, plots, layouts, false);
        top.update(rootObject);
        
        return top.getContentPane();
    }

}
