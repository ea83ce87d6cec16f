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

/**
 * The tree node holding the expert solution initialization settings.
 *
 */

@StarBean(display = "Expert", hint = "Expert solution initialization")
public class ExpertInitManager extends ClientServerObjectManager<ClientServerObject> {
    private static final String EXPERT_INIT_OPTION_TAG = "ExpertInitOption";

    /**
     * Creates the new ExpertInitManager
     * @param originKey ClientServerObjectKey
     */
    public ExpertInitManager(final ClientServerObjectKey originKey) {
        super(originKey);
    }

    @StarField("Expert")
    private static final String DEFAULT_NAME = Localizer.getField("DEFAULT_NAME");

    /**
     * Starts as the localized default; setPresentationName may replace it with any string,
     * including null.
     */
    private String _presentationName = DEFAULT_NAME;

    @Override
    public String getPresentationName() {
        return _presentationName;
    }

    /**
     * Sets the presentation name of the expert init manager.
     *
     * @param presentationName the name
     */
    public void setPresentationName(final String presentationName) {
        _presentationName = presentationName;
    }

    /**
     * Retrieves the option that exposes the expert initialisation methods
     * @return the option containing the various expert methods
     */
    public ExpertInitOption getExpertInitOption() {
        return(ExpertInitOption) this.getClientServerObject(EXPERT_INIT_OPTION_TAG);
    }

    /**
     * Retrieves the selected expert initialisation method as a flexible enumerated input
     * @return the selected expert initialisation method
     */
    @StarBeanProperty(display = "Method", hint = "Select expert initialization method", link = EXPERT_INIT_OPTION_TAG)
    public EnumeratedOptionInput getExpert() {
        // The Method property is read and written through the option object stored under
        // EXPERT_INIT_OPTION_TAG, matching the link attribute.
        return this.getExpertInitOption().getSelectedInput();
    }

    /**
     * Sets the selected expert initialisation method from a flexible enumerated input
     * @param value the selected expert initialisation methods
     */
    public void setExpert(final EnumeratedOptionInput value) {
        this.getExpertInitOption().setSelectedInput(value);
    }

    /**
     * Retrieves the internal expert init as a client server object
     * @return the internal object
     */
    public ExpertInit getInit() {
        return(ExpertInit) this.getClientServerObject("ExpertInit");
    }

    @Override
    public boolean isEmpty() {
        // Reports empty exactly when the init hides its node, consistent with getChildren
        // returning nothing then.
        return !this.getInit().displayNodeOnTree();
    }

    @Override
    public Collection<Object> getChildren() {
        final Vector<Object> keys = new Vector<>();
        // The init object is the only possible child and only when it asks to be shown; the option
        // object is never listed.
        if (this.getInit().displayNodeOnTree()) {
            keys.add(this.getInit());
        }
        return keys;
    }

    @Override
    protected void firePropertyChange(final String property) {
        super.firePropertyChange(property);
        // Besides the usual property event, changed observers are notified on every property
        // change.
        this.getChangedObservable().notifyObservers();
    }

    @Override
    public String journalChild(final ClientServerObject child) {
        String j = this.asJournalSymbol() + ".";

        // Identity comparison: only the exact held option and init objects get their own journal
        // paths; anything else goes to the superclass.
        if (child == this.getExpertInitOption()) {
            j += "getExpertInitOption()";
        } else if (child == this.getInit()) {
            // Wrapped in a type cast because getInit returns the abstract ExpertInit, not the
            // child's concrete type.
            j = child.getTypeCast(j +"getInit()");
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
