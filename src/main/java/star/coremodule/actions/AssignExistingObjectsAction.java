package star.coremodule.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;

import org.openide.DialogDescriptor;
import org.openide.NotifyDescriptor;
import org.openide.awt.Mnemonics;

import star.base.neo.ClientServerObject;
import star.base.neo.CsoKeyProvider;
import star.base.neo.NeoGui;
import star.common.RootObject;
import star.coremodule.objectselector.FilterModelSupport;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.ObjectSelectorMenuPresenter;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * An action that provides a user the ability to select existing objects.
 *
 * @param <T> the type of object with which this action deals
 */
public abstract class AssignExistingObjectsAction<T extends ClientServerObject>
            extends ActiveRootAction {

    private static final String ELLIPSIS = "...";

    /**
     * Label for the object selector title.
     */
    @StarField("Select")
    private final String SELECT = Localizer.getField("SELECT");

    private SelectorDescriptor descriptor = null;
    private Collection<? extends T> objects = null;
    private List<? extends CsoKeyProvider> selectedObjects;
    private boolean selectionStateVisible = true;

    /**
     * Clears the descriptor and cached objects on every check, so a subclass's lazy getDescriptor
     * rebuilds them from the current selection. Enabled only with a descriptor and at least one
     * available object.
     */
    @Override
    public boolean isEnabled() {
        setDescriptor(null);
        if (getDescriptor() != null) {
            return getAvailableCount() > 0;
        }
        return false;
    }

    @Override
    public void performAction() {
        // Set only while the in-place menu fires. It applies that selection directly and skips the
        // dialog.
        if (this.selectedObjects != null) {
            this.applySelection(this.selectedObjects);
        } else if (getDescriptor() != null) {
            final ObjectSelector selector = new ObjectSelector(getDescriptor());
            final DialogDescriptor descriptor = NeoGui.getOkCancelDialogDescriptor(getDialogTitle(), selector, true, false, true);
            // OK is valid only while the selector reports a valid selection.
            selector.addSelectionListener(new SelectionListener() {
                @Override
                public void selectionChanged(SelectionEvent e) {
                    descriptor.setValid(selector.isSelectionValid());
                }
            });
            NeoGui.createDialog(descriptor, true, null).setVisible(true);
            // Only OK applies the selection. Cancelling or closing the dialog changes nothing.
            if (descriptor.getValue() == NotifyDescriptor.OK_OPTION) {
                this.applySelection(selector.getSelected());
            }
        }
    }

    @Override
    protected JMenuItem getPopupPresenter(Action action) {
        // The in-place submenu is used only when it is allowed, enabled and the model count is
        // small. Otherwise a plain item opens the dialog.
        if (allowInPlaceEditing() && isEnabled()
                    && FilterModelSupport.modelHasSmallAvailableCount(
                            getDescriptor())) {
            return new ExistingObjectsMenuPresenter();
        }
        JMenuItem item = new JMenuItem(createContextAwareInstance(
                getContext()));
        Mnemonics.setLocalizedText(item, getTitle());
        item.setIcon(null);
        return item;
    }

    /**
     * Sets the selection.
     *
     * @param keyProviders the keys that were selected via the
     * ObjectSelectorDialog
     */
    protected abstract void applySelection(
            Collection<? extends CsoKeyProvider> keyProviders);

    /**
     * Gets the menu title, with an ellipsis when a dialog will be opened.
     *
     * @return the title
     */
    protected String getTitle() {
        String name = getName();
        // The ellipsis marks that a dialog will open. It is added only when the count is not small
        // and never twice. isEnabled here also resets the descriptor.
        if (isEnabled() && !name.endsWith(ELLIPSIS)
                    && !FilterModelSupport.modelHasSmallAvailableCount(
                            getDescriptor())) {
            name += ELLIPSIS;
        }
        return name;
    }

    /**
     * Gets the title of the ObjectSelectorDialog
     *
     * @return a localized display name
     */
    protected String getDialogTitle() {
        return SELECT;
    }

    /**
     * Gets the object selector descriptor.
     *
     * @return the descriptor
     */
    protected SelectorDescriptor getDescriptor() {
        return this.descriptor;
    }

    /**
     * Sets the object selector descriptor.
     *
     * @param descriptor the descriptor
     */
    protected void setDescriptor(SelectorDescriptor descriptor) {
        this.descriptor = descriptor;
        // Clearing the descriptor also clears the cached objects that belong to it.
        if (this.descriptor == null) {
            setObjects(null);
        }
    }

    /**
     * Gets all objects that can be selected using this action.
     *
     * @return a collection of objects
     */
    protected Collection<? extends T> getObjects() {
        return this.objects;
    }

    /**
     * Sets all objects that can be selected using this action.
     *
     * @param objects a collection of objects
     */
    protected void setObjects(Collection<? extends T> objects) {
        this.objects = objects;
    }

    /**
     * Convenience method to get the RootObject from the ProcessObject.
     *
     * @return the RootObject
     */
    protected RootObject getRootObject() {
        // Returns null when there is no root process object.
        if (getRootProcessObject() != null) {
            return getRootProcessObject().getRootObject();
        }
        return null;
    }

    /**
     * Determines whether the selection state should be visible in the menu.
     *
     * @param selectionStateVisible true to show the selection state; false to
     * hide it
     */
    protected void setSelectionStateVisible(boolean selectionStateVisible) {
        this.selectionStateVisible = selectionStateVisible;
    }

    private int getAvailableCount() {
        return FilterModelSupport.getAvailableCountForModel(getDescriptor());
    }

    /**
     * Flag to enable in place sub menu, default to true.
     * @return true to enable in place sub menu; false to show the Object Selector
     */
    protected boolean allowInPlaceEditing() {
        return true;
    }

    /**
     * Allows the small number of available objects to be selected directly
     * from a popup menu.
     *
     * If there are too many available objects, then a normal menu action that
     * opens the object selector dialog is used instead.  If there isn't a valid
     * filter model, then the normal JMenuItem will be shown.
     */
    private class ExistingObjectsMenuPresenter
        extends ObjectSelectorMenuPresenter {

        public ExistingObjectsMenuPresenter() {
            super(AssignExistingObjectsAction.this.getTitle(),
                    new ObjectSelectorInput(AssignExistingObjectsAction.this.getDescriptor()));
            setSelectionStateVisible(AssignExistingObjectsAction.this.selectionStateVisible);
            // The listener is a context-aware copy of this action, so firing it runs
            // performAction.
            addActionListener(
                    AssignExistingObjectsAction.this.createContextAwareInstance(
                    AssignExistingObjectsAction.this.getContext()));
        }

        @Override
        protected void applySelection() {
            // The selection is stored only around the event so performAction takes the direct
            // path. It is reset afterwards so the next invocation opens the dialog.
            AssignExistingObjectsAction.this.selectedObjects = new ArrayList<CsoKeyProvider>(
                    getSelectedValuesList());
            fireActionPerformed(new ActionEvent(this,
                    ActionEvent.ACTION_PERFORMED, getActionCommand()));
            AssignExistingObjectsAction.this.selectedObjects = null;
        }
    }
}
