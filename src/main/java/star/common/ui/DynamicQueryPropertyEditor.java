/*
 * Edits the objects of a manager in a property sheet, either by picking them by hand in an object
 * selector or by writing a query in a query editor. The choice follows where the mouse lands in
 * the table cell. A click on the query button, or on the text area when the value already has a
 * query, sets a flag that the next custom editor wrapper reads to build a DynamicQueryEditor in
 * query mode. Destroying the wrapper sets the flag back to selector mode. The renderer is kept so
 * later clicks can be hit-tested against its button and text area.
 */
package star.common.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.UIManager;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTreeTable;
import org.openide.explorer.propertysheet.InplaceEditor;
import org.openide.explorer.propertysheet.MultiCustomEditorSupport;
import org.openide.explorer.propertysheet.StringInplaceEditor;
import org.openide.nodes.Node;

import star.base.neo.NeoException;
import star.common.AbstractComponentSettings;
import star.common.DynamicQuerySelectorInput;
import star.common.JSplitPaneSerializer;
import star.common.JToggleButtonSerializer;
import star.common.JXTableSerializer;
import star.common.StarColor;
import star.common.ViewModeSerializer;
import star.common.ViewModeSetting;
import star.coremodule.beaninfo.CustomNodePropertyEditorSupport;
import star.coremodule.beaninfo.DualCustomEditor;
import star.coremodule.beaninfo.ObjectSelectorPropertyEditorSupport;
import star.coremodule.objectselector.IntersectionSelectorDescriptor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.ObjectSelectorJListInplaceEditor;
import star.coremodule.ui.BasicDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * The property editor for setting managers. The objects in the manager can either be set
 * manually with the object selector or through a query in the query editor.
 */
public final class DynamicQueryPropertyEditor extends ObjectSelectorPropertyEditorSupport implements MultiCustomEditorSupport {

    /** Tool tip for button */
    @StarField("Click to open query editor")
    private static final String FILTER_BUTTON_TOOLTIP =
        Localizer.getField("FILTER_BUTTON_TOOLTIP");
    /**
     * Set only by getInplaceRenderer. isOnQueryButton and isOnInplaceEditor read it directly, so
     * the renderer must be created before any click is hit-tested.
     */
    private DualCustomEditorInvoker renderer;

    /**
     * True picks the query editor and false the object selector for the next wrapper.
     * getCustomEditor sets it to true and destroy sets it back to false.
     */
    private boolean isPropertyQuery;

    @Override
    public InplaceEditor getInplaceEditor() {
        return new DualCustomEditorInvoker(new Invoker(getValueSafe()));
    }

    @Override
    public InplaceEditor getInplaceRenderer() {
        renderer = new DualCustomEditorInvoker(new StringInplaceEditor() {
            @Override
            public void reset() {
                // A null text becomes "" so that setText and the selection range still work. The
                // whole text is then selected, for example 0 to 4 for "Cube".
                String txt = editor.getAsText();

                if (txt == null) {
                    txt = "";
                }

                setText(txt);

                setSelectionStart(0);
                setSelectionEnd(txt.length());
            }

            @Override
            public Color getDisabledTextColor() {
                // Uses the look-and-feel colour for disabled labels when the cell is disabled.
                return UIManager.getColor("Label.disabledForeground");
            }
        });
        return renderer;
    }

    /**
     * Creates the wrapper for the query editor or object selector.
     *
     * {@inheritDoc}
     */
    @Override
    protected CustomNodePropertyEditorSupport.CustomEditorWrapper<?> createCustomEditorWrapper() {
        // The wrapper reads the flag only here, when it is built, so setCustomEditorView must run
        // before the dialog creates its wrapper, as it does in getCustomEditor.
        return new DynamicQueryEditorWrapper(isPropertyQuery);
    }


    /**
     * Resets the custom editor view to the object selector.
     */
    private void resetCustomEditorView() {
        isPropertyQuery = false;
    }

    /**
     * Sets the custom editor view in use
     *
     * @param isPropertyQuery whether the query editor is shown
     */
    private void setCustomEditorView(final boolean isPropertyQuery) {
        this.isPropertyQuery = isPropertyQuery;
    }

