package star.common;

import java.util.ArrayList;
import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

/**
 * Provides access to the scalar data set dependent size options.
 */
public class DataSetScalarSizeChannel extends DataSetSizeChannelBase implements ScalarFunctionProvider
{
  /**
   * Constructs a new size channel object in the specified simulation for deserialising.
   *
   * @param key Object key used for server/client communication.
   */
  public DataSetScalarSizeChannel(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  public boolean isEmpty()
  {
    // Always false, whatever the children hold.
    return false;
  }

  @Override
  public Collection<Object> getChildren()
  {
    // Copies the inherited children and appends the scalar function, so it is listed alongside
    // them.
    ArrayList<Object> objects = new ArrayList<>(super.getChildren());
    objects.add(getScalarFunction());
    return objects;
  }

  /**
   * Children have their own journal symbols.
   *
   * @param child A child object.
   *
   * @return The child's journal symbol.
   */
  @Override
  public String journalChild(ClientServerObject child)
  {
    // The prefix is used only for the scalar function. For every other child the inherited result
    // replaces it entirely.
    String j = asJournalSymbol() + ".";
    if (child == getScalarFunction())
    {
      j = j + "getScalarFunction()";
    }
    else
    {
      j = super.journalChild(child);
    }
    return j;
  }
}
