package star.coremodule.ui;

import java.awt.Component;
import java.util.Comparator;
import java.util.List;

import javax.swing.ListCellRenderer;

import org.openide.explorer.propertysheet.PropertyEnv;

import star.annotation.Internal;
import star.common.AbstractComponentSettings;
import star.coremodule.beaninfo.CustomNodePropertyEditorSupport;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * PropertyEditor for a list of ordered values.
 */
@Internal
public class OrderableListPropertyEditor extends CustomNodePropertyEditorSupport {

    @StarField("Input not in correct format - requires list input")
    final static String INVALID_FORMAT = Localizer.getField("INVALID_FORMAT");

    private ListCellRenderer<Object> cellRenderer = null;

    private Comparator<Object> alphabetizeComparator = null;

    //
    // Property support ...
    //
    /**
     * Accepts only list values.
     */
    @Override
    public void setValue(Object value) {
        // Only List values are accepted; anything else, including null, throws
        // IllegalArgumentException with the localized message.
        if (value == null
                || !(value instanceof List)) {
            throw new IllegalArgumentException(INVALID_FORMAT);
        }
        super.setValue(value);
    }

    /**
     * sets the rendering behavior for the cells on the object.
     */
    protected void setCellRenderer(ListCellRenderer<Object> newCellRenderer) {
        cellRenderer = newCellRenderer;
    }

    /**
     * sets the comparator to be used in sorting the cells on the object.
     */
    protected void setComparator(Comparator<Object> comp) {
        alphabetizeComparator = comp;
    }

    //
    // Custom editor
    //
    /**
     * Attaches the environment and disables editing the property as text.
     *
     * @param env property environment
     */
    @Override
    public void attachEnv(PropertyEnv env) {
        super.attachEnv(env);
        // Property sheet hint: the value can't be typed inline, only changed through the custom
        // editor.
        property.setValue("canEditAsText", Boolean.FALSE);
    }

    /**
     * createCustomEditorWrapper - SETUP PANEL FOR COMPLEX OBJECT
     */
    @Override
    protected CustomEditorWrapper<List<Object>> createCustomEditorWrapper() {
        return new OrderableListCustomEditorWrapper();
    }

    //
    // Custom editor support ...
    //
    private class OrderableListCustomEditorWrapper implements CustomEditorWrapper<List<Object>> {

        private OrderableListPanel orderableListPanel = null;

        /**
         * Creates the OrderableList panel on first use.
         *
         * @return OrderableList panel
         */
        @Override
        public Component getContent() {
            // The panel is built once and reused for later getContent calls.
            if (orderableListPanel == null) {
                orderableListPanel = new OrderableListPanel();

                if (cellRenderer == null) {
                    orderableListPanel.setupComponents();
                } else {
                    orderableListPanel.setupComponents(cellRenderer);
                }

                if (alphabetizeComparator != null) {
                    // Takes effect after setupComponents because the alphabetize button reads the
                    // comparator at click time.
                    orderableListPanel.setAlphabetizeComparator(alphabetizeComparator);
                }

                // Needs setupComponents first, which creates the list.
                orderableListPanel.createSelectionListener();
                // Replaces the default header set by setupComponents with the property's display
                // name.
                orderableListPanel.setPaneHeader(property.getDisplayName());
                setValue((List) getValueFromProperty());
            }

            return orderableListPanel;
        }

        /**
         * Applies the value to the OrderableList. Sets the *current*
         * orderable list
         *
         * @param value new order; if null, the property value is used
         */
        private void setValue(List<Object> value) {
            if (orderableListPanel != null) {
                List<Object> orderedList = (value != null)
                        ? value
                        : (List<Object>) getValueFromProperty();
                // DEEP_COPY fills the panel's own list, so reordering never changes the property's
                // list object; updateView then shows it.
                orderableListPanel.modifyOrder(orderedList, OrderableListPanel.OrderModification.DEEP_COPY);
                orderableListPanel.updateView();
            }
        }

        /**
         * gets the value (the actual order of the objects) from the
         * OrderableList, or from the property if there is no panel yet.
         *
         * @return value current order
         */
        @Override
        public List<Object> getValue() {
            if (orderableListPanel != null) {
                // Returns the panel's live backing list, not a copy.
                return orderableListPanel.getOrderedList();
            } else {
                return (List<Object>) getValueFromProperty();
            }
        }

        /**
         * separates the settings of different editors into dialog bundles to
         * ensure that different editors do not load incompatible properties
         *
         * @param dialogSettings dialog settings
         */
        @Override
        public void registerSettingSerializer(AbstractComponentSettings dialogSettings) {
            // getContent must have run first, since the panel is null before. The prefix is the
            // panel's simple class name, the same for every instance of this editor.
            dialogSettings.setPrefix(orderableListPanel.getClass().getSimpleName());
        }
    }
}
