package star.common.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.openide.explorer.propertysheet.PropertyEnv;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.query.ManagerWithQuery;
import star.coremodule.ui.OrderableListPropertyEditor;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * An editor that shows an ordered list of managers, displaying each entry's name
 * and whether it is static or dynamic.
 */
@Internal
public class DynamicQueryGroupListEditor extends OrderableListPropertyEditor {

    /** A constant for getting the property key from the attached FeatureDescriptor*/
    public static final String PROPERTY_KEY = "PropertyKey";

    /** Format to use for a quick manager */
    @StarField("%1$s (Static)")
    private static final String STATIC_FORMAT = Localizer.getField("STATIC_FORMAT");

    /** Format to use for a query manager */
    @StarField("%1$s (Dynamic)")
    private static final String DYNAMIC_FORMAT = Localizer.getField("DYNAMIC_FORMAT");

    /**
     * Null when the feature descriptor has no PropertyKey value; each entry is then used as the
     * manager itself.
     */
    private String propertyKey;

    /**
     * Constructor
     */
    public DynamicQueryGroupListEditor() {
        setCellRenderer(new DataSetListCellRenderer());

    }

    /**
     * Attaches the {@link PropertyEnv} to this property editor and reads the
     * property key from the attached feature descriptor.
     *
     * @param newEnv the new property environment value
     */
    @Override
    public void attachEnv(final PropertyEnv newEnv) {
        super.attachEnv(newEnv);
        // The value must be a String or null; anything else throws ClassCastException here.
        propertyKey = (String) newEnv.getFeatureDescriptor().getValue(PROPERTY_KEY);

    }

    /**
     * Returns whether or not selected values used by this editor can
     * be combined or not
     *
     * @return False for this editor
     */
    @Override
    protected boolean areValuesCombinable() {
        // Entries are never merged when several are selected.
        return false;
    }

    /**
     * A cell renderer that show the name of a Manager with a indication
     * if the manager is static or dynamic.
     */
    public class DataSetListCellRenderer extends DefaultListCellRenderer {

        /**
         * Constructor
         */
        public DataSetListCellRenderer() {
            // Deliberately empty
        }

        /**
         * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
         */
        @Override
        public Component getListCellRendererComponent(final JList<?> list,
                                                      final Object value,
                                                      final int index,
                                                      final boolean isSelected,
                                                      final boolean cellHasFocus) {
            // Entries must be ClientServerObjects. With a property key, the child found under that
            // key must be a ManagerWithQuery; otherwise the entry itself must be one.
            final ClientServerObject cso = (ClientServerObject) value;
            final ManagerWithQuery<?> manager;
            if (propertyKey != null) {
                manager = (ManagerWithQuery<?>) cso.getClientServerObject(propertyKey);
            } else {
                manager = (ManagerWithQuery<?>) cso;
            }
            String textFormat;
            // A manager without a query is shown as a static list.
            if (manager.getQuery() == null) {
                textFormat = STATIC_FORMAT;
            } else {
                textFormat = DYNAMIC_FORMAT;
            }
            // The label uses the entry's name, not the child manager's.
            final String text = String.format(textFormat, cso.getPresentationName());
            // The superclass fills in text and colours. The icon is set afterwards so it is not
            // overwritten.
            super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            setIcon(ObjectIconFactory.getInstance().getObjectIcon(cso));
            // The same renderer instance is reused for every cell.
            return this;
        }

    }
}
