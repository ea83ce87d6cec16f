/*
 * Serves as a property-sheet editor for node properties whose values are ObjectSelectorInput
 * objects, possibly across several selected nodes. getInput merges each source node's model
 * descriptor through a builder from createDescriptorBuilder, and that merged input decides whether
 * clicking opens the custom editor. When the custom editor is built, the inner wrapper creates an
 * editable or read-only selector and stores it in the shared selector field through setSelector.
 * For editable selectors, every selection change re-enables or disables the dialog's OK button.
 */
package star.coremodule.beaninfo;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JToggleButton;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTreeTable;
import org.openide.explorer.propertysheet.MultiCustomEditorSupport;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.nodes.Node;

import star.common.AbstractComponentSettings;
import star.common.JToggleButtonSerializer;
import star.common.JXTableSerializer;
import star.common.ViewModeSerializer;
import star.common.ViewModeSetting;
import star.coremodule.objectselector.FilterModelSupport;
import star.coremodule.objectselector.IntersectionSelectorDescriptor;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.ReadOnlyObjectSelector;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;

/**
 * Common behavior for property editors that strongly resemble the
 * ObjectSelector.
 */
public abstract class ObjectSelectorPropertyEditorSupport extends CustomNodePropertyEditorSupport implements MultiCustomEditorSupport {
    private ObjectSelector selector = null;

    @Override
    public String getAsText() {
        // The editor's own value is the first choice; the checks below only decide which of two
        // equal objects supplies the text.
        Object value = super.getValue();

        if (value == null) {
            return super.getAsText();
        }

        // With no source nodes there is no property value to compare against, so the editor's
        // value is shown as is.
        final Node[] sourceNodes = getSourceNodes();

        if (sourceNodes.length == 0) {
            return value.toString();
        }

        Object propertyValue = getValueFromProperty();
        // When the editor's value equals the property's current value, the text comes from the
        // property's object instead, so two equal objects print the same way.
        if (value.equals(propertyValue)) {
            value = propertyValue;
        }

        return value.toString();
    }

    /**
     * Combines the inputs from the source nodes
     * @return aggregated input value
     */
    public ObjectSelectorInput getInput() {
        final Node[] sourceNodes = getSourceNodes();
        IntersectionSelectorDescriptor.Builder builder = createDescriptorBuilder();

        // Each node's property value must be an ObjectSelectorInput, or the cast fails. With zero
        // nodes the builder is built with no descriptors added.
        for (Node node : sourceNodes) {
            ObjectSelectorInput nodeValue = (ObjectSelectorInput)getValueFromProperty(node);
            builder.addDescriptor(nodeValue.getModelDescriptor());
        }

        return new ObjectSelectorInput(builder.build());
    }

    /**
     * Creates the appropriate descriptor builder for this editor
     * @return descriptor builder for this editor
     */
    protected IntersectionSelectorDescriptor.Builder createDescriptorBuilder() {
        // Subclasses override this to merge descriptors with a different builder; the default is a
        // plain intersection builder.
        return new IntersectionSelectorDescriptor.Builder();
    }

    protected boolean hasSmallCount() {
        // Rebuilds the merged input on each call, so the answer follows the current set of source
        // nodes.
        return FilterModelSupport.modelHasSmallAvailableCount(getInput().getModelDescriptor());
    }

    protected void setSelector(ObjectSelector selector) {
        this.selector = selector;
        // Read-only selectors get no listener, so they never change the OK button state.
        if (selector != null && !(selector instanceof ReadOnlyObjectSelector)) {
            selector.addSelectionListener(
                    new SelectionListener() {
                        @Override
                        public void selectionChanged(SelectionEvent e) {
                            enableOK(selector.isSelectionValid());
                        }
                    }
            );
        }
    }

    protected ObjectSelector getSelector() {
        return selector;
    }

    @Override
    public void attachEnv(PropertyEnv env) {
        super.attachEnv(env);

        // Inline text editing is switched off for every attached environment;
        // shouldInvokeCustomEditor removes this attribute again when the available count is small.
        property.setValue("canEditAsText", Boolean.FALSE);
    }

    @Override
    public Component getCustomEditor(MouseEvent e) {
        return getCustomEditor();
    }

    @Override
    public boolean shouldInvokeCustomEditor(MouseEvent e) {
        // A small count lets the value be edited in place, so the custom editor is skipped;
        // otherwise a click opens it.
        boolean smallCount = hasSmallCount();
        if (smallCount) {
            clearPropertyAttribute("canEditAsText");
        }

        return !smallCount;
    }

    protected abstract class CustomObjectSelectorWrapper<T> implements CustomNodePropertyEditorSupport.CustomEditorWrapper<T> {
        protected abstract ObjectSelectorInput getInput();

        @Override
        public Component getContent() {
            // Writable properties get an editable selector whose OK button stays off until the
            // selection listener reports a valid selection.
            if (property.canWrite()) {
                // the OK button isn't enabled  yet
                enableOK(false);

                // enable editing
                setSelector(new ObjectSelector(getInput().getModelDescriptor()));
            } else {
                // Non-writable properties show the root object with the current selection in a
                // selector that has no listener.
                setSelector(new ReadOnlyObjectSelector(getInput().getModelDescriptor().getRootObject(), getInput().getSelected()));
            }

            return getSelector();
        }

        @Override
        public void registerSettingSerializer(AbstractComponentSettings dialogSettings) {
            // register object viewmode settings
            dialogSettings.registerSettingSerializerObjects(new ViewModeSerializer(ViewModeSetting.class));
            dialogSettings.registerSettingSerializerObjects(new JToggleButtonSerializer(JToggleButton.class));
            dialogSettings.registerSettingSerializerObjects(new JXTableSerializer(JXTable.class));
            // Tables and tree tables share one serializer type, registered once per table class.
            dialogSettings.registerSettingSerializerObjects(new JXTableSerializer(JXTreeTable.class));

            // keep the object selector settings separate from the read-only ones by using different prefixes
            dialogSettings.setPrefix(property.canWrite() ? "ObjectSelector" : "ReadOnlyObjectSelector");
        }
    }
}
