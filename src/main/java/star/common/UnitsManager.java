package star.common;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;
import java.util.Optional;
import java.util.Vector;
import java.util.function.BiFunction;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectGroup;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.GroupableObjectManager;
import star.base.neo.IntVector;
import star.base.neo.IntVectorArg;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.NeoStringComparator;
import star.base.neo.NumericNameComparator;
import star.common.text.DamerauLevenshteinDistanceCalculator;
import star.common.text.EditDistanceCalculator;
import star.common.text.FuzzyMatcher;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Manages collections of units objects. The default units, preferred units and
 * stored units are managed by an instance of this class.
 *
 *
 */
@StarBean(display = "Units",
          hint = "Units Manager")
public class UnitsManager
 extends GroupableObjectManager<Units>
 implements ToolsManager, SaveAsDefault
{

  /**
   * Used directly for unlimited matching, and wrapped with a threshold cutoff by the int-threshold
   * overload.
   */
  private final EditDistanceCalculator editDistanceCalculator;
  private final BiFunction<String, EditDistanceCalculator, FuzzyMatcher> fuzzyMatcherCreator;

  public UnitsManager(ClientServerObjectKey key)
  {
    this(key, new DamerauLevenshteinDistanceCalculator(), FuzzyMatcher::new);
  }

  /**
   * Lets the distance measure and matcher factory be replaced; the public constructor uses
   * Damerau-Levenshtein and FuzzyMatcher::new.
   */
  UnitsManager(ClientServerObjectKey key,
               EditDistanceCalculator editDistanceCalculator,
               BiFunction<String, EditDistanceCalculator, FuzzyMatcher> fuzzyMatcherCreator)
  {
    super(key);
    this.editDistanceCalculator = editDistanceCalculator;
    this.fuzzyMatcherCreator = fuzzyMatcherCreator;
  }

  public RootObject getRootObject()
  {
    return (RootObject) getParent();
  }
  /** Returns the named Units object. */
  public Units getUnits(String name)
  {
    // Lookup ignores case, and spaces in the name are matched as underscores by the
    // getObjectIgnoreCase override.
    return getObjectIgnoreCase(name);
  }

  /** Returns the named Units object or null if the named object does not exist. */
  public Units hasUnits(String name)
  {
    return hasObjectIgnoreCase(name);
  }

  /**
   * Returns the number of mismatching characters between two strings
   *
   * @param srcText source text
   * @param dstText target text
   * @param threshold the maximum difference before quitting
   * @return number of mismatching characters
   */
  @Deprecated
  public static int getCharDiff(String srcText, String dstText, int threshold)
  {
    // Null or empty text on either side never matches; Integer.MAX_VALUE is the no-match result
    // throughout.
    if (srcText == null || srcText.isEmpty() || dstText == null || dstText.isEmpty())
    {
      return Integer.MAX_VALUE;
    }
    int lengthDiff = dstText.length() - srcText.length();
    // A length gap larger than the threshold needs at least that many edits, so it fails before
    // any table is built.
    if (lengthDiff > threshold || -lengthDiff > threshold)
    {
      return Integer.MAX_VALUE;
    }

    // Make threshold is less than or equal to the max possible difference between
    // the text. If we allow the threshold to be greater than this, it doesn't
    // buy us anything because that is the maximum possible difference.
    int maxTextLength = srcText.length();
    if (lengthDiff > 0)
    {
      maxTextLength = dstText.length();
    }
    // The threshold is clamped below the longer length, e.g. lengths 3 and 4 with threshold 9 give
    // threshold 3.
    if (maxTextLength <= threshold)
    {
      threshold = maxTextLength - 1;
    }

    // A threshold <= 0 is a bad idea because it means that completely mismatched
    // strings will be considered matches.
    if (threshold <= 0)
    {
      return Integer.MAX_VALUE;
    }

    // Two slots past the target length act as boundary cells, because each cell reads the previous
    // row at j, j+1 and j+2.
    int charDiffs[] = new int[dstText.length() + 2];
    int prevCharDiffs[] = new int[dstText.length() + 2];
    int endIdx[] = new int[dstText.length() + 2];

    // The exception to the requirement that all minimums
    // follow a linear path is the start and end positions, so initialize
    // them that way.
    endIdx[endIdx.length - 1] = endIdx.length - 3;
    // Both boundary slots start as the target's last index, dstText.length() - 1.
    endIdx[endIdx.length - 2] = endIdx.length - 3;

    boolean isFirstLoop = true;
    int charCost = 0;

    // The source is scanned from its last character backwards, and characters are compared without
    // regard to case.
    for (int i = srcText.length() - 1; i >= 0; i--)
    {
      char c = Character.toUpperCase(srcText.charAt(i));
      boolean hasThresholdPath = false;

      for (int j = 0; j < dstText.length(); j++)
      {
        // The cost of replacing a letter is the cost of a previous letter swap +
        // the cost of swapping the current letter.
        char toCompareC = Character.toUpperCase(dstText.charAt(j));

        charCost = 0;
        if (c != toCompareC)
        {
          charCost = 1;
        }

        int insertCost = charCost + prevCharDiffs[j + 2] + 1;
        int swapCost = charCost + prevCharDiffs[j + 1];
        int deleteCost = 1 + prevCharDiffs[j];

        // On ties, insert wins over swap and swap wins over delete, except in column 0, where a
        // swap/delete tie goes to delete.
        if (insertCost <= swapCost && insertCost <= deleteCost)
        {
          charDiffs[j] = insertCost;
          endIdx[j] = endIdx[j + 2];
        }
        else if (swapCost < deleteCost || (swapCost == deleteCost && j > 0))
        {
          charDiffs[j] = swapCost;
          endIdx[j] = endIdx[j + 1];
        }
        else
        {
          charDiffs[j] = deleteCost;
        }
        // On the first row every column records itself as its end index, overriding what the
        // branch above copied.
        if (isFirstLoop)
        {
          endIdx[j] = j;
        }

        // If the current max difference could ever fall below the
        // threshold (current min difference vs. current string index),
        // then continue.
        if (charDiffs[j] < threshold)
        {
          hasThresholdPath = true;
        }
      }

      isFirstLoop = false;

      // When no column in this row is under the threshold, later rows cannot go below it, so the
      // scan stops early.
      if (!hasThresholdPath)
      {
        // No path can fall below the allowable threshold. We
        // can stop.
        return Integer.MAX_VALUE;
      }

      // Prepare for next loop.
      for (int j = 0; j < charDiffs.length; j++)
      {
        prevCharDiffs[j] = charDiffs[j];
      }
      // The boundary cells become the count of source characters consumed so far, e.g. 1 after the
      // first pass.
      prevCharDiffs[dstText.length()] = srcText.length() - i;
      prevCharDiffs[dstText.length() + 1] = srcText.length() - i;
    }

    // Our minimum answer can be anywhere within the charDiffs array.
    int minVal = threshold + 1;
    for (int i = 0; i < dstText.length(); i++)
    {
      // We want the minimum distance, but if there is a tie, we want the
      // one closest to the start of the string.
      // currCost is the difference to get here + the difference to the
      // beginning + the difference to the very end. The score is supposed
      // to penalize those cases where the options converge a lot in the
      // middle of the text.
      int currCost = charDiffs[i] + i;
      // Example: target length 5, i = 1, endIdx 3, charDiffs 0 gives 0 + 1 + (5 - 4) = 2.
      currCost += dstText.length() - (endIdx[i] + 1);
      if (currCost < minVal)
      {
        minVal = currCost;
      }
    }

    if (minVal > threshold)
    {
      return Integer.MAX_VALUE;
    }

    return minVal;
  }

  /**
   *  Locate the StarCCM+ units object whose name is closest to the
   *  given candidate name.
   *
   * @param name Name of units for which a match is required.
   */
  @Deprecated
  public Units getNearestMatchUnits(String name, int threshold)
  {
    return getNearestMatchUnits(name, null, threshold);
  }

  /**
   *  Locate the StarCCM+ units object whose name is closest to the
   *  given candidate name.
   *
   * @param name Name of units for which a match is required.
   * @param compatibleUnits Units must be compatible with these units to qualify for match.
   * @param threshold Maximum allowed match threshold.
   */
  public Units getNearestMatchUnits(String name, Units compatibleUnits, int threshold)
  {
    // A null name gives null here instead of the exception the FuzzyMatcher overload throws. Null
    // compatibleUnits matches against all units.
    if (name == null)
    {
      return null;
    }

    // Mimic old algorithm by returning no match if nearest match still fails utilized threshold
    EditDistanceCalculator edc = new EditDistanceCalculator() {
      @Override
      public int calculate(String source, String target)
      {
        return editDistanceCalculator.calculate(source, target);
      }

      @Override
      public double calculateSimilarity(String source, String target)
      {
        if (calculate(source, target) > threshold)
        {
          return 0.0;
        }

        return editDistanceCalculator.calculateSimilarity(source, target);
      }
    };

    if (compatibleUnits == null)
    {
      FuzzyMatcher matcher = fuzzyMatcherCreator.apply(name.trim().toLowerCase(), edc);
      return matcher.getInput().isEmpty() ? null
          : matcher.bestMatch(getObjects(), u -> u.getPresentationName().toLowerCase()).orElse(null);
    }

    // An empty Optional is reported as null for this older-style API.
    return getNearestMatchUnits(name, compatibleUnits, edc).orElse(null);
  }
  /**
   *  Locates (optionally) the {@link Units} object whose name is closest to the
   *  given {@code name}.
   *
   *  @param name Name of units for which a match is required
   *  @param compatibleUnits {@link Units} must be compatible with these {@link Units} to qualify for match
   *  @return the best potential match, if one can be found, otherwise {@link Optional#empty()}
   */
  public Optional<Units> getNearestMatchUnits(String name, Units compatibleUnits)
  {
    return getNearestMatchUnits(name, compatibleUnits, editDistanceCalculator);
  }

  private Optional<Units> getNearestMatchUnits(String name, Units compatibleUnits, EditDistanceCalculator edc)
  {
    // The input is trimmed and lowercased, and candidates are lowercased in the FuzzyMatcher
    // overload, so matching ignores case. A null name throws NullPointerException on trim().
    FuzzyMatcher matcher = fuzzyMatcherCreator.apply(name.trim().toLowerCase(), edc);
    return getNearestMatchUnits(matcher, compatibleUnits);
  }

  /**
   *  @param compatibleUnits {@link Units} must be compatible with these {@link Units} to qualify for match
   *  @return The nearest matching units, otherwise {@link Optional#empty()}.
   */
  @Internal
  public Optional<Units> getNearestMatchUnits(FuzzyMatcher matcher, Units compatibleUnits)
  {
    Objects.requireNonNull(matcher, "matcher may not be null");
    Objects.requireNonNull(compatibleUnits, "compatibleUnits may not be null");

    // Empty input, or reference units with an empty presentation name, yields no match.
    if (matcher.getInput().isEmpty() || compatibleUnits.getPresentationName().isEmpty())
    {
      return Optional.empty();
    }

    // Only units with the same fundamental dimensions as compatibleUnits are candidates.
    return matcher.bestMatch(getCompatibleUnits(compatibleUnits), u -> u.getPresentationName().toLowerCase());
  }

  public UnitsManagerSystemOption getSystemOption()
  {
    return (UnitsManagerSystemOption) getClientServerObject("SystemOption");
  }

  @StarBeanProperty(display = "Preferred System",
                    hint = "Preferred system of units")
  public EnumeratedOptionInput getSystemOptionInput()
  {
    return getSystemOption().getSelectedInput();
  }

  public void setSystemOptionInput(EnumeratedOptionInput newValue)
  {
    getSystemOption().setSelectedInput(newValue);
  }

  /**
   * Returns units compatible with those given, sorted by name.
   */
  public Collection<Units> getCompatibleUnits(Units units)
  {
    Vector<Units> v = new Vector<>();
    // Compatibility means an equal fundamental-dimension vector. When units belongs to this
    // manager, it is in the result too.
    IntVector f = units.getFundamental();
    for (Units u : getObjects())
    {
      if (f.equals(u.getFundamental()))
      {
        v.add(u);
      }
    }
    Collections.sort(v, new NeoStringComparator());
    return v;
  }

  /**
   * Returns a new user-defined units object with the default name "Units".
   */
  public UserUnits createUnits()
  {
    return createUnits("Units");
  }

  /**
   * The server creates the object, and the key it returns resolves the new instance. Journaling is
   * left to the public callers so each records its own signature.
   */
  private UserUnits createUnitsInternal(String unitsName, boolean enumerate, String className)
  {
    NeoProperty args = new NeoProperty();
    args.put("Name", unitsName);
    args.put("Enumerate", enumerate);
    args.put("Type", className);
    NeoProperty response = execute("CreateUnits", args);

    final ClientServerObjectKey newUnitsKey =
      response.getObjectKey("Units", getObjectRegistry());
    UserUnits created = (UserUnits) newUnitsKey.getObject();
    return created;
  }

  /**
   * Returns a new user-defined units object with the given name.
   *
   * @param unitsName The units name.
   */
  public UserUnits createUnits(String unitsName)
  {
    boolean enumerate = true;
    // Always enumerates. Only the name is journaled, so replay calls the one-argument overload,
    // which also enumerates.
    UserUnits created = createUnitsInternal(unitsName, true, UserUnits.class.getName());

    final NeoJournableArgument[] argsArray = new NeoJournableArgument[]{new NeoStringArg(unitsName)
    };
    methodToJournal("createUnits", argsArray, created, UserUnits.class);

    return created;
  }

  public UserUnits createUnits(String unitsName, boolean enumerate)
  {
    UserUnits u = createUnitsInternal(unitsName, enumerate, UserUnits.class.getName());

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{
      new NeoStringArg(unitsName),
      new NeoBoolArg(enumerate)
    };
    methodToJournal("createUnits", argsArray, u, UserUnits.class);

    return u;
  }

  /**
   * Returns a new user-defined units object with the given name and of the given type.
   *
   * @param unitsName The units name.
   */
  public UserUnits createUnits(String unitsName, boolean enumerate, String c)
  {
    UserUnits created = createUnitsInternal(unitsName, enumerate, c);

    final NeoJournableArgument[] argsArray = new NeoJournableArgument[]{
      new NeoStringArg(unitsName),
      new NeoBoolArg(enumerate),
      new NeoStringArg(c)
    };
    methodToJournal("createUnits", argsArray, created, UserUnits.class);

    return created;
  }

  /**
   * Returns a new user-defined cyclic time units object with the given name.
   *
   * @param unitsName The units name.
   */
  public CyclicTimeUnits createCyclicTimeUnits(String unitsName)
  {

    // Cyclic time units are never enumerated. The cast relies on the server honouring the
    // requested class name.
    CyclicTimeUnits u = (CyclicTimeUnits)createUnitsInternal(unitsName, false, CyclicTimeUnits.class.getName());

    final NeoJournableArgument[] argsArray = new NeoJournableArgument[]{new NeoStringArg(unitsName)
    };
    methodToJournal("createCyclicTimeUnits", argsArray, u, CyclicTimeUnits.class);
    return u;
  }


  /**
   * Pads older dimension vectors to 25 entries. Example: 22 entries get zeros inserted at 8, 9 and
   * 10. 23 entries get them at 9 and 10, and 24 entries at 10. Anything shorter is then
   * zero-filled at the end.
   */
  private IntVector unitsVector_backwardCompatibility(IntVector dims)
  {
    // Handle the backward compatibility where dims vector may not have values for the
    // following 3 dimensions: DIGITAL_INFORMATION, SOLID_ANGLE, TEMPERATURE_DIFFERENCE
    IntVector v = new IntVector(dims);
    if (v.size() < 25)
    {
      int vSizeOrig = v.size();
      if (vSizeOrig < 23)
      {
        final int TEMPERATURE_DIFFERENCE = 8;
        // insert a zero exponent at the dimension's index
        v.insertElementAt(0, TEMPERATURE_DIFFERENCE);
      }
      if (vSizeOrig < 24)
      {
        final int SOLID_ANGLE = 9;
        v.insertElementAt(0, SOLID_ANGLE);
      }
      if (vSizeOrig < 25)
      {
        final int DIGITAL_INFORMATION = 10;
        v.insertElementAt(0, DIGITAL_INFORMATION);
      }

      while (v.size() < 25)
      {
        v.add(0);
      }
    }
    return v;
  }

  /** Get preferred units based on dimensions. If {@code writeToMacro}
      is true, then the resulting method invocation will be journaled to
      the macro. Otherwise it will not. */
  public Units getPreferredUnits(IntVector dims, boolean writeToMacro)
  {

    // Normalised before the server call and the journal entry, so both use the 25-entry form.
    dims = unitsVector_backwardCompatibility(dims);

    NeoProperty args = new NeoProperty();
    args.put("Dimensions", dims);
    NeoProperty response = execute("GetPreferredUnits", args);
    final ClientServerObjectKey newUnitsKey =
      response.getObjectKey("Units", getObjectRegistry());

    Units created = (Units) newUnitsKey.getObject();
    if (writeToMacro)
    {
      // Journaled as a Dimensions argument, whereas hasPreferredUnits and getInternalUnits journal
      // an IntVectorArg.
      NeoJournableArgument[] argsArray = new NeoJournableArgument[]{new Dimensions(dims)};
      methodToJournal("getPreferredUnits", argsArray, created, Units.class);
    }
    return created;
  }

  public Units getPreferredUnits(IntVector dims)
  {
    // The one-argument overloads always journal.
    return getPreferredUnits(dims, true);
  }

  public Units getPreferredUnits(Dimensions dmsns)
  {
    return getPreferredUnits(dmsns, true);
  }

  public Units getPreferredUnits(Dimensions dmsns, boolean writeToMacro)
  {
    return getPreferredUnits(dmsns.getDimensions(), writeToMacro);
  }

  public Units hasPreferredUnits(IntVector dims)
  {

    dims = unitsVector_backwardCompatibility(dims);

    NeoProperty args = new NeoProperty();
    args.put("Dimensions", dims);
    NeoProperty response = execute("HasPreferredUnits", args);
    ClientServerObjectKey newUnitsKey = response.getObjectKey("Units", getObjectRegistry());

    Units created = null;
    // A null key means no preferred units exist; null is returned and nothing is journaled.
    if (newUnitsKey != null)
    {
        created = (Units) newUnitsKey.getObject();
        final NeoJournableArgument[] argsArray = new NeoJournableArgument[]{new IntVectorArg(dims)};
        methodToJournal("hasPreferredUnits", argsArray, created, Units.class);
    }
    return created;
  }

  public Units getInternalUnits(IntVector dims)
  {

    dims = unitsVector_backwardCompatibility(dims);

    NeoProperty args = new NeoProperty();
    args.put("Dimensions", dims);
    NeoProperty response = execute("GetInternalUnits", args);
    final ClientServerObjectKey newUnitsKey =
      response.getObjectKey("Units", getObjectRegistry());

    Units created = (Units) newUnitsKey.getObject();


    final NeoJournableArgument[] argsArray = new NeoJournableArgument[]{new IntVectorArg(dims)};
    methodToJournal("getInternalUnits", argsArray, created, Units.class);

    return created;
  }

  @Override
  public void saveAsDefault()
  {
    StarSettings.getSingleton().saveDefaultUnits(this);
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    // The system option is journaled by accessor on this manager; every other child uses the
    // inherited form.
    String j = asJournalSymbol() + ".";
    if (child == getSystemOption())
    {
      j += "getSystemOption()";
    }
    else
    {
      j = super.journalChild(child);
    }
    return j;
  }

  /**
   * Orders groups first, then user units, then all others. Within a rank, NumericNameComparator
   * decides.
   */
  private static class UserComparator
   extends NumericNameComparator
  {

    @Override
    public int compare(Object o1, Object o2)
    {
      // ClientServerObjectGroup < UserUnits < everything else
      if (o1 instanceof ClientServerObjectGroup)
      {
        if (o2 instanceof ClientServerObjectGroup)
        {
          return super.compare(o1, o2);
        }
        return -1; // (1, 2)
      }
      else if (o2 instanceof ClientServerObjectGroup)
      {
        // o1 != ClientServerObjectGroup
        return 1; // (2, 1)
      } // o1 & o2 are not ClientServerObjectGroup
      if (o1 instanceof UserUnits)
      {
        if (o2 instanceof UserUnits)
        {
          return super.compare(o1, o2);
        }
        return -1;  // (1, 2)
      }
      else if (o2 instanceof UserUnits)
      {
        // o1 != UserUnits
        return 1; // (2, 1)
      }
      // no rank to both, by super
      return super.compare(o1, o2);
    }
  }



  @Override
  public Comparator<Object> getChildrenComparator()
  {
    return new UserComparator();
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType()
  {
      return Units.class;
  }

  // Spaces in units names are looked up as underscores.
  private String getValidName(String unitsName)
  {
    // Null passes through unchanged. Example: "m per s" is looked up as "m_per_s".
    if (unitsName != null)
    {
      return unitsName.replaceAll(" ", "_");
    }
    return unitsName;
  }

  @Override
  public Units getObject(String name)
  {
    // Each lookup override applies the same space-to-underscore mapping, so all name queries
    // agree.
    return super.getObject(getValidName(name));
  }

  @Override
  public Units getObjectIgnoreCase(String name)
  {
    return super.getObjectIgnoreCase(getValidName(name));
  }

  @Override
  public Units hasObject(String name)
  {
    return super.hasObject(getValidName(name));
  }

  @Override
  public Units hasObjectIgnoreCase(String name)
  {
    return super.hasObjectIgnoreCase(getValidName(name));
  }

  @Override
  public boolean has(String name)
  {
    return super.has(getValidName(name));
  }
}
