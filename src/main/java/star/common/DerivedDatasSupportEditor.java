/*
 * Edits a derived-data selection through a popup instead of text. Typed text is dropped, and the
 * in-place editor, once connected, builds a DerivedDatasCustomEditor for the derived data group of
 * the selected node, limited to line data for a plot multi group and open to any data otherwise.
 * The custom editor's content sits in a popup menu that opens beneath the in-place component as
 * soon as that component is added to a window, and the edited value is read back from the custom
 * editor.
 */
package star.common;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.beans.PropertyEditor;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import org.openide.explorer.propertysheet.InplaceEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.explorer.propertysheet.PropertyModel;

import star.base.report.DerivedDataGroup;
import star.base.report.DerivedDataGroupProvider;
import star.base.report.PlotMultiDerivedDataGroup;
import star.common.ui.DerivedDatasCustomEditor;
import star.coremodule.beaninfo.NodePropertyEditorSupport;

public class DerivedDatasSupportEditor extends NodePropertyEditorSupport {
    public InplaceEditor getInplaceEditor() {
        return new DerivedDatasInplaceEditor();
    }

    /**
     * Text entry is discarded, so the value changes only through the popup editor.
     */
    @Override
    public void setAsText(final String text) throws IllegalArgumentException {
    }

    protected Object getSelectedOption() {
        return getValue();
    }


    protected void setSelectedOption(final Object selected) {
        setValue(selected);
    }

    /**
     * Null when the selected node does not provide a derived data group.
     */
    public DerivedDataGroup getDerivedDataGroup() {
        if (getSelectedNode() instanceof DerivedDataGroupProvider) {
            return ((DerivedDataGroupProvider)getSelectedNode()).getDerivedDataGroup();
        }
        return null;
    }

    /**
     * Every field stays null until connect runs, so connect must come before getComponent,
     * getValue or adding the component to a window; clear drops them all and needs a fresh
     * connect.
     */
    private class DerivedDatasInplaceEditor implements InplaceEditor {
        private PropertyEditor _pe = null;
        private PropertyModel _pm = null;
        private DerivedDatasCustomEditor _pce = null;
        private TestButton button;
        private JPopupMenu _menu;

        public DerivedDatasInplaceEditor() {
        }

        public void clear() {
            _pe = null;
            _pm = null;
            _pce = null;
            _menu = null;
            button = null;
        }

        /**
         * The environment argument is not kept; only the editor is stored, for getPropertyEditor.
         */
        public void connect(final PropertyEditor editor, final PropertyEnv env) {
            _pe = editor;
            final DerivedDataGroup dsg = getDerivedDataGroup();

            // Example: a PlotMultiDerivedDataGroup gets FilterType.LINE_ONLY and any other group
            // gets FilterType.ANY.
            if (dsg instanceof PlotMultiDerivedDataGroup) {
                _pce = new DerivedDatasCustomEditor(dsg, dsg.getSimulation(), true, DerivedDatasCustomEditor.FilterType.LINE_ONLY);
            } else {
                _pce = new DerivedDatasCustomEditor(dsg, dsg.getSimulation(), true, DerivedDatasCustomEditor.FilterType.ANY);
            }

            button = new TestButton();
            _menu = new JPopupMenu();
            _menu.add(_pce.getContent());
        }

        public JComponent getComponent() {
            return button;
        }

        public KeyStroke[] getKeyStrokes() {
            return null;
        }

        public void addActionListener(final ActionListener listener) {
        }

        public void removeActionListener(final ActionListener listener) {
        }

        public PropertyEditor getPropertyEditor() {
            return _pe;
        }

        public PropertyModel getPropertyModel() {
            return _pm;
        }

        /**
         * Comes from the custom editor, not from setValue, which ignores its argument.
         */
        public Object getValue() {
            return _pce.getPropertyValue();
        }

        public boolean isKnownComponent(final Component comp) {
            return false;
        }

        public void reset() {
        }

        public void setPropertyModel(final PropertyModel model) {
            _pm = model;
        }

        public void setValue(final Object value) {
        }

        public boolean supportsTextEntry() {
            return false;
        }

        // Empty popup used as the in-place component; showing it opens the editor menu.
        private class TestButton extends JPopupMenu {
            public TestButton() {
            }

            public void addNotify() {
                super.addNotify();

                // Placed at a y equal to this component's height, the menu opens directly below
                // it; _menu must already have been set by connect.
                _menu.requestFocus();
                _menu.show(this, 0, getHeight());
            }
        }
    }

}
