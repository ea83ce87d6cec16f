/*
 * Manages the coupled-solver driver. It exposes the driver option as an editable selection and
 * returns the current driver object. The driver is listed as its only child when the driver wants
 * its node shown; otherwise the manager reports itself empty. Journal text for each child is the
 * manager's journal symbol followed by the getter that reaches that child.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display = "Solver Driver Options", hint = "Coupled implicit solver driver options")
public class SolutionDriverManager
    extends ClientServerObjectManager<ClientServerObject> {
    public SolutionDriverManager(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Default presentation name taken from the localizer. setPresentationName replaces it for one
     * instance only, without any server call.
     */
    @StarField("Driver")
    private static final String DEFAULT_NAME = Localizer.getField("DEFAULT_NAME");

    @Override
    public String getPresentationName() {
        return _presentationName;
    }

    public void setPresentationName(String presentationName) {
        _presentationName = presentationName;
    }

    private String _presentationName = DEFAULT_NAME;

    private static final String EXPERT_DRIVER_OPTION_TAG = "ExpertDriverOption";

    public ExpertDriverOption getExpertDriverOption() {
        return (ExpertDriverOption) getClientServerObject(EXPERT_DRIVER_OPTION_TAG);
    }

    @StarBeanProperty(display = "Driver", hint = "Select a solution driver", link = EXPERT_DRIVER_OPTION_TAG)
    public EnumeratedOptionInput getExpert() {
        // Both getter and setter go through the ExpertDriverOption child, which must exist.
        return getExpertDriverOption().getSelectedInput();
    }

    public void setExpert(EnumeratedOptionInput value) {
        getExpertDriverOption().setSelectedInput(value);
    }

    public ExpertDriver getDriver() {
        return (ExpertDriver) getClientServerObject("ExpertDriver");
    }

    @Override
    public boolean isEmpty() {
        // True exactly when the driver hides its node. NoExpertDriver gives true and
        // ExpertDriverCoupledSolver gives false.
        return !getDriver().displayNodeOnTree();
    }

    public Collection<Object> getChildren() {
        Vector<Object> keys = new Vector<Object>();
        if (getDriver().displayNodeOnTree())
            keys.add(getDriver());
        return keys;
    }

    protected void firePropertyChange(String property) {
        super.firePropertyChange(property);
        // After the usual property-change event, observers of the changed observable are also
        // notified on every property change.
        getChangedObservable().notifyObservers();
    }

    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + '.';
        // Children are matched by identity. The option gets the plain getter text, the driver's
        // text is wrapped by its own getTypeCast, and any other child is left to the superclass.
        if (child == getExpertDriverOption()) {
            j += "getExpertDriverOption()";
        } else if (child == getDriver()) {
            j = child.getTypeCast(j + "getDriver()");
        } else {
            j = super.journalChild(child);
        }
        return j;
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return ClientServerObject.class;
    }

}
