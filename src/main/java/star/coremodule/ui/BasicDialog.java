package star.coremodule.ui;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.util.HelpCtx;
import org.openide.windows.WindowManager;

import star.base.neo.NeoGui;
import star.coremodule.RootProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

public abstract class BasicDialog<T extends RootProcessObject> {

    @StarField("Close")
    public static final String LBL_CLOSE = Localizer.getField("LBL_CLOSE");

    @StarField("OK")
    public static final String LBL_OK = Localizer.getField("LBL_OK");

    @StarField("Apply")
    public static final String LBL_APPLY = Localizer.getField("LBL_APPLY");

    @StarField("Cancel")
    public static final String LBL_CANCEL = Localizer.getField("LBL_CANCEL");

    @StarField("Help")
    public static final String LBL_HELP = Localizer.getField("LBL_HELP");

    /**
     * Kept in a field so that finish can remove the same listener instance it added.
     */
    private PropertyChangeListener descriptorChangeListener = this::onDescriptorChanged;

    private StarDialog myStarDialog = null;

    /**
     * Creates and returns the content component of the Dialog.
     *
     * @param simDataObj the root process object the dialog is shown for
     * @return Component the content component
     */
    protected abstract Component getContent(T simDataObj);

    // --- Dialog Title --------------------------------------------------------
    private String _title = "";


    private Dialog _dialog = null;

    private DialogDescriptor _descriptor;

    /**
     * Enable requests made while no dialog exists. They are replayed in show and the list is then
     * dropped.
     */
    private Vector<EnabledLogItem> _enabledLog = null;

    protected BasicDialog() {
        myStarDialog = this.getClass().getAnnotation(StarDialog.class);

        if (myStarDialog == null) {
            // With assertions enabled this fails first; otherwise the RuntimeException reports the
            // missing annotation.
            assert (false);
            throw new RuntimeException("[" + this.getClass() + "] missing StarDialog "
                    + "declaration");
        }
    }

    protected final void setTitle(String title) {
        _title = title;
    }

    protected final String getTitle() {
        String title = _title;

        // An empty title means the "dialog.title" localization entry is used, falling back to the
        // annotation's title when the entry is missing.
        if (_title.equals("")) {
            // Get the title from the localization-files
            try {
                title = Localizer.getInstance(this.getClass()).get(this.getClass(), "dialog.title");
            } catch (MissingResourceException mre) {
                title = myStarDialog.title();
            }
        }

        return title;
    }

