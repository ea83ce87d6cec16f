/*
 * Base parameter of an axisymmetric parameterization, holding two PartGroup children stored under
 * the keys MinGroup and MaxGroup. Each group is edited through a DynamicQuerySelectorInput built
 * from the group on every read. On write, the input either replaces the group's query or, when it
 * has none, clears the query and sets the selected objects. The same groups are reported as
 * children and mapped to their getter calls for journaling.
 */
package star.parameterization;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.DynamicQuerySelectorInput;
import star.common.PartGroup;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Axysimmetric Parameter", hint = "A parameter of an axisymmetric parameterization")
public class AxisymmetricParameter extends ClientServerObject {
    public AxisymmetricParameter(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Get the {@link PartGroup} holding the minimal part of the parameter
     */
    public PartGroup getMinGroup() {
        return (PartGroup)getClientServerObject("MinGroup");
    }

    /**
     * Get the selector input for the group holding the minimal part of the parameter
     */
    @StarBeanProperty(display = "Min", hint = "Group of connected surfaces at parameter minimum")
    public DynamicQuerySelectorInput getMinGroupInput() { return new DynamicQuerySelectorInput(getMinGroup());    }
    public void setMinGroupInput(DynamicQuerySelectorInput input) {
        // Without a query the query is reset to null before the selection is stored, so the group
        // is driven by the explicit selection.
        if (!input.hasQuery()) {
            getMinGroup().setQuery(null);
            getMinGroup().setObjects(input.getSelectedInstances());
        } else {
            getMinGroup().setQuery(input.getQuery());
        }
    }
    /**
     * Get the {@link PartGroup} holding the maximal part of the parameter
     */
    public PartGroup getMaxGroup() {
        return (PartGroup)getClientServerObject("MaxGroup");
    }

    /**
     * Get the selector input for the group holding the maximal part of the parameter
     */
    @StarBeanProperty(display = "Max", hint = "Group of connected surfaces at parameter maximum")
    public DynamicQuerySelectorInput getMaxGroupInput() { return new DynamicQuerySelectorInput(getMaxGroup());    }
    public void setMaxGroupInput(DynamicQuerySelectorInput input) {
        if (!input.hasQuery()) {
            getMaxGroup().setQuery(null);
            getMaxGroup().setObjects(input.getSelectedInstances());
        } else {
            getMaxGroup().setQuery(input.getQuery());
        }
    }

    @Override
    public boolean isEmpty() {
        // Always reports itself as non-empty, whatever its groups contain.
        return false;
    }

    @Override
    public Collection<Object> getChildren() {
        // A new Vector on every call, ordered Min then Max; subclasses append to it.
        Vector<Object> children = new Vector<Object>();
        children.add(getMinGroup());
        children.add(getMaxGroup());
        return children;
    }

    @Override
    public String journalChild(ClientServerObject child) {
      // Children are matched by reference; any other child falls back to the parent class's
      // journal naming.
      if (child == getMinGroup()) {
        return asJournalSymbol() + ".getMinGroup()";
      } else if (child == getMaxGroup()) {
        return asJournalSymbol() + ".getMaxGroup()";
      } else {
        return super.journalChild(child);
      }
    }
}
