package star.common;

import java.util.ArrayList;
import java.util.List;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.IntVector;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;

/**
 * A FlexibleEnumeratedOption is an EnumeratedOption which may only return or accept certain
 * values.
 */
public abstract class FlexibleEnumeratedOption<T extends Enum<T> & Localizable & SerializableEnum> extends EnumeratedOption<T>
{

  /**
   * The key for accessing the list of allowed available values for this option.
   */
  public static final String AVAILABLE_OPTIONS_VECTOR = "AvailableOptionsVector";

  /**
   * Constructs an instance of a FlexibleEnumeratedOption using the given ClientServerObjectKey.
   *
   * @param key the client server object key used to register this instance
   * to the neo object registry.
   */
  public FlexibleEnumeratedOption(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Gets the vector containing the integer representations of this enumerated
   * option's available options.
   *
   * @return the vector containing the available options
   */
  public IntVector getAvailableOptionsVector()
  {
    return getIntVector(AVAILABLE_OPTIONS_VECTOR);
  }

  /**
   * This replaces the whole allowed set. getElements filters against whatever vector is stored
   * here.
   */
  public void setAvailableOptionsVector(IntVector v)
  {
    set(AVAILABLE_OPTIONS_VECTOR, v);
  }

  /**
   * Gets the items of the enumerated option which are accessible as a list.
   * If the enum has 5 elements but the available options is only 2 your return
   * value will only have the 2 elements defined by the getAvailableOptionsVector()
   *
   * @return the list of available items
   */
  @Override
  public List<T> getElements()
  {
    // The result keeps the enum's own element order, not the order of the available vector, unlike
    // the deprecated helpers below. For example, with five elements and a vector holding the
    // values of two of them, the list has those two in enum order.
    List<T> elements = super.getElements();
    List<Integer> available = getAvailableOptionsVector();

    List<T> filtered = new ArrayList<T>(available.size());
    for (T element : elements)
    {
      // Values in the vector that match no enum element are silently ignored.
      if (available.contains(element.getValue()))
        filtered.add(element);
    }
    return filtered;
  }

  /**
   * This method is used to extract the available entries from a list of
   * integers that are actually possible values for this option.
   *
   * @param options List of all possible options.
   * @return The available entries, ordered with respect to their order in the
   * available options vector.
   */
  @Deprecated
  public int[] getAvailableIntegers(int[] options)
  {
    IntVector availableOptionsVector = getAvailableOptionsVector();
    int numberOfOptions = availableOptionsVector.size();

    // The output is sized to the available vector. An option missing from options leaves its slot
    // at 0.
    int availableOptions[] = new int[numberOfOptions];
    for (int j = 0; j < numberOfOptions; j++)
    {
      int option = availableOptionsVector.get(j);
      for (int i = 0; i < options.length; i++)
      {
        // If options holds duplicates, the first match wins.
        if (options[i] == option)
        {
          availableOptions[j] = options[i];
          break;
        }
      }
    }
    return availableOptions;
  }

  /**
   * This method is used to extract the available strings for possible options
   * of this option.
   * Note that the methods requires these strings to be defined a-priori and
   * there is no internal mechanism to guarantee that len(strings) ==
   * len(options).
   *
   * @param options List of all possible integer options.
   * @param strings List of string values corresponding to each integer in
   * <b>options</b>.
   * @return The available entries, ordered with respect to their order in the
   * available options vector.
   */
  @Deprecated
  public String[] getAvailableStrings(int[] options, String[] strings)
  {
    IntVector availableOptionsVector = getAvailableOptionsVector();
    int numberOfOptions = availableOptionsVector.size();

    // Unmatched slots stay null. strings must be at least as long as options up to every matched
    // index, or indexing throws.
    String[] availableStrings = new String[numberOfOptions];
    for (int j = 0; j < numberOfOptions; j++)
    {
      int option = availableOptionsVector.get(j);
      for (int i = 0; i < options.length; i++)
      {
        if (options[i] == option)
        {
          availableStrings[j] = strings[i];
          break;
        }
      }
    }
    return availableStrings;
  }
}
