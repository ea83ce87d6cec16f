package star.coremodule.beaninfo;

import java.lang.ref.WeakReference;

import org.openide.explorer.propertysheet.InplaceEditor;

public abstract class InplaceCustomNodePropertyEditorSupport
        extends CustomNodePropertyEditorSupport {

    private WeakReference<InplaceEditor> inplaceEditorRef
            = new WeakReference<>(null);

    @Override
    public void setValue(Object value) {
        // Delegates with updateInplace true, so a plain setValue also pushes the new value into a
        // live inplace editor.
        setValue(value, true);
    }

    public void setValue(Object value, boolean updateInplace) {
        super.setValue(value);
        // With updateInplace false only this editor's value changes, and a live inplace editor
        // keeps showing its old value.
        if (updateInplace && inplaceEditorRef.get() != null) {
            inplaceEditorRef.get().setValue(value);
        }
    }

    /**
     * We override this method so that we don't have to worry about managing the
     * default inplace property editor.
     */
    @Override
    public final InplaceEditor getInplaceEditor() {
        if (!editable) {
            return null;
        }
        if (inplaceEditorRef.get() == null) {
            // Held weakly, so once the sheet drops the editor it can be collected, and a fresh one
            // is created on the next call.
            inplaceEditorRef = new WeakReference<>(createInplaceEditor());
        }
        return inplaceEditorRef.get();
    }

    /**
     * Subclasses should override this method (NOT getInplaceEditor()) to return
     * a custom InplaceEditor. THIS METHOD IS CALLED ONLY WHEN NECESSARY, and
     * the InplaceEditor WILL BE DISCARDED when no longer in use.
     *
     * @return the next InplaceEditor to use
     */
    protected abstract InplaceEditor createInplaceEditor();

}