    // --- Show and Finish methods ---------------------------------------------
    /**
     * Display the Dialog
     *
     * @param simDataObj     tree root object
     * @param positionAndMod component for positioning the dialog
     */
    public void show(T simDataObj, Component positionAndMod) {
        // create descriptor and dialog
        _descriptor = createDescriptor(simDataObj);
        // createDialog is overridable, hence the null check before sizing and positioning.
        _dialog = createDialog(_descriptor);

        // adjust the size of the dialog to the shown content
        // call works also in the event dispatch thread

        if (_dialog != null) {
            if (_descriptor.getMessage() instanceof JComponent) {
                NeoGui.fitDialogToContent(_dialog, (JComponent) _descriptor.getMessage());
            }

            if (positionAndMod != null) {
                _dialog.setLocationRelativeTo(positionAndMod);
            } else {
                // Without an anchor component the dialog is placed relative to the main window.
                _dialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
            }

        }

        // due to problems when actions on the dialog are executed during
        // the openining procedure, we invoke the update in the enabled
        // options later
        if (_enabledLog != null) {
            // Replayed only once the dialog exists, so findOption can locate the buttons. Later
            // requests go straight to the buttons.
            for (EnabledLogItem log : _enabledLog) {
                enableOption(log.label, log.enable);
            }

            _enabledLog = null;
        }

        // show dialog (blocking) and wait for the user to make a selection
        if (SwingUtilities.isEventDispatchThread()) {
            // showDialog must run on the event dispatch thread. invokeAndWait blocks the caller
            // until the dialog is shown and, if modal, closed.
            showDialog();
        } else {
            try {
                EdtUtils.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        showDialog();
                    }
                });

            } catch (Exception e) {
                // Failures are reported and not rethrown, so show returns normally.
                ErrorManager.getDefault().notify(e);
            }
        }
    }

    public void show(T simDataObj) {
        show(simDataObj, null);
    }

    protected void showDialog() {
        // show dialog
        _dialog.setVisible(true);

        // A modal setVisible(true) returns only after the dialog closes, so the descriptor value
        // then holds the chosen option.
        if (isModal()) {
            // we are here after the user has finished and invoke finish

            // descriptor and process result
            processResult(_descriptor.getValue());
            // NB: _dialog is not set to null here; this is only done in
            // WindowOpenedClosedListener.windowClosed
        }
    }

    /**
     * Sets the descriptor value and hides the dialog
     *
     * @param value the value to set on the descriptor
     */
    public void finish(Object value) {
        // Set the value
        _descriptor.setValue(value);

        // finish the dialog
        // needed for non modal dialog, which do not process button events
        _dialog.setVisible(false);
        // After finishing, validity changes no longer reach the Apply button.
        _descriptor.removePropertyChangeListener(descriptorChangeListener);
    }

    public Dialog createDialog(T simDataObj) {
        return createDialog(createDescriptor(simDataObj));
    }

    protected Dialog createDialog(DialogDescriptor descriptor) {
        Dialog aDialog = DialogDisplayer.getDefault().createDialog(descriptor);
        // The listener installs help-key handling on open and clears _dialog on close.
        aDialog.addWindowListener(new WindowOpenedClosedListener());
        return aDialog;
    }

    protected Dialog getDialog() {
        return _dialog;
    }

    protected void onOpen() {
        // for override
    }

    private class WindowOpenedClosedListener
            extends WindowAdapter {

        HelpKeyListener _hkl = null;

        @Override
        public void windowOpened(WindowEvent e) {
            // The F1 listener is global to the toolkit. It is added only for modal dialogs and
            // removed again in windowClosed.
            if (((Dialog) e.getWindow()).isModal()) {
                // attach F1 key listener
                _hkl = new HelpKeyListener();
                Toolkit.getDefaultToolkit().addAWTEventListener(_hkl, AWTEvent.KEY_EVENT_MASK);
            }

            BasicDialog.this.onOpen();
        }

        @Override
        public void windowClosed(WindowEvent e) {
            if (_hkl != null) {
                Toolkit.getDefaultToolkit().removeAWTEventListener(_hkl);
                _hkl = null;
            }

            // Cleared before processResult, so enableOption calls made while closing are logged
            // rather than applied to the closed window.
            _dialog = null;
            processResult(LBL_CLOSE);
        }
    }

    protected DialogDescriptor createDescriptor(T rootObject) {
        DialogDescriptor descriptor = new DialogDescriptor(
                getContent(rootObject), getTitle(), isModal(),
                getOptions(), getInitialOption(),
                DialogDescriptor.DEFAULT_ALIGN, null, getActionListener());

        // Lets validity changes on the descriptor toggle the Apply button.
        descriptor.addPropertyChangeListener(descriptorChangeListener);
        return descriptor;
    }

    protected void processResult(Object result) {
        // just for override in derived classes
    }

    protected Object[] getOptions() {
        return null;
    }

    protected Object getInitialOption() {
        return null;
    }

    protected void enableOption(Object option, boolean enable) {
        if (_dialog != null) {
            // Buttons are found by their text, so the option's toString must equal the button
            // label.
            AbstractButton optionButton = findOption(_dialog, option.toString());

            if (optionButton != null) {
                optionButton.setEnabled(enable);
            }
        } else {
            if (_enabledLog == null) {
                _enabledLog = new Vector<EnabledLogItem>();
            }

            // Entries are replayed in order, so a later request for the same label wins.
            _enabledLog.add(new EnabledLogItem(option.toString(), enable));
        }
    }

    /**
     * Depth-first search; the first button whose text equals the label wins. Returns null if none
     * matches.
     */
    private static AbstractButton findOption(Container c, String label) {
        int n = c.getComponentCount();

        for (int i = 0; i < n; i++) {
            Component com = c.getComponent(i);

            if (com instanceof AbstractButton) {
                String buttonText = ((AbstractButton) com).getText();

                if ((buttonText != null) && buttonText.equals(label)) {
                    return (AbstractButton) com;
                }
            } else if (com instanceof Container) {
                AbstractButton b = findOption((Container) com, label);

                if (b != null) {
                    return b;
                }
            }
        }

        return null;
    }

    public static AbstractButton findOption(Component comp, String label) {
        if (comp != null) {
            // we can directly process the dialog
            if (comp instanceof Dialog) {
                return findOption((Container) comp, label);
            }

            // try to find a Dialog-Parent
            Container c = comp.getParent();

            // Walks up to the nearest enclosing Dialog. Returns null when the component is not
            // inside one.
            while ((c != null) && !(c instanceof Dialog)) {
                c = c.getParent();

                if (c instanceof Dialog) {
                    break;
                }
            }

            if ((c != null) && (c instanceof Dialog)) {
                return findOption(c, label);
            }

            return null;
        }
        return null;
    }

    public static void enableDialogOption(Component comp, String label, boolean enable) {
        if (comp != null) {
            AbstractButton button = findOption(comp, label);

            if (button != null) {
                button.setEnabled(enable);
            }
        }
    }

    // --- Defaults ------------------------------------------------------------
    protected boolean isModal() {
        return true;
    }

    protected HelpCtx getHelpContext() {
        return new HelpCtx(this.getClass());
    }

    protected ActionListener getActionListener() {
        return null;
    }

    private class HelpKeyListener
            implements AWTEventListener {

        @Override
        public void eventDispatched(AWTEvent e) {
            // Only KEY_PRESSED is handled, so one press of F1 or Help triggers help once, not
            // again on release.
            if (e.getID() == KeyEvent.KEY_PRESSED) {
                int kc = ((KeyEvent) e).getKeyCode();

                if ((kc == KeyEvent.VK_F1) || (kc == KeyEvent.VK_HELP)) {
                    processResult(LBL_HELP);
                }
            }
        }
    }

    /**
     * Enables or disables the apply button when the descriptor's validity changes
     *
     * @param e PropertyChangeEvent
     */
    private void onDescriptorChanged(PropertyChangeEvent e) {
        if (!DialogDescriptor.PROP_VALID.equals(e.getPropertyName())) {
            return;
        }

        // A null or non-Boolean value counts as invalid and disables Apply.
        boolean enabled = Boolean.TRUE.equals(e.getNewValue());
        enableApply(enabled);
    }

    /**
     * Enable or disable the Apply button of the dialog
     */
    protected void enableApply(boolean enabled) {
        // override
    }

    /**
     * One deferred enable request, keyed by button label.
     */
    private static class EnabledLogItem {

        public EnabledLogItem(String label_, boolean enable_) {
            label = label_;
            enable = enable_;
        }

        public String label;
        public boolean enable;
    }
}
