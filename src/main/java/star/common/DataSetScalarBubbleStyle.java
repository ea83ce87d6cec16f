package star.common;

import star.base.neo.ClientServerObjectKey;

/**
 * Provides access to the scalar data set dependent style options.
 */
public class DataSetScalarBubbleStyle extends BubbleStyle
{
  /**
   * Constructs a new style object in the specified simulation for deserialising.
   *
   * @param key Object key used for server/client communication.
   */
  public DataSetScalarBubbleStyle(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Gets the color scale options.
   *
   * @return The color scale options.
   */
  @Override
  public DataSetScalarColorChannel getColorChannel()
  {
    // The stored children are cast to the scalar channel types. A child of another type throws
    // ClassCastException.
    return (DataSetScalarColorChannel) getClientServerObject("ColorChannel");
  }

  /**
   * Gets the size scale options.
   *
   * @return The size scale options.
   */
  @Override
  public DataSetScalarSizeChannel getSizeChannel()
  {
    return (DataSetScalarSizeChannel) getClientServerObject("SizeChannel");
  }

}
