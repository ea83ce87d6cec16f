package star.coremodule.ui.plotsetup.eled;

import java.awt.Font;
import java.util.List;
import java.util.Optional;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import star.base.neo.ClientServerObject;
import star.common.RootObject;
import star.coremodule.ui.plotsetup.PlotElementEditor;
import star.coremodule.ui.plotsetup.SelectionPanel;
import star.coremodule.ui.plotsetup.model.PlotElementType;
import star.coremodule.ui.plotsetup.model.TabModel;
import star.coremodule.ui.plotsetup.model.TabModelProperties;

/**
 * Base class for Selection-based PlotElementEditors.
 */
public class SelectionEditor extends PlotElementEditor {

    /** Our SelectionPanel  */
    protected SelectionPanel panel;
    /** Our button */
    protected JToggleButton button;
    /** Our Label */
    protected Optional<JLabel> label;

    /**
     * Constructor
     *
     * @param root         the RootObject
     * @param elementType  the PlotElementType handled
     * @param tabModel     the tab model
     * @param tabModelProps the tab model properties
     */
    public SelectionEditor(
        RootObject root,
        PlotElementType elementType,
        TabModel tabModel,
        TabModelProperties tabModelProps
    ) {
        // Defaults to showing a label.
        this(root, elementType, tabModel, tabModelProps, SelectionEditorLabelEnum.CREATE_LABEL);
    }

    /**
     * Constructor
     *
     * @param root           the RootObject
     * @param elementType    the PlotElementType handled
     * @param tabModel       the tab model
     * @param tabModelProps  the tab model properties
     * @param createLabelEnum create a label or not
     */
    public SelectionEditor(
        RootObject root,
        PlotElementType elementType,
        TabModel tabModel,
        TabModelProperties tabModelProps,
        SelectionEditorLabelEnum createLabelEnum
    ) {
        super(root, elementType, tabModel, tabModelProps);
        // Any value other than CREATE_LABEL, including null, leaves the label empty.
        if (createLabelEnum == SelectionEditorLabelEnum.CREATE_LABEL) {
            JLabel labelComponent = new JLabel(elementType.getLabel());
            labelComponent.setVerticalAlignment(SwingConstants.CENTER);
            label = Optional.of(labelComponent);
        } else {
            label = Optional.empty();
        }
        // create the SelectionPanel
        panel = createSelectionPanel(root, elementType, tabModel, tabModelProps);
        // create the button
        button = new JToggleButton(getSelectionString(elementType));
        // The text and tooltip are both the bracketed selection, for example "[p1, p2]", or "[]"
        // when nothing is selected.
        button.setToolTipText(getSelectionString(elementType));
        button.setHorizontalAlignment(SwingConstants.CENTER);
        button.addActionListener(this::fireActionPerformed);
        // add a listener to TabModelProperties so the UI will update
        // from model changes
        tabModelProps.addModelPropertiesListener(
            e -> {
                // Any property change recomputes both from the current selection for this editor's
                // element type.
                button.setText(getSelectionString(elementType));
                button.setToolTipText(getSelectionString(elementType));
            });
        // expand?
        if (tabModel.getInitialExpanded() == elementType) {
            // Only the model's initial element type starts expanded. expand() and collapse() also
            // set the button's selected state.
            expand();
        } else {
            collapse();
        }
        // close if this editor is not meant to be displayed
        if (!shouldBeDisplayed()) {
            // Hidden after expand or collapse so that the button's selected state survives for a
            // later show().
            hide();
        }
    }

    /**
     * Create a SelectionPanel.  Provided so subclasses can have a different
     * SelectionPanel implementation.
     *
     * @param root          the RootObject
     * @param elementType   the PlotElementType
     * @param tabModel         the tab model
     * @param tabModelProps the TabModelProperties
     * @return a new SelectionPanel
     */
    public SelectionPanel createSelectionPanel(
        RootObject root,
        PlotElementType elementType,
        TabModel tabModel,
        TabModelProperties tabModelProps
    ) {
        // This is called from the constructor before a subclass's own fields are set, so overrides
        // must not rely on them.
        return new SelectionPanel(root, elementType, tabModel, tabModelProps);
    }

    /** {@inheritDoc} */
    @Override
    public Optional<SelectionPanel> getSelectorPanel() {
        return Optional.of(panel);
    }

    /** {@inheritDoc} */
    @Override
    public Optional<JComponent> getButtonComponent() {
        return Optional.of(button);
    }

    /** {@inheritDoc} */
    @Override
    public Optional<JLabel> getLabel() {
        return label;
    }

    /** {@inheritDoc} */
    @Override
    public void expand() {
        if (label.isPresent()) {
            // Bold marks the expanded editor, and collapse() restores the plain font.
            label.get().setFont(label.get().getFont().deriveFont(Font.BOLD));
        }
        panel.setVisible(true);
        button.setSelected(true);
    }

    /** {@inheritDoc} */
    @Override
    public void collapse() {
        if (label.isPresent()) {
            label.get().setFont(label.get().getFont().deriveFont(Font.PLAIN));
        }
        panel.setVisible(false);
        button.setSelected(false);
    }

    /** {@inheritDoc} */
    @Override
    public void show() {
        if (label.isPresent()) {
            label.get().setVisible(true);
        }
        button.setVisible(true);
        // A collapsed editor shows only its label and button.
        if (button.isSelected()) {
            panel.setVisible(true);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void hide() {
        if (label.isPresent()) {
            label.get().setVisible(false);
        }
        button.setVisible(false);
        // The button's selected state is left alone, so show() can restore the panel.
        panel.setVisible(false);
    }

    /** {@inheritDoc} */
    @Override
    public boolean shouldBeDisplayed() {
        return panel.shouldBeDisplayed();
    }

    /** {@inheritDoc} */
    @Override
    public boolean isComplete() {
        return panel.isComplete();
    }

    /**
     * Get the currently selected string representation.
     *
     * @param type PlotElementType of the SelectionEditor
     * @return the currently selected string representation
     */
    public String getSelectionString(PlotElementType type) {
        // For example, names "p1" and "p2" give "[p1, p2]".
        return "[" + buildSelectionString(tabModelProps.getSelectedList(type)) + "]";
    }

    /**
     * Builds a string representation of the ClientServerObject list.
     * @param selected the data
     */
    protected String buildSelectionString(List<ClientServerObject> selected) {
        // An empty list yields "".
        String s = new String();
        boolean first = true;
        for (ClientServerObject named : selected) {
            if (!first) {
                s += ", ";
            } else {
                first = false;
            }
            s += named.getPresentationName();
        }
        return s;
    }

    /** {@inheritDoc} */
    @Override
    protected void observedElementTypesChanged(
        PlotElementType elementType,
        TabModelProperties prevProps
    ) {
        // elementType is not used; only the previous properties are passed to the panel.
        panel.observedElementTypesChanged(prevProps);
    }
}
