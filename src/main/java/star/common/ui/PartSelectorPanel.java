/*
 * A Swing panel that puts an ObjectSelectorField in the centre of a BorderLayout, optionally
 * framed by a titled border. It forwards selection, model-descriptor, listener and enabled-state
 * calls to that field. Subclasses can install another field through setObjectSelectorField, and
 * every forwarding method then acts on the new one.
 */
package star.common.ui;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.JPanel;

import star.base.neo.ClientServerObject;
import star.base.neo.CsoKeyProvider;
import star.base.neo.NeoGui;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorField;
import star.coremodule.objectselector.SelectionListener;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class PartSelectorPanel extends JPanel {
    @StarField("Input Parts")
    private static final String INPUT_PARTS = Localizer.getField("INPUT_PARTS");
    /**
     * Each delegating method reads this field at call time, so replacing it redirects them all.
     */
    private ObjectSelectorField selectorField;

    /**
     * Creates a part selector panel with the title "Input Parts".
     */
    public PartSelectorPanel() {
        this(INPUT_PARTS);
    }

    public PartSelectorPanel(String title) {
        // A null or empty title adds no titled border, leaving whatever border the panel already
        // has.
        setTitle(title);
        setLayout(new BorderLayout());
        selectorField = new ObjectSelectorField();
        add(selectorField, BorderLayout.CENTER);
    }

    public void setTitle(String title) {
        if (title != null && !title.isEmpty()) {
            setBorder(NeoGui.createTitledBorder(title));
        }
    }

    protected ObjectSelectorField getObjectSelectorField() {
        return selectorField;
    }

    /**
     * The new field is added at CENTER, where BorderLayout lays out the component added last;
     * listeners and selection set on the previous field are not copied over.
     */
    protected void setObjectSelectorField(ObjectSelectorField selectorField) {
        this.selectorField = selectorField;
        add(this.selectorField, BorderLayout.CENTER);
    }

    public ModelDescriptor getModelDescriptor() {
        return selectorField.getModelDescriptor();
    }

    public void setModelDescriptor(ModelDescriptor descriptor) {
        selectorField.setModelDescriptor(descriptor);
    }

    public boolean hasSelection() {
        return selectorField.hasSelection();
    }

    public Collection<? extends CsoKeyProvider> getSelected() {
        return selectorField.getSelected();
    }

    public <T extends ClientServerObject> Collection<T> getSelectedInstances() {
        return selectorField.getSelectedInstances();
    }

    public void setSelected(Collection<? extends CsoKeyProvider> selected) {
        selectorField.setSelected(selected);
    }

    public void addSelectionListener(SelectionListener listener) {
        selectorField.addSelectionListener(listener);
    }

    public void removeSelectionListener(SelectionListener listener) {
        selectorField.removeSelectionListener(listener);
    }

    /**
     * Enables or disables the field too, because setEnabled on a JPanel does not pass down to its
     * children.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        selectorField.setEnabled(enabled);
    }
}
