/*
 * Deprecated abstract subclass that adds no state or behaviour to FlexibleEnumeratedOption, only
 * forwarding its registration key to the parent constructor.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;

/**
 * Deprecated extension of FlexibleEnumeratedOption.
 *
 * @deprecated
 */
@Deprecated
public abstract class FlexibleEnumeratedOptionWithDynamicOptions extends FlexibleEnumeratedOption
{
  public FlexibleEnumeratedOptionWithDynamicOptions(ClientServerObjectKey key)
  {
    super(key);
  }
}
