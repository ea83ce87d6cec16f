/*
 * Update event that combines other events under a logical operator. It owns two server-side
 * children: a logic option that holds the chosen operator, and an update event manager that holds
 * the combined events. The operator bean property reads and writes through the logic option, and
 * journalChild names either child by its getter.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Logic Event",
hint = "Defines a logical expression combining multiple events.")
public class LogicUpdateEvent extends UpdateEvent {

    /**
     * Keys of the two child objects; LOGIC_OPTION is also the name used for the property-change
     * event.
     */
    private static final String LOGIC_OPTION = "LogicOption";
    private static final String UPDATE_EVENT_MANAGER = "UpdateEventManager";

    public LogicUpdateEvent(ClientServerObjectKey key) {
        super(key);
    }

    public UpdateEventManager getUpdateEventManager() {
        return (UpdateEventManager) getClientServerObject(UPDATE_EVENT_MANAGER);
    }


    public UpdateEventLogicOption getLogicOption() {
        return (UpdateEventLogicOption) getClientServerObject(LOGIC_OPTION);
    }

    @StarBeanProperty(display = "Logic Operator",
                      hint = "The logical operator comparing the criteria.",
                      index = 3)
    public EnumeratedOptionInput getSelectedLogic() {
        // Returns the logic option's currently selected input, so the option child must exist.
        return getLogicOption().getSelectedInput();
    }

    public void setSelectedLogic(EnumeratedOptionInput newValue) {
        getLogicOption().setSelectedInput(newValue);
        // Listeners are notified under the option's key after the input has changed on the option.
        firePropertyChange(LOGIC_OPTION);
    }

    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";
        if (child == getLogicOption()) {
            j += "getLogicOption()";
        } else if (child == getUpdateEventManager()) {
            j += "getUpdateEventManager()";
        } else {
            // Other children fall back to the superclass journal string, which replaces the prefix
            // built above.
            j = super.journalChild(child);
        }
        return j;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isEmpty() {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public Collection<Object> getChildren() {
        Vector<Object> keys = new Vector<>();
        // Only the event manager is listed as a child; the operator is reached through the bean
        // property instead.
        keys.add(getUpdateEventManager());
        return keys;
    }

}
