/*
 * Context callback that decides whether a given PlottingMode is allowed; used by
 * PlottingMode.isValid.
 */
package star.common;

import star.annotation.Internal;

@Internal
public interface PlottingModeValidator {

  boolean isValidPlottingMode(PlottingMode plottingMode);
}
