/*
 * A deprecated field UI that can show the object selector either through the inherited dialog or,
 * when selectorIsPanel is set, as a modeless panel hosted by a ModelessObjectSelectorContainer. In
 * panel mode it keeps one long-lived ObjectSelector and a StarBeanNode wrapping it, and looks up
 * the container from that node, the selector and the select button, so most panel operations first
 * check that node and selector exist. Opening attaches the external selection listener, notifies
 * the observer and tints the button grey; closing detaches the listener and restores the saved
 * button colour. An extra SelectionText property shows or hides the label.
 */
package star.coremodule.objectselector.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Observer;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.openide.DialogDescriptor;
import org.openide.NotifyDescriptor;

import star.base.neo.NeoGui;
import star.common.objectview.ui.ModelessObjectSelectorContainer;
import star.coremodule.StarBeanNode;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Reuses the superclass listener handling and adds the SelectionText property on top of it.
 */
@Deprecated
public class BasicObjectSelectorPanelDialogUI extends BasicObjectSelectorFieldUI implements PropertyChangeListener, SelectionListener {

    @StarField("Open selector for %s")
    public static final String OPEN_TOOLTIP_FORMAT = Localizer.getField("OPEN_TOOLTIP_FORMAT");

    @StarField("Select objects only from the scene")
    public static final String DISABLED_OBJECT_SELECTOR = Localizer.getField("DISABLED_OBJECT_SELECTOR");

    /**
     * Attached to the panel selector while it is open; if none is set, opening the panel clears
     * the field's selection instead.
     */
    private SelectionListener externalSelectionListener = null;
    /**
     * Notified with null arguments when the panel opens or refreshes and when the selector is
     * rebuilt, and also given to the container as its focus observer; the methods that notify it
     * expect it to be set.
     */
    private Observer panelOpenObserver = null;
    /**
     * Panel-mode selector kept across openings; the dialog path builds its own local selector and
     * does not touch this one.
     */
    private ObjectSelector selector;
    private boolean selectorIsPanel = false;
    /**
     * Remembered so a selector created later gets the flag when openPanel runs.
     */
    private boolean expandTreeOnFirstLoad = false;
    /**
     * Wraps the current selector and forms part of the container lookup; it is rebuilt whenever
     * the panel is shown or the selector replaced.
     */
    private StarBeanNode selectorNodeBean = null;
    /**
     * Used in the button tooltip and as the container's title.
     */
    private String panelTitle = "";
    /**
     * The button's original background, saved at creation so closePanel can undo the grey tint.
     */
    private Color buttonColor;

    public BasicObjectSelectorPanelDialogUI() {
        super();
    }

    public ObjectSelector getSelector() {
        return this.selector;
    }

