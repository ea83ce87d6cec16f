/*
 * Meridional parameter that, beyond the inherited Min and Max groups, owns an interfaces PartGroup
 * and exposes it as an editable selector property, a child object and a journal path.
 */
package star.parameterization;

import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.DynamicQuerySelectorInput;
import star.common.PartGroup;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Meridional",
        hint = "M - Parameter in streamwise direction")
public class AxisymmetricMeridionalParameter extends AxisymmetricParameter {


    public AxisymmetricMeridionalParameter(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Get the {@link PartGroup} holding the interfaces of different geometry zones (if multiple zones are used).
     */
    public PartGroup getInterfacesGroup() {
        return (PartGroup)getClientServerObject("InterfacesGroup");
    }

    /**
     * Get the selector input for the interfaces group of different geometry zones (if multiple zones are used).
     */
    @StarBeanProperty(display = "Interfaces",
            hint = "Group of surfaces at interfaces between geometry zones. Empty if single zone model."
            , expert = false)
    public DynamicQuerySelectorInput getInterfacesGroupInput() { return new DynamicQuerySelectorInput(getInterfacesGroup());    }
    public void setInterfacesGroupInput(DynamicQuerySelectorInput input) {
        // A selector without a query clears the group's query and stores the picked objects
        // directly; a selector with a query only replaces the query and leaves the stored object
        // list untouched.
        if (!input.hasQuery()) {
            getInterfacesGroup().setQuery(null);
            getInterfacesGroup().setObjects(input.getSelectedInstances());
        } else {
            getInterfacesGroup().setQuery(input.getQuery());
        }
    }

    @Override
    public Collection<Object> getChildren() {
        // The inherited result is a new Vector holding the Min and Max groups, so adding to it
        // here is local to this call and places the interfaces group third.
        Collection<Object> children = super.getChildren();
        children.add(getInterfacesGroup());
        return children;
    }

    @Override
    public String journalChild(ClientServerObject child) {
        // Matched by reference against the object stored under InterfacesGroup; any other child
        // goes to the inherited Min/Max mapping.
        if (child == getInterfacesGroup()) {
            return asJournalSymbol() + ".getInterfacesGroup()";
        } else {
            return super.journalChild(child);
        }
    }
}
