/*
 * Empty internal marker interface that declares no methods at all.
 */
package star.common;

import star.annotation.Internal;

@Internal
public interface AbstractFunction
{

}
