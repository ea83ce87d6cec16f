/*
 * Abstract multiview description whose element is the WizardEditorView that a subclass supplies;
 * that view calls notifyOpen and notifyClosed on it when attaching or detaching.
 */
package star.coremodule.ui;

import org.netbeans.core.spi.multiview.MultiViewElement;

import star.coremodule.RootProcessObject;

public abstract class WizardMultiviewDesc extends AbstractMultiviewDescription {

    protected WizardMultiviewDesc(RootProcessObject rpo, MultiviewIdentifier id) {
        super(rpo, id);
    }

    public abstract WizardEditorView getWizardEditorView();

    @Override
    public MultiViewElement createElement() {
        return getWizardEditorView();
    }
}
