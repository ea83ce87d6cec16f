package star.common;

import star.annotation.Internal;

/**
 * This is an internal STAR-CCM+ interface for CAD Function Value expression
 * functions.
 */
@Internal
public interface CadValueFunction
{
}
