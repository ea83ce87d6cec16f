package star.coremodule.ui;

import org.netbeans.core.spi.multiview.MultiViewElement;

import star.coremodule.StarBeanNode;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class ElectronicsCoolingMultiviewDesc extends AbstractMultiviewDescription {
    private ElectronicsCoolingView _impl = null;

    @StarField(" Electronics Cooling")
    private static final String DISPLAY_NAME = Localizer.getField("DISPLAY_NAME");

    public ElectronicsCoolingMultiviewDesc(StarBeanNode node) {
        super(node.getRootProcessObject(), AbstractMultiviewDescription.MultiviewIdentifier.ElectronicsCooling);
        // The view gets this descriptor so that its notifyClosed can delegate back here.
        _impl = new ElectronicsCoolingView(node, this);
    }

    @Override
    public MultiViewElement createElement() {
        // The same view instance is returned on every call.
        return _impl;
    }

    public String getDisplayName() {
        return DISPLAY_NAME;
    }

    public void unselectAllObjectNodes() {
        // Clears the selection held by the view's explorer manager.
        ElectronicsCoolingView view = getElectronicsCoolingView();
        view.deselectAll();
    }

    public ElectronicsCoolingView getElectronicsCoolingView() {
        return _impl;
    }
}
