/*
 * Edits a TreeSelectorInput property in two ways: a custom editor wrapping a
 * TreeSelectorCustomEditor, and an inplace editor that shows a popup panel. The inplace editor
 * wraps its property model in NullHandlingPropertyModel and takes its value on reset from the
 * property editor, or from the property when that is null. It builds its popup panel once and
 * afterwards only pushes new values into it. A close observer on that panel sets the action
 * command and hides the popup, and clearing the editor finishes the selector unless that has
 * already happened.
 */
package star.coremodule.ui.treeselector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;

import org.openide.explorer.propertysheet.InplaceEditor;
import org.openide.explorer.propertysheet.PropertyModel;

import star.common.NullHandlingPropertyModel;
import star.coremodule.beaninfo.CustomNodePropertyEditorSupport;
import star.coremodule.beaninfo.InplaceCustomNodePropertyEditorSupport;
import star.coremodule.ui.outlineeditor.PopupInplaceEditor;

@Deprecated
public class TreeSelectorPropertyEditor extends InplaceCustomNodePropertyEditorSupport {

    @Override
    protected CustomNodePropertyEditorSupport.CustomEditorWrapper<TreeSelectorInput> createCustomEditorWrapper() {
        return new TSCustomEditorWrapper();
    }
    
    public void setValue(Object v){
        // Setting null while the editor already holds null returns here, so the superclass never
        // sees a null-to-null change.
        if (v == null && super.getValue() == null) return;

        super.setValue(v);
    }
    
    /**
     * Adapts a TreeSelectorCustomEditor to the custom-editor contract: the editor starts with the
     * value current at construction, its value is read back on demand, and destroy ends its tree
     * selector.
     */
    private class TSCustomEditorWrapper implements CustomNodePropertyEditorSupport.CustomEditorWrapper<TreeSelectorInput> {
        TreeSelectorCustomEditor tsCustomEditor = new TreeSelectorCustomEditor(false);
        
        public TSCustomEditorWrapper(){
            tsCustomEditor.setInput((TreeSelectorInput) getValueSafe());
        }
        
        public Component getContent() {
            return tsCustomEditor.getContent();
        }
        
        public TreeSelectorInput getValue(){
            return tsCustomEditor.getPropertyValue();
        }
        
        public void destroy(){
            tsCustomEditor.getTreeSelector().finish();
        }
    }

    /**
     * Creates an inplace editor for this property editor.
     *
     * @return A popup inplace editor holding a tree selector.
     */
    @Override
    protected InplaceEditor createInplaceEditor() {
        return new TreeSelectorInplaceEditor();
    }

    private class TreeSelectorInplaceEditor extends PopupInplaceEditor {
        private TreeSelectorInputEditorWrapper inplaceEditorPopupPanel;

        public void setPropertyModel(PropertyModel pm) {
            super.setPropertyModel(new NullHandlingPropertyModel(pm));
        }

        public void clear() {
            super.clear();
            
            // cleanup the selector.
            if ( inplaceEditorPopupPanel != null && inplaceEditorPopupPanel.selector != null
                    && ! inplaceEditorPopupPanel.selector.isFinished() ) {
                // The selector is finished only when the panel and its selector exist and it is
                // not already finished, so repeated clear calls finish it at most once.
                inplaceEditorPopupPanel.selector.finish();
            }
        }

        public void reset() {
            super.reset();

            TreeSelectorInput tsInput = (TreeSelectorInput) getPropertyEditor().getValue();

            // The property editor may hold no value; fall back to the property's value.
            if (tsInput == null) {
                tsInput = (TreeSelectorInput) TreeSelectorPropertyEditor.this.getValueFromProperty();
            }

            // The panel is built on the first reset only; later resets just hand it the current
            // value.
            if (inplaceEditorPopupPanel == null) {
                inplaceEditorPopupPanel = new TreeSelectorInputEditorWrapper(tsInput);
                inplaceEditorPopupPanel.addCloseObserver(new Observer() {

                    public void update(Observable o, Object arg) {
                        // Only an Integer argument with its lowest bit set means failure: 3 gives
                        // 3 & 1 = 1, so failure; 2 gives 0, so success; a non-Integer or null
                        // argument also means success.
                        if (arg instanceof Integer && (((Integer) arg).intValue() & 1) == 1) {
                            actionCommand="failure";
                        } else {
                            actionCommand="success";
                        }
                        hidePopup();
                    }
                });
            } else {
                inplaceEditorPopupPanel.setValue(tsInput);
            }
        }

        @Override
        public void setValue(Object o) {
            TreeSelectorInput tsInput;

            // A null value falls back to the property's own value, as reset does; the panel is
            // updated only when the resolved value is non-null.
            if (o != null) {
                tsInput = (TreeSelectorInput) o;
            } else {
                tsInput = (TreeSelectorInput) TreeSelectorPropertyEditor.this.getValueFromProperty();
            }
            super.setValue(tsInput);

            if (inplaceEditorPopupPanel != null && tsInput != null) {
                inplaceEditorPopupPanel.setValue(tsInput);
            }
        }

        public Component getContent() {
            return inplaceEditorPopupPanel;
        }

        protected void popupOkClosing() {
            // Confirming the popup routes the panel's value through setValue above, so a null from
            // the panel resolves to the property's value.
            setValue(inplaceEditorPopupPanel.getValue());
        }

        private class TreeSelectorInputEditorWrapper extends JPanel {

            TreeSelectorInput treeSelectorInput;
            TreeSelector selector;

            public TreeSelectorInputEditorWrapper(TreeSelectorInput value) {
                setLayout(new BorderLayout());
                setValue(value);
            }

            final public void setValue(TreeSelectorInput value) {
            }
            
            public TreeSelectorInput getValue(){
                return null;
            }

            /**
             * One close observer is remembered; a new one replaces the reference and is attached
             * to the selector's close observable only if a selector already exists at that moment.
             */
            Observer _closeObserver;
            public void addCloseObserver(Observer obs){
                if (obs != null){
                    _closeObserver = obs;
                    if (selector != null){
                        selector.getCloseObservable().addObserver(obs);
                    }
                }
            }

            public void removeCloseObserver(Observer obs){
                // Removal acts only for the observer last added; any other observer is ignored.
                if (_closeObserver == obs){
                    _closeObserver = null;
                    if (selector != null){
                        selector.getCloseObservable().deleteObserver(obs);
                    }
                }
            }

        }

    }
}
