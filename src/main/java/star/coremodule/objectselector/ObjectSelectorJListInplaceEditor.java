/*
 * Property sheet inplace editor that shows an object selector list in a popup. setValue hands the
 * converted input to the base editor and the raw input to the popup panel; reset reloads the
 * panel's options from the property editor's input. When the popup closes with OK and a changed
 * selection, the panel's updated input goes back through setValue. Subclasses choose the
 * converter, the null handling and, through shouldUpdatePopupPanel, whether the panel is
 * refreshed.
 */
package star.coremodule.objectselector;

import java.awt.Component;
import java.util.Observable;
import java.util.Observer;
import java.util.function.Function;

import org.openide.explorer.propertysheet.PropertyModel;

import star.annotation.Internal;
import star.common.NullHandlingPropertyModel;
import star.coremodule.beaninfo.ObjectSelectorPropertyEditorSupport;
import star.coremodule.ui.outlineeditor.PopupInplaceEditor;

/**
 * Implements an inplace editor for a object selector.
 *
 */
@Internal
public class ObjectSelectorJListInplaceEditor extends PopupInplaceEditor {

    private ObjectSelectorJListInplaceEditorPanel inplaceEditorPopupPanel = null;

    /**
     * The converter used to calculate the value for the PropertyModel,
     * which will be used for to update the PropertyEditor.
     */
    private Function<ObjectSelectorInput, Object> convertInputToValue = null;
    /**
     * When false, setPropertyModel wraps the given model in a NullHandlingPropertyModel.
     */
    private boolean allowNullValues = false;

    public ObjectSelectorJListInplaceEditor(ObjectSelectorInput pValue) {
        // Passes the input through unchanged and does not allow null values.
        this(pValue, val -> val, false);
    }

    protected ObjectSelectorJListInplaceEditor(ObjectSelectorInput pValue, Function<ObjectSelectorInput, Object> converter, boolean pAllowNullValues) {

        convertInputToValue = converter;
        allowNullValues = pAllowNullValues;
        inplaceEditorPopupPanel = new ObjectSelectorJListInplaceEditorPanel(pValue);

        inplaceEditorPopupPanel.addCloseObserver(new Observer() {
            public void update(Observable observable, Object arg) {
                hidePopup();
            }
        });
    }

    protected int getEditorWidth() {
        // One pixel narrower than the parent component.
        return getParent().getWidth() - 1;
    }

    @Override
    public void reset() {
        super.reset();

        // The cast assumes an ObjectSelectorPropertyEditorSupport; any exception, including a
        // failed cast, leaves the panel as it was.
        try {
            if (shouldUpdatePopupPanel()) {
                ObjectSelectorInput input = ((ObjectSelectorPropertyEditorSupport) getPropertyEditor()).getInput();
                inplaceEditorPopupPanel.setModelDescriptor(input.getModelDescriptor());
            }
        }
        catch (Exception e) {
            // ignored, the popup panel keeps its current content
        }
    }

    protected boolean shouldUpdatePopupPanel() {
      return true;
    }
    
    @Override
    public void setValue(Object pValue) {
        if (pValue instanceof ObjectSelectorInput) {
            // The base editor gets the converted value while the panel gets the unconverted input.
            super.setValue(convertInputToValue.apply((ObjectSelectorInput)pValue));
            if (shouldUpdatePopupPanel()) {
              inplaceEditorPopupPanel.setValue(pValue);
            }
        }
    }

    @Override
    public void setPropertyModel(PropertyModel pm) {
        if (allowNullValues) {
            super.setPropertyModel(pm);
        } else {
            // Stores the wrapper in the inherited pm field directly rather than through the base
            // setter.
            this.pm = new NullHandlingPropertyModel(pm);
        }
    }

    @Override
    public Component getContent() {
        return inplaceEditorPopupPanel;
    }

    @Override
    protected void popupOpening() {
        // The panel is at least as wide as the editor and otherwise as wide as its list needs.
        inplaceEditorPopupPanel.calculatePreferredSize(getEditorWidth());
    }

    @Override
    protected void popupOkClosing() {
        // An unchanged selection leaves the value as is; the panel's getValue first writes the
        // selection into the input that is then converted.
        if(inplaceEditorPopupPanel.selectionHasChanged()) {
            setValue(inplaceEditorPopupPanel.getValue());
        }
    }

    @Override
    protected void popupCancelClosing() {
        // nothing to do here
    }
}
