/*
 * Base for time-step providers kept under a provider manager, with an enable option and an enabled
 * time range both stored as server properties. The time-range object joins the child list only
 * when the option is TIME_RANGE, so tree display, isEmpty and journalling of that child all follow
 * the option. Journal lines for the time-range child are built from this object's journal symbol
 * with a type cast, and any other child falls back to the parent class.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NamedObject;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBeanProperty;

/**
 * The base class for all time-step providers.
 */

public abstract class AdaptiveTimeStepProvider extends NamedObject
    implements Selectable
{
    /**
     * Property keys read through the generic getEnum and getClientServerObject accessors below.
     */
    private static final String ENABLED_OPTION = "EnabledOption";
    private static final String ENABLED_TIME_RANGE = "EnabledTimeRange";

    public AdaptiveTimeStepProvider(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
    * Returns the manager for this object.
    *
    * @return The manager.
    */
    public ClientServerObjectManager<AdaptiveTimeStepProvider> getManager()
    {
        return (ClientServerObjectManager<AdaptiveTimeStepProvider>) getParent();
    }

    /**
     * @return True if this AdaptiveTimeStepProvider can be destroyed.
     */
    public boolean canDestroy()
    {
        return true;
    }

    /**
     * Gets the enabled option.
     * @return The option.
     */
    @StarBeanProperty(display = "Enable/Disable",
            hint = "Option to enable/disable the time-step provider.")
    public AdaptiveTimeStepProviderOption getEnabledOption()
    {
        return getEnum(ENABLED_OPTION, AdaptiveTimeStepProviderOption.class);
    }

    /**
     * Sets the enabled option.
     * @param value The new option.
     */
    public void setEnabledOption(AdaptiveTimeStepProviderOption value)
    {
        set(ENABLED_OPTION, value);
    }

    public EnabledTimeRange getEnabledTimeRange()
    {
        return (EnabledTimeRange) getClientServerObject(ENABLED_TIME_RANGE);
    }

    @Override
    public boolean isEmpty()
    {
        // Empty only when the base class has no children and the option is not TIME_RANGE, because
        // getChildren adds the time range in just that case.
        return getChildren().isEmpty();
    }

    /**
     * Notifies observers that the children have changed.
     * @param arg
     */
    public void childrenChanged(NeoProperty arg)
    {
        getChangedObservable().notifyObservers();
    }

    @Override
    public Collection<Object> getChildren()
    {
        Collection<Object> children = new Vector<Object>(super.getChildren());

        // ENABLED and DISABLED both leave the time range out of the list.
        if (getEnabledOption() == AdaptiveTimeStepProviderOption.TIME_RANGE)
        {
            children.add(getEnabledTimeRange());
        }
        return children;
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        String j = asJournalSymbol() + ".";
        if (child == getEnabledTimeRange())
        {
            // getTypeCast wraps the accessor call so the journalled expression carries the child's
            // type.
            j = child.getTypeCast(j + "getEnabledTimeRange()");
        }
        else
        {
            j = super.journalChild(child);
        }
        return j;
    }
}