    /**
     * @see star.coremodule.beaninfo.CustomNodePropertyEditorSupport#getValueSafe()
     */
    @Override
    public DynamicQuerySelectorInput getValueSafe() throws NeoException {
        // Every source node adds its descriptor to one intersection builder, so a multi-node edit
        // uses a single combined descriptor. The query and manager come from the single value that
        // the superclass returns.
        final Node[] values = getSourceNodes();

        IntersectionSelectorDescriptor.Builder builder = createDescriptorBuilder();
        for (Node value : values) {
            // Each node's property value must be a DynamicQuerySelectorInput, or this cast throws
            // ClassCastException.
            final DynamicQuerySelectorInput nodeValue = (DynamicQuerySelectorInput) getValueFromProperty(value);
            builder.addDescriptor(nodeValue.getModelDescriptor());
        }
        final DynamicQuerySelectorInput input = (DynamicQuerySelectorInput) super.getValueSafe();
        return new DynamicQuerySelectorInput(builder.build(), input.getQuery(), input.getManager());
    }

    /**
     * Wrapper for custom editors.
     */
    private class DynamicQueryEditorWrapper implements CustomNodePropertyEditorSupport.CustomEditorWrapper<DynamicQuerySelectorInput> {

        private DynamicQueryEditor editor;
        private boolean showQueryEditor;

        /**
         * Constructor used to determine if the Query Editor or Object Selector should be displayed.
         * 
         * @param showQueryEditor show query editor.
         */
        public DynamicQueryEditorWrapper(final boolean showQueryEditor) {
            // The dialog title is passed as the context string, which also fills the single-result
            // warning. Selector mode uses isEditable to pick a read-only or editable selector.
            final DynamicQuerySelectorInput value = getValueSafe();
            this.showQueryEditor = showQueryEditor;
            editor = new DynamicQueryEditor(value, showQueryEditor, isEditable(), getTitle());
            // In query mode DynamicQueryEditor never creates a selector, so null is passed here.
            setSelector(editor.getSelector());
        }

        /** {@inheritDoc} */
        @Override
        public Component getContent() {
            // The OK button's enabled state follows whether the stored value has a query each time
            // the content is fetched.
            enableOK(getValueSafe().hasQuery());
            return editor;
        }

        /** {@inheritDoc} */
        @Override
        public DynamicQuerySelectorInput getValue() {
            return editor.getValueAsDynamicSelectorInput();
        }

        /** {@inheritDoc} */
        @Override
        public void destroy() {
            // The view is reset first so the next open defaults to the selector. The preview is
            // disconnected before the editor reference is dropped.
            resetCustomEditorView();
            if (editor != null) {
                editor.disconnectPreview();
            }
            editor = null;
        }

        @Override
        public void registerSettingSerializer(final AbstractComponentSettings dialogSettings) {
            // Registers serializers for view mode, split panes, toggle buttons, tables and tree
            // tables, so the dialog's layout can be stored.
            dialogSettings.registerSettingSerializerObjects(
                new ViewModeSerializer(ViewModeSetting.class),
                new JSplitPaneSerializer(JSplitPane.class));
            dialogSettings.registerSettingSerializerObjects(
                new JToggleButtonSerializer(JToggleButton.class),
                new JXTableSerializer(JXTable.class),
                new JXTableSerializer(JXTreeTable.class));
            // Query and selector layouts are stored under different prefixes so the settings of
            // one mode do not overwrite the other's.
            dialogSettings.setPrefix(
                showQueryEditor ? editor.getSettingSerializationPrefix() : "ObjectSelector");
        }
    }

    /**
     * A component that decides to show a Query Editor or the Object Selector.
     */
    private class DualCustomEditorInvoker extends DualCustomEditor {

        /**
         * Constructor
         * 
         * @param inplace the inplace editor.
         */
        public DualCustomEditorInvoker(final InplaceEditor inplace) {
            super(inplace);
        }

