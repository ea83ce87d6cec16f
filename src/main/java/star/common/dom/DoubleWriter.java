package star.common.dom;

import star.annotation.Internal;

/**
 * Writes a Double in the decimal display format of the settings.
 */
@Internal
public class DoubleWriter
  extends FormattedValueWriter<Double>
{
}
