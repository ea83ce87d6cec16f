package star.coremodule.beaninfo;

import java.lang.ref.WeakReference;

import org.openide.explorer.propertysheet.InplaceEditor;

public abstract class InplaceNodePropertyEditorSupport
        extends NodePropertyEditorSupport {

    private WeakReference<InplaceEditor> inplaceEditorRef
            = new WeakReference<>(null);

    @Override
    public void setValue(Object value) {
        super.setValue(value);
        // Keeps a live inplace editor in step with the value; if it has been collected there is
        // nothing to update.
        if (inplaceEditorRef.get() != null) {
            inplaceEditorRef.get().setValue(value);
        }
    }

    /**
     * We override this method so that we don't have to worry about managing the
     * default inplace property editor.
     */
    @Override
    public final InplaceEditor getInplaceEditor() {
        // Read-only properties get no inplace editor, so createInplaceEditor is never called for
        // them.
        if (!editable) {
            return null;
        }
        if (inplaceEditorRef.get() == null) {
            // Held weakly, so a collected editor is replaced by a new one on the next call.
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
