/*
 * Holds the registered time-step providers; the class token passed to the base manager types its
 * elements as AdaptiveTimeStepProvider.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * The AdaptiveTimeStepProviderManager manages the available time-step providers.
 */
@StarBean(display = "Time-Step Providers",
          hint = "Manages available time-step providers.")
public class AdaptiveTimeStepProviderManager extends SpecificCreatorManager<AdaptiveTimeStepProvider>
{
    public AdaptiveTimeStepProviderManager(ClientServerObjectKey key)
    {
        super(key, AdaptiveTimeStepProvider.class);
    }
}
