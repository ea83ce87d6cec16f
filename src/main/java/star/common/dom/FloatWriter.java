package star.common.dom;

import star.annotation.Internal;

/**
 * Writes a Float in the decimal display format of the settings.
 */
@Internal
public class FloatWriter
  extends FormattedValueWriter<Float>
{
}
