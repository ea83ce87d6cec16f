package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.util.HelpCtx;
import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.ui.ClientServerObjectNode;
import star.common.Model;

/**
 * A ClientServerObject node maintaining a link to a Model.
 * 
 */

public class ModelNode extends ClientServerObjectNode {
    /**
     * The MODEL_FLAVOR to support data transfer in models..
     */
    public static final DataFlavor MODEL_FLAVOR = new DataFlavor(
            Model.class, "Model"); //$NON-NLS-1$
    Model _model;
    String _baseDisplayName = null;
    LicenseStateChangedObserver licenseStateChangedObserver = null;

    private class LicenseStateChangedObserver extends NeoObserver {
        ModelNode _modelNode = null;

        public LicenseStateChangedObserver(ModelNode modelNode) {
            _modelNode = modelNode;
            modelNode.getModel().getChangedObservable().addObserver(this);
        }

        public void update(NeoSubject subject, Object arg) {
            // Every change notification from the model re-evaluates the license state, whatever
            // the change was.
            _modelNode.updateLicenseState();
        }

    }

    public ModelNode(Model model) throws IntrospectionException {
        super(model, false);
        _model = model;
        // The unsuffixed name is kept so updateLicenseState can add or drop the unlicensed message
        // without repeating it.
        _baseDisplayName = getDisplayName();
        // The observer must be created after _model is set, because its constructor calls
        // getModel() to register itself.
        licenseStateChangedObserver = new LicenseStateChangedObserver(this);
        updateLicenseState();
    }

    public ModelNode(Model model, Model manager) throws IntrospectionException {
        super(model, manager);
        _model = model;
        _baseDisplayName = getDisplayName();
        licenseStateChangedObserver = new LicenseStateChangedObserver(this);
        updateLicenseState();
    }

    public void updateLicenseState() {
        if (_model.isLicensed()) {
            setDisplayName(_baseDisplayName);
        } else {
            setDisplayName(_baseDisplayName + _model.unlicensedMessage());
        }
    }

    /**
     * Returns the associated model
     * 
     * @return the model
     */
    public Model getModel() {
        return _model;
    }

    /**
     * Returns the help context of this node. In this case returns the help
     * context of the Object.
     * 
     * @return the help context
     */
    public HelpCtx getHelpCtx() {
        return new HelpCtx(getBean().getClass());
    }

    /**
     * Adds the MODEL_FLAVOR to the transferable.
     */
    public Transferable clipboardCopy() throws IOException {
        // The superclass transferable is wrapped so its flavors stay available. MODEL_FLAVOR then
        // returns the node's own model object.
        ExTransferable et = ExTransferable.create(super.clipboardCopy());
        et.put(new ExTransferable.Single(MODEL_FLAVOR) {
            protected Object getData() {
                return _model;
            }
        });
        return et;
    }

}