    @Override
    protected void installComponents() {
        this.selectionText = new JLabel();
        this.selectionText.setBorder(UIManager.getBorder("FormattedTextField.border"));
        this.selectionText.setHorizontalAlignment(SwingConstants.CENTER);
        this.selectionText.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (selectionText.isEnabled()) {
                    showSelector();
                }
            }
        });

        this.selectButton = new JButton();
        this.selectButton.setText(SELECT);
        // Saved before any tint is applied, so it holds the look and feel's own button colour.
        this.buttonColor = this.selectButton.getBackground();
        this.selectButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The mode is read at click time, so changing selectorIsPanel later takes effect
                // without reinstalling the UI.
                if (BasicObjectSelectorPanelDialogUI.this.selectorIsPanel) {
                    showPanel();
                } else {
                    showDialog();
                }
            }
        });

        this.defaultInsets = this.selectButton.getMargin();

        this.field.setLayout(new BorderLayout(6, 0));
        this.field.add(this.selectionText, BorderLayout.CENTER);
        this.field.add(this.selectButton, BorderLayout.EAST);
        this.field.setMinimumSize(new Dimension(this.selectButton.getPreferredSize().width + 24, this.selectButton.getPreferredSize().height));
    }

    @Override
    protected void installListeners() {
        super.installListeners();
        // SelectionText is handled on top of the superclass properties and removed again in
        // uninstallListeners.
        this.field.addPropertyChangeListener("SelectionText", this);
    }

    @Override
    protected void uninstallListeners() {
        super.uninstallListeners();
        this.field.removePropertyChangeListener("SelectionText", this);
    }

    public void setExternalSelectionListener(SelectionListener listener) {
        this.externalSelectionListener = listener;
    }

    public void setPanelOpenObserver(Observer observer) {
        this.panelOpenObserver = observer;
    }

    /**
     * Also drops the gap between label and button to zero; it casts the field's layout, so
     * components must already be installed.
     */
    public void setSelectorIsPanel(boolean value) {
        this.selectorIsPanel = value;
        ((BorderLayout) this.field.getLayout()).setHgap(0);
    }

    public void setExpandTreeOnFirstLoad(boolean value) {
        this.expandTreeOnFirstLoad = value;

        // Pushes the flag to an existing selector's UI now; without a selector, openPanel applies
        // it later.
        if (null != this.selector) {
            BasicObjectSelectorUI ui = (BasicObjectSelectorUI) this.selector.getUI();
            if (null != ui) {
                ui.setExpandTreeOnFirstLoad(value);
            }
        }
    }

    @Override
    public void showSelector() {
        // Panel mode skips the superclass choice between menu and dialog.
        if (this.selectorIsPanel) {
            showPanel();
        } else {
            super.showSelector();
        }
    }

    @Override
    protected boolean showDialog(ModelDescriptor descriptor) {
        // Same OK/Cancel flow as the superclass: a throwaway selector, OK tied to validity, and
        // the selection copied to the field only on OK.
        ObjectSelector selector = new ObjectSelector(descriptor);

        final DialogDescriptor dialogDesc =
                NeoGui.getOkCancelDialogDescriptor(descriptor.isMultiSelect() ? TITLE : TITLE_SINGLE, selector, true, false, true);
        selector.addSelectionListener(new SelectionListener() {
            @Override
            public void selectionChanged(SelectionEvent e) {
                dialogDesc.setValid(selector.isSelectionValid());
            }
        });
        NeoGui.createDialog(dialogDesc).setVisible(true);
        if (dialogDesc.getValue() == NotifyDescriptor.OK_OPTION) {
            field.setSelected(selector.getSelected());
            return true;
        }

        return false;
    }

    /**
     * Recreate the selector from the currently set model descriptor, reopening the panel if it was open.
     */
    public void resetSelector() {

        final ModelDescriptor descriptor = this.field.getModelDescriptor();
        // Does nothing without a descriptor or before showPanel has created the panel selector.
        if (descriptor == null || null == this.selector) {
            return;
        }

        boolean isOpen = false;
        // Checks whether the container for the current node and selector is open before they are
        // replaced.
        if (null != this.selectorNodeBean && null != this.selector) {
            ModelessObjectSelectorContainer editorContainer = ModelessObjectSelectorContainer.getInstance(this.selectorNodeBean,
                                                                                                          this.selector,
                                                                                                          this.selectButton);
            isOpen = (null != editorContainer) ? editorContainer.isOpened() : false;
        }

        if (isOpen) {
            // Closing first detaches the external listener from the old selector and restores the
            // button colour.
            closePanel();
        }
        this.selector = new ObjectSelector(descriptor);
        if (isOpen) {
            // The listener is attached here only if the panel is about to reopen; otherwise
            // showPanel attaches it on the next opening.
            this.selector.addSelectionListener(this.externalSelectionListener);
        }

        try {
            // A new node is built for the new selector, and the observer is notified even when the
            // panel stays closed.
            this.selectorNodeBean = new StarBeanNode(this.selector);
            this.panelOpenObserver.update(null, null);
            if (isOpen) {
                openPanel();
            }
        } catch (IntrospectionException e) {
            // An introspection failure is logged and the panel is not reopened.
            logger.log(Level.SEVERE, "Error creating object selector panel.", e);
        }
    }

    public void setEnabled(boolean enabled) {
        // Only the button is toggled here, not the label; in panel mode the selector and every
        // component inside its container follow too.
        this.selectButton.setEnabled(enabled);

        if (this.selectorIsPanel && null != this.selector) {
            this.selector.setEnabled(enabled);

            ModelessObjectSelectorContainer editorContainer = ModelessObjectSelectorContainer.getInstance(this.selectorNodeBean,
                                                                                                          this.selector,
                                                                                                          this.selectButton);
            this.setEnabled(editorContainer, enabled);
        }

        if (enabled) {
            // The title fills the %s, so with the default text a title Parts gives "Open selector
            // for Parts".
            this.selectButton.setToolTipText(String.format(OPEN_TOOLTIP_FORMAT, this.panelTitle));
        } else {
            this.selectButton.setToolTipText(DISABLED_OBJECT_SELECTOR);
        }
    }

    /**
     * Walks depth first, updating a container's descendants before the container itself.
     */
    private void setEnabled(Container container, boolean enabled) {
        Component[] components = container.getComponents();

        for (Component component : components) {
            if (component instanceof Container) {
                setEnabled((Container) component, enabled);
            }

            component.setEnabled(enabled);
        }
    }

    public void setPanelTitle(String title) {
        this.panelTitle = title;

        // The tooltip follows the button's current enabled state, using the same two texts as
        // setEnabled.
        if (this.selectButton.isEnabled()) {
            String toolTip = String.format(OPEN_TOOLTIP_FORMAT, this.panelTitle);
            this.selectButton.setToolTipText(toolTip);
        } else {
            this.selectButton.setToolTipText(DISABLED_OBJECT_SELECTOR);
        }
    }

    private void showPanel() {
        showPanel(this.field.getModelDescriptor());
    }

    private boolean showPanel(ModelDescriptor descriptor) {
        // A container can only be looked up once both the node and the selector exist.
        ModelessObjectSelectorContainer editorContainer = null;
        if (null != this.selectorNodeBean && null != this.selector) {
            editorContainer = ModelessObjectSelectorContainer.getInstance(this.selectorNodeBean, this.selector, this.selectButton);
        }

        // Works as a toggle: if the panel is already open it is closed and the call still reports
        // success.
        if ((editorContainer != null) && editorContainer.isOpened()) {
            closePanel();
            return true;
        }

        // The selector is created once from the current descriptor and reused on later openings
        // until resetSelector replaces it.
        if (this.selector == null) {
            this.selector = new ObjectSelector(descriptor);
        }

        // The external listener is attached again on each opening and removed by closePanel.
        if (this.externalSelectionListener != null) {
            this.selector.addSelectionListener(this.externalSelectionListener);
        } else {
            this.field.setSelected(Collections.emptyList());
        }

        try {
            // A new node wraps the selector on each opening before the container is opened.
            this.selectorNodeBean = new StarBeanNode(this.selector);
            openPanel();
            return true;
        } catch (IntrospectionException e) {
            return false;
        }
    }

    public void updatePanel() {
        // Has no effect until the panel has been shown once; afterwards it notifies the observer
        // and activates the existing container.
        if (null != this.selectorNodeBean && null != this.selector) {
            this.panelOpenObserver.update(null, null);
            ModelessObjectSelectorContainer editorContainer = ModelessObjectSelectorContainer.getInstance(this.selectorNodeBean, this.selector,
                                                                                                          this.selectButton);
            editorContainer.requestActive();
        }
    }

    private void openPanel() {
        // The expand flag is applied to the selector's UI before opening, so the first tree load
        // sees it.
        if (null != this.selectorNodeBean && null != this.selector) {
            ((BasicObjectSelectorUI) this.selector.getUI()).setExpandTreeOnFirstLoad(this.expandTreeOnFirstLoad);
            this.panelOpenObserver.update(null, null);
            ModelessObjectSelectorContainer editorContainer = ModelessObjectSelectorContainer.getInstance(this.selectorNodeBean, this.selector,
                                                                                                          this.selectButton);
            // The container is bound to the process object of the simulation in the selector's
            // descriptor.
            editorContainer.setSimulationProcessObject(this.selector.getModelDescriptor().getSimulation().getSimulationProcessObject());
            editorContainer.setPanelFocusObserver(this.panelOpenObserver);
            editorContainer.setPanelTitle(this.panelTitle);
            editorContainer.open();
            editorContainer.requestActive();
            // The grey button marks the panel as open until closePanel restores the saved colour.
            this.selectButton.setBackground(Color.LIGHT_GRAY);
        }
    }

    public void closePanel() {
        // The listener is detached and the colour restored even when the panel was not open.
        if (null != this.externalSelectionListener && null != this.selector) {
            this.selector.removeSelectionListener(this.externalSelectionListener);
        }

        if (null != this.selectorNodeBean && null != this.selector) {
            ModelessObjectSelectorContainer editorContainer = ModelessObjectSelectorContainer.getInstance(this.selectorNodeBean, this.selector,
                                                                                                          this.selectButton);
            if (editorContainer.isOpened()) {
                editorContainer.close();
            }
        }
        this.selectButton.setBackground(this.buttonColor);
    }

    public void selectPanel() {
        if (null != this.selectorNodeBean && null != this.selector) {
            ModelessObjectSelectorContainer editorContainer = ModelessObjectSelectorContainer.getInstance(this.selectorNodeBean, this.selector,
                                                                                                          this.selectButton);
            if (editorContainer.isOpened()) {
                // Only brings an already open panel forward; a closed panel stays closed.
                editorContainer.requestVisible();
            }
        }
    }

    public boolean isOpen() {
        if (null != this.selectorNodeBean && null != this.selector) {
            ModelessObjectSelectorContainer editorContainer = ModelessObjectSelectorContainer.getInstance(this.selectorNodeBean, this.selector,
                                                                                                          this.selectButton);
            return editorContainer.isOpened();
        } else {
            return false;
        }
    }

    public void setWaitCursor(boolean wait) {
        // Looks up the container from the current node, selector and button and lets NeoGui set or
        // clear its wait cursor.
        ModelessObjectSelectorContainer editorContainer = ModelessObjectSelectorContainer.getInstance(this.selectorNodeBean, this.selector,
                                                                                                      this.selectButton);
        NeoGui.setWaitCursor(editorContainer, wait);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The superclass handles ModelDescriptor, Compact and enabled first; SelectionText carries
        // a Boolean that shows or hides the label.
        super.propertyChange(evt);

        if (evt.getPropertyName().equals("SelectionText")) {
            this.selectionText.setVisible((Boolean) evt.getNewValue());
        }
    }
}
