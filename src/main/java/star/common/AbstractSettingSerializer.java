package star.common;

import java.awt.Container;

/**
 * An Abstract class for default implementations used on the SettingSerializer interface, just for prefix configuration.
 */
public abstract class AbstractSettingSerializer implements SettingSerializer
{

    private String prefix;

    public abstract boolean supports(Container instance);

    public abstract void save(Container resource);

    public abstract void restore(Container resource);

    @Override
    public void save(Container resource, String prefix)
    {
        invokeWithPrefix(() -> save(resource), prefix);
    }

    @Override
    public void restore(Container resource, String prefix)
    {
        invokeWithPrefix(() -> restore(resource), prefix);
    }

    private void invokeWithPrefix(Runnable operation, String prefix)
    {
        // The old prefix is restored in finally, so a temporary prefix does not outlive the call,
        // even when it throws.
        String oldPrefix = this.prefix;
        try
        {
            this.prefix = prefix;
            operation.run();
        } finally
        {
            this.prefix = oldPrefix;
        }
    }

    public String getPrefix(Container container)
    {
        // With no prefix set, the given container's class name is used for this call only.
        if (prefix == null)
            return container.getClass().getName();

        return this.prefix;
    }

    public void setPrefix(String prefix)
    {
        this.prefix = prefix;
    }

}
