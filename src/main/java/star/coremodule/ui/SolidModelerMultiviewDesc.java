/*
 * Describes the 3D-CAD tab of a multiview. It creates one SolidModelerView for the given node at
 * construction and returns that same instance from both getSolidModelerView and createElement.
 */
package star.coremodule.ui;

import org.netbeans.core.spi.multiview.MultiViewElement;

import star.base.neo.ui.ClientServerObjectNode;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class SolidModelerMultiviewDesc extends AbstractMultiviewDescription {

    /**
     * Set once in the constructor and never cleared here, so every createElement call returns the
     * same view.
     */
    private SolidModelerView _impl = null;

    @StarField("3D-CAD")
    private static final String DISPLAY_NAME = Localizer.getField("DISPLAY_NAME");

    public SolidModelerMultiviewDesc(ClientServerObjectNode node) {
        super(node.getRootProcessObject(), MultiviewIdentifier.SolidModeler);

        _impl = new SolidModelerView(node, this);
    }

    @Override
    public String getDisplayName() {
        return DISPLAY_NAME;
    }

    public SolidModelerView getSolidModelerView() {
        return _impl;
    }

    @Override
    public MultiViewElement createElement() {
        return _impl;
    }
}
