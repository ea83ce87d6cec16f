package star.common;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.FeatureDescriptor;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.explorer.propertysheet.InplaceEditor;
import org.openide.nodes.Node;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.common.ui.SourceMultiSelector;
import star.coremodule.beaninfo.NodePropertyEditorSupport;
import star.coremodule.ui.outlineeditor.PopupInplaceEditor;
import star.coremodule.ui.outlineeditor.ProxyProperty;
import star.coremodule.ui.outlineeditor.ProxyUtils;

/**
 * Deprecated base editor for GroupInput properties. It offers a modal dialog editor and an
 * in-place popup editor, and subclasses supply the selector panel through createMultiSelector.
 */
@Deprecated
public abstract class GroupSupportEditorBase extends
        NodePropertyEditorSupport {
    private static Logger logger = Logger.getLogger(GroupSupportEditorBase.class
            .getName());

    /**
     * Reference to the editor panel, which should be supplied when overriden.
     */
    private SourceMultiSelector selector;

    /**
     * Creation of the multi selector for this editor.
     *
     * @param provider Source data provider.
     * @param filter   the object class filter for this editor.
     * @param inplace  true, if selector is for in-place editor, false for normal.
     * @return the created source multi selector.
     */
    protected abstract SourceMultiSelector createMultiSelector(
            SourceProvider provider, CollectionFilter filter, boolean inplace);

    /**
     * Null until getCustomEditor first runs. The in-place popup builds its own selector, which is
     * never returned here.
     */
    protected SourceMultiSelector getSelector() {
        return selector;
    }

    @Override
    public boolean supportsCustomEditor() {
        return editable;
    }

    @Override
    public Component getCustomEditor() {
        if (!editable) {
            return null;
        }

        // A null value falls back to the same-named property on the first source node. Any
        // failure, including an empty node array or a missing property, is rethrown as
        // NeoException.
        GroupInput groupInput = (GroupInput) getValue();
        if (groupInput == null) {
            // Cannot determine the GroupInput yet.
            // This default object not in the list, so in this case do use
            // default source provider
            // Read the values from the first available node in selected
            // Properties
            try {
                String propName = property.getName();
                Node[] nodes = getSourceNodes();
                Node.Property firstNodeProp = ProxyUtils.findPropertyByName(
                        nodes[0], propName);
                groupInput = (GroupInput) firstNodeProp.getValue();
            } catch (Exception e) {
                throw new NeoException(
                        "Failed to get GroupInput from 0th node's properties: "
                                + e.getMessage(), e,
                        NeoErrorManager.EXCEPTION_WITH_DETAILS);
            }
        }

        // Created once and reused by later dialogs. Later calls refresh the source provider,
        // simulation, filter and selection.
        if (selector == null) {
            selector = createMultiSelector(groupInput.getSourceProvider(),
                    groupInput.getFilter(), false);
        }
        selector.setSourceProvider(groupInput.getSourceProvider());

        // Refreshed before every showing so the dialog starts from the current value rather than
        // the last dialog's choices.
        selector.update(groupInput.getSimulation());
        selector.setFilter(groupInput.getFilter());
        selector.replaceSelectedItemsWith(groupInput.getObjects());

        // Observing stays on only while the dialog is open. The button and window listeners switch
        // it off.
        selector.setObservingSources(true);

        DialogDescriptor dialogDesc = new DialogDescriptor(selector,
                property.getDisplayName());
        dialogDesc.setModal(true);
        dialogDesc.setOptionType(NotifyDescriptor.OK_CANCEL_OPTION);

        // Runs for every button. Only the "OK" command commits, and observing is stopped in both
        // cases.
        dialogDesc.setButtonListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if ("OK".equals(e.getActionCommand())) {
                    doOkayPressed();
                }
                if (selector != null) {
                    selector.setObservingSources(false);
                }
            }
        });

        // The dialog is only created here; showing it is left to the caller.
        Dialog dialog = DialogDisplayer.getDefault().createDialog(dialogDesc);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                if (selector != null) {
                    selector.setObservingSources(false);
                }
            }
        });
        return dialog;
    }

    /**
     * Commits only when the selection differs from the current objects, so OK with no change
     * writes nothing. A null value also commits nothing, and a failed set is logged rather than
     * thrown.
     */
    protected void doOkayPressed() {
        GroupInput groupInput = (GroupInput) getValue();

        if (selector != null && groupInput != null
                && !selector.getSelectedParts().equals(groupInput.getObjects())) {
            GroupInput newGI = groupInput.createNewInput(selector
                    .getSelectedParts());
            try {
                property.setValue(newGI);
            } catch (Exception e1) {
                logger.log(NeoErrorManager.EXCEPTION_WITH_DETAILS,
                        "Failed to set property.", e1);
            }
        }
    }

    @Override
    public InplaceEditor getInplaceEditor() {
        if (!editable) {
            return null;
        }

        return new GroupInputInplaceEditor();
    }

    /**
     * An in-place editor panel for GroupInput values.
     *
     */
    private class GroupInputInplaceEditor extends PopupInplaceEditor {
        /**
         * Built lazily on the first reset and reused by later resets.
         */
        private GroupInputEditorWrapper inplaceEditorPopupPanel;

        @Override
        public void clear() {
            super.clear();

            // Stops source observing when the property sheet clears the editor.
            if (inplaceEditorPopupPanel != null) {
                inplaceEditorPopupPanel.notifyClose();
            }
        }

        @Override
        public void reset() {
            super.reset();

            GroupInput groupInput = (GroupInput) getPropertyEditor().getValue();
            // MultipleProperties initial selection does not give the value, for
            // some reason.
            try {
                // Both values are null under multiple selection. The value is then read from the
                // first node, taken from env's beans or, when those are null, from a
                // ProxyProperty's nodes.
                if (groupInput == null && pm.getValue() == null) {
                    Node[] nodes = null;
                    FeatureDescriptor fd = env.getFeatureDescriptor();
                    if (env.getBeans() != null) {
                        nodes = (Node[]) env.getBeans();
                    } else if (fd instanceof ProxyProperty) {
                        // TODO: Investigate why nodes is null rather than
                        // ProxyProperty
                        nodes = ((ProxyProperty) fd).getNodes();
                    }
                    // With no nodes, groupInput stays null and the wrapper falls back to
                    // getSourceNodes, which may throw.
                    if (nodes != null && nodes.length > 0) {
                        Node firstSelectedNode = nodes[0];
                        String propName = fd.getName();
                        Node.Property prop = ProxyUtils.findPropertyByName(
                                firstSelectedNode, propName);
                        groupInput = (GroupInput) prop.getValue();
                    }
                }
            } catch (Exception e) {
                // Failures here are only logged, and reset carries on with whatever value it has.
                logger.log(Level.WARNING,
                        "Detected multiple selection but unable to get "
                        + "a real value from a node.", e);
            }

            // The first reset builds the wrapper and hooks its close signal. Later resets only
            // push the new value.
            if (inplaceEditorPopupPanel == null) {
                inplaceEditorPopupPanel = new GroupInputEditorWrapper(
                        groupInput);
                // When the selector signals close, stop observing and hide the popup.
                inplaceEditorPopupPanel.addCloseObserver(new Observer() {
                    @Override
                    public void update(Observable o, Object arg) {
                        // NOTE: How to force update of value to the variable
                        // in NodeProperty (defaultValue = super.getValue();)?
                        if (inplaceEditorPopupPanel != null) {
                            inplaceEditorPopupPanel.notifyClose();
                        }
                        GroupInputInplaceEditor.this.hidePopup();
                    }
                });
            } else {
                inplaceEditorPopupPanel.setValue(groupInput);
            }

            // Observing resumes on every opening. clear and popupClosing switch it off.
            inplaceEditorPopupPanel.notifyOpen();
        }

        @Override
        public void setValue(Object value) {
            // The wrapper exists only after the first reset. Before that, only the superclass
            // value changes.
            super.setValue(value);

            if (inplaceEditorPopupPanel != null) {
                GroupInput groupInput = null;
                if (value != null) {
                    groupInput = (GroupInput) value;
                }

                // MultipleProperties selection does not give the value
                try {
                    // Unlike reset, there is no ProxyProperty fallback here. Any failure is
                    // logged, and the wrapper keeps its previous value.
                    if (groupInput == null && pm.getValue() == null
                            && env.getBeans().length > 0) {
                        Node firstSelectedNode = (Node) env.getBeans()[0];
                        String propName = env.getFeatureDescriptor().getName();
                        Node.Property prop = ProxyUtils.findPropertyByName(
                                firstSelectedNode, propName);
                        groupInput = (GroupInput) prop.getValue();
                    }
                } catch (Exception e) {
                    logger.log(Level.WARNING,
                            "Detected multiple selection but unable to get "
                            + "a real value from a node.", e);
                }

                // A null is never pushed, so the wrapper keeps its last value instead of running
                // its throwing fallback.
                if (groupInput != null) {
                    inplaceEditorPopupPanel.setValue(groupInput);
                }
            }
        }

        @Override
        public Component getContent() {
            // Null before the first reset.
            return inplaceEditorPopupPanel;
        }

        /**
         * Calls super.setValue so this class's override does not push the new value back into the
         * wrapper.
         */
        @Override
        protected void popupOkClosing() {
            // now we can set what was selected in the popup into the property
            // editor
            super.setValue(inplaceEditorPopupPanel.getValue());
        }

        /**
         * This method is called when the popup's window is closed by other then
         * OK means.
         */
        @Override
        protected void popupClosing() {
            // A non-OK close only stops observing; no value is committed.
            if (inplaceEditorPopupPanel != null) {
                inplaceEditorPopupPanel.notifyClose();
            }
        }

        /**
         * A <code>JPanel</code> wrapper (presenter) for a
         * {@link SourceMultiSelector}.
         *
         */
        private class GroupInputEditorWrapper extends JPanel {
            GroupInput groupInput;
            /**
             * Separate from the outer editor's selector and created with inplace true. getSelector
             * never returns this one.
             */
            SourceMultiSelector selector;

            /**
             * Create a new inplace Editor wrapper using value parameter.
             *
             * @param value the GroupInput that should be edited.
             */
            public GroupInputEditorWrapper(GroupInput value) {
                setLayout(new BorderLayout());
                // The first setValue creates and adds the selector, so the later close observers
                // have something to attach to.
                setValue(value);
            }

            /**
             * @param value The value to set.
             */
            public void setValue(GroupInput value) {
                groupInput = value;

                // Same first-node fallback as the dialog editor. A failure becomes a NeoException
                // and leaves the wrapper without a value.
                if (groupInput == null) {
                    // Cannot determine the GroupInput yet.
                    // This default object not in the list, so in this case do
                    // use default source provider and current selection
                    // set the values from the first available node in selected
                    // Properties
                    try {
                        String propName = property.getName();
                        Node[] nodes = getSourceNodes();
                        Node.Property firstNodeProp = ProxyUtils
                                .findPropertyByName(nodes[0], propName);
                        groupInput = (GroupInput) firstNodeProp.getValue();
                    } catch (Exception e) {
                        throw new NeoException(
                                "Failed to get GroupInput from 0th node's properties: "
                                        + e.getMessage(), e,
                                NeoErrorManager.EXCEPTION_WITH_DETAILS);
                    }
                }

                // Added to the panel only once. Later values reuse it.
                if (selector == null) {
                    selector = createMultiSelector(
                            groupInput.getSourceProvider(),
                            groupInput.getFilter(), true);
                    add(selector, BorderLayout.CENTER);
                }

                // Unlike the dialog path, the provider is reapplied each time, so a reused wrapper
                // follows the new value's source provider.
                selector.setSourceProvider(groupInput.getSourceProvider());
                selector.setFilter(groupInput.getFilter());
                selector.update(groupInput.getSimulation());
                selector.replaceSelectedItemsWith(groupInput.getObjects());
            }

            /**
             * @return the current value.
             */
            public GroupInput getValue() {
                // Builds a fresh GroupInput from the current selection on each call. The held
                // input itself is left unchanged.
                return groupInput.createNewInput(selector.getSelectedParts());
            }

            /**
             * Does nothing when the selector is null, which only happens if the first setValue
             * failed.
             */
            public void addCloseObserver(Observer obs) {
                if (selector != null) {
                    selector.addCloseObserver(obs);
                }
            }

            public void removeCloseObserver(Observer obs) {
                if (selector != null) {
                    selector.removeCloseObserver(obs);
                }
            }

            public void notifyOpen() {
                if (selector != null) {
                    selector.setObservingSources(true);
                }
            }

            public void notifyClose() {
                if (selector != null) {
                    selector.setObservingSources(false);
                }
            }

        }

    }

}
