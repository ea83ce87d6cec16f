package star.coremodule.ui;

import org.netbeans.core.spi.multiview.MultiViewElement;

import star.coremodule.StarBeanNode;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * AbstractMultiviewDescription for the StarIce Multiview.
 */
public class StarIceMultiviewDesc extends AbstractMultiviewDescription {
    /**
     * The name() of this constant is the preferred ID that hasPreferredID matches against.
     */
    private static final MultiviewIdentifier IDENTIFIER = MultiviewIdentifier.StarIce;

    private StarIceView _impl = null;

    @StarField("In-Cylinder")
    private static final String DISPLAY_NAME = Localizer.getField("DISPLAY_NAME");

    /**
     * Constructor for the StarIce multiview description.
     */
    public StarIceMultiviewDesc(StarBeanNode n) {
        // The description superclass is given the RootProcessObject of the node.
        super(n.getRootProcessObject(), IDENTIFIER);
        // The view is built once, here, and every later call reuses it.
        _impl = new StarIceView(n, this);
    }

    /**
     * Creates the MultiViewElement associated with this description.
     */
    @Override
    public MultiViewElement createElement() {
        // This always returns the same instance. It never builds a new element per call.
        return _impl;
    }

    /**
     * Gets the display name for the StarIce multi-view.
     */
    @Override
    public String getDisplayName() {
        return DISPLAY_NAME;
    }

    /**
     * Unselects all object nodes in the rootview.
     */
    public void unselectAllObjectNodes() {
        StarIceView view = getStarIceView();
        view.deselectAll();
    }

    /**
     * Returns the view for the implementation of this multi-view.
     */
    public StarIceView getStarIceView() {
        return _impl;
    }

    /**
     * Function used to determine if the particular preferred ID string represents a StarIce
     * Multiview description.
     */
    public static boolean hasPreferredID(String prefID) {
        // A null prefID returns false.
        return IDENTIFIER.name().equals(prefID);
    }
}