        /** {@inheritDoc} */
        @Override
        public boolean isEnabled() {
            // Reports enabled whatever state the superclass would give.
            return true;
        }

        /** {@inheritDoc} */
        @Override
        protected String getButtonToolTip() {
            return FILTER_BUTTON_TOOLTIP;
        }

        /** {@inheritDoc} */
        @Override
        protected URL getIconLocation() {
            // Picks the white or the black icon, whichever contrasts with the button background.
            final String iconPath = StarColor.chooseContrasting(button.getBackground(),
                                                                "resources/filterThumbWhite.png",
                                                                "resources/filterThumbBlack.png");
            return this.getClass().getResource(iconPath);
        }

        @Override
        protected String getValueAsText() {
            // When several nodes are edited at once no text is shown, because their values can
            // differ.
            return DynamicQueryPropertyEditor.this.isMultiEdit() ? null : DynamicQueryPropertyEditor.this.getAsText();
        }
    }

    /**
     * Hit-testing works only for JTable sources. For any other source this returns null, and
     * callers then skip all hit tests. The false flag returns the cell's rectangle without
     * intercell spacing.
     */
    private Rectangle getCellBounds(final MouseEvent e) {
        if (e.getSource() instanceof JTable) {
            final Point point = e.getPoint();
            final JTable table = (JTable) e.getSource();
            final int row = table.rowAtPoint(point);
            final int col = table.columnAtPoint(point);

            return table.getCellRect(row, col, false);
        }
        return null;
    }

    private boolean isOnQueryButton(final Point point, final Rectangle cellBounds) {
        return renderer.isOnCustomButton(point, cellBounds);
    }

    private boolean isOnInplaceEditor(final Point point, final Rectangle cellBounds) {
        return renderer.isOnInplaceEditor(point, cellBounds);
    }

    /**
     * Returns false only when three things hold: the count is small, the click is on the text
     * area, and the value has no query. In that case the canEditAsText attribute is cleared so the
     * inplace list popup handles the click. Every other click opens the custom dialog.
     */
    @Override
    public boolean shouldInvokeCustomEditor(final MouseEvent e) {
        final boolean smallCount = hasSmallCount();
        // If there are a huge amount of objects display the custom editor. Otherwise we'll be displaying a popup
        // with a tons of items. This is unpleasant.
        if (smallCount) {
            final Rectangle cellBounds = getCellBounds(e);
            if (cellBounds != null) {
                final Point point = e.getPoint();
                if (isOnInplaceEditor(point, cellBounds) && !getValueSafe().hasQuery()) {
                    clearPropertyAttribute("canEditAsText");
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public Component getCustomEditor(final MouseEvent e) {
        // A click on the query button, or on the text area of a value that has a query, switches
        // to query mode. Any other click leaves the flag as it was, which is false after a reset.
        final Rectangle cellBounds = getCellBounds(e);
        if (cellBounds != null) {
            final Point point = e.getPoint();
            if (isOnQueryButton(point, cellBounds)
                || (isOnInplaceEditor(point, cellBounds) && getValueSafe().hasQuery())) {
                setCustomEditorView(true);
            }
        }
        final Dialog customEditor = getCustomEditor();
        // Query mode opened on a static value starts with OK disabled, so a user cannot confirm
        // without first entering a query.
        if (isPropertyQuery && !getValueSafe().hasQuery()) {
            BasicDialog.enableDialogOption(customEditor, BasicDialog.LBL_OK, false);
        }
        return customEditor;
    }

    /**
     * The component that will show the dropdown selector in the property table.
     */
    private class Invoker extends ObjectSelectorJListInplaceEditor {

        /**
         * Constructor
         * @param value the selector input to show
         */
        public Invoker(final ObjectSelectorInput value) {
            super(value);
        }

        /** {@inheritDoc} */
        @Override
        protected boolean shouldUpdatePopupPanel() {
            // The popup is refreshed only for a static value with a small count. A value that has
            // a query never updates the popup list.
            return !DynamicQueryPropertyEditor.this.getValueSafe().hasQuery()
                && DynamicQueryPropertyEditor.this.hasSmallCount();
        }
    }
}
