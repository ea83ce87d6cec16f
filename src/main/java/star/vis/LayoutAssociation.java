package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

/**
 * Associates a layout pane with a view object reference
 *
 */
public class LayoutAssociation extends ClientServerObject {

    /**
     * Names of the child objects that hold the pane and the view object reference.
     */
    private static final String LAYOUT_PANE = "LayoutPane";
    private static final String LAYOUT_VIEWOBJECT_REF = "LayoutViewObjectReference";

    /**
     * {@link LayoutAssociation}
     */
    public LayoutAssociation(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * 
     * @return the layout view object reference associated with the
     *         layout association
     */
    public LayoutViewObjectReference getLayoutViewObjectReference() {
        // The reference may be either a LayoutInternalReference or a LayoutExternalReference.
        // Callers such as getAssociatedPane check for null.
        return (LayoutViewObjectReference) getClientServerObject(LAYOUT_VIEWOBJECT_REF); // $NON-NLS-1$
    }

    /**
     * @return the layout pane associated with the layout association
     */
    public LayoutPane getLayoutPane() {
        return (LayoutPane) getClientServerObject(LAYOUT_PANE); // $NON-NLS-1$
    }

}
