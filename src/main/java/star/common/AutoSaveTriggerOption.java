package star.common;

import star.locale.Localizer;
import star.locale.annotation.StarField;

// Deprecated for backward compatibility, consider using the new
// StarUpdate modes instead-
//
// Bridges the new ClientServerHashMaps with methods using the
// original Trigger/TriggerOption- accepts public method calls
// for those methods, and redirects them to the StarUpdate clientServerHashMap
@Deprecated

/**
 * The type of trigger for the monitor or auto save operation.
 *
 */
public class AutoSaveTriggerOption extends BaseTriggerOption
{

  /**
   * This is the backing object. Every get and set on this option goes to its StarUpdate's update
   * mode.
   */
  private AutoSaveBase _autoSaveBase;

   /**
   * Create an auto save trigger option object.
   *
   * @param theBase Base type for an object to be created
   */
  public AutoSaveTriggerOption(AutoSaveBase theBase)
  {
    _autoSaveBase = theBase;
  }

  /**
   * Iteration trigger type.
   */
  public final static int ITERATION = 0;

  /**
   * Time Step trigger type.
   */
  public final static int TIME_STEP = 1;

  /**
   * Delta time trigger type.
   */
  public final static int DELTA_TIME = 2;

  /**
   * Expression trigger type.
   */
  public final static int EXPRESSION = 3;

  /**
   * Unknown trigger type.
   */
  public final static int UNKNOWN = 4;

  /**
   * The three arrays are parallel: index i of _options, _symbols and _tags describes the same
   * trigger. Each constant also equals its index, 0 to 4, so the order must not change.
   */
  private static int[] _options =
  {
    ITERATION,
    TIME_STEP,
    DELTA_TIME,
    EXPRESSION,
    UNKNOWN
  };
  private static String[] _symbols =
  {
    "ITERATION",
    "TIME_STEP",
    "DELTA_TIME",
    "EXPRESSION",
    "UNKNOWN"
  };
  /**
   * These are the localized display names. They are listed in _tags in the same order as the
   * symbols.
   */
  @StarField("Iteration")
  private static final String ITERATION_TAG = Localizer.getField("ITERATION_TAG");
  @StarField("Time Step")
  private static final String TIME_STEP_TAG = Localizer.getField("TIME_STEP_TAG");
  @StarField("Delta Time")
  private static final String DELTA_TIME_TAG = Localizer.getField("DELTA_TIME_TAG");
  @StarField("Expression")
  private static final String EXPRESSION_TAG = Localizer.getField("EXPRESSION_TAG");
  @StarField("Unknown")
  private static final String UNKNOWN_TAG = Localizer.getField("UNKNOWN_TAG");

  private static String[] _tags =
  {
    ITERATION_TAG,
    TIME_STEP_TAG,
    DELTA_TIME_TAG,
    EXPRESSION_TAG,
    UNKNOWN_TAG
  };

  /**
   * Returns the list of options supported by trigger option input.
   * @return The available options for this input.
   */
  @Override
  public int[] getOptions()
  {
    return _options;
  }

  /**
   * Returns the list of symbols supported by trigger option input.
   * @return The available symbols for this input.
   */
  @Override
  public String[] getSymbols()
  {
    return _symbols;
  }

  /**
   * Returns the list of tags supported by trigger option input.
   * @return The available tags for this input.
   */
  @Override
  public String[] getTags()
  {
    return _tags;
  }

  /**
   * Returns the trigger type matching the current StarUpdate mode.
   * @return ITERATION, TIME_STEP, DELTA_TIME, EXPRESSION or UNKNOWN.
   */
  @Override
  public int getSelected()
  {
    // StarUpdate modes 1 to 4 correspond to ITERATION to EXPRESSION
    switch ( _autoSaveBase.getStarUpdate().getUpdateModeOption().getSelected() )
    {
      case StarUpdateModeOption.ITERATION:
        return ITERATION;
      case StarUpdateModeOption.TIMESTEP:
        return TIME_STEP;
      case StarUpdateModeOption.DELTATIME:
        return DELTA_TIME;
      case StarUpdateModeOption.EXPRESSION:
        return EXPRESSION;
      // Mode 0, and any mode outside 1 to 4, reads back as UNKNOWN.
      default:
        return UNKNOWN;
    }
  }

  /**
   * Sets the StarUpdate mode matching the given trigger type.
   *
   * @param value The new selected trigger type.
   */
  @Override
  public void setSelected(
    int value)
  {
    // StarUpdate modes 1 to 4 correspond to ITERATION to EXPRESSION; UNKNOWN maps to mode 0
    switch (value)
    {
      case (ITERATION):
        _autoSaveBase.getStarUpdate().getUpdateModeOption().setSelected(StarUpdateModeOption.ITERATION);
        break;
      case (TIME_STEP):
        _autoSaveBase.getStarUpdate().getUpdateModeOption().setSelected(StarUpdateModeOption.TIMESTEP);
        break;
      case (DELTA_TIME):
        _autoSaveBase.getStarUpdate().getUpdateModeOption().setSelected(StarUpdateModeOption.DELTATIME);
        break;
      case (EXPRESSION):
        _autoSaveBase.getStarUpdate().getUpdateModeOption().setSelected(StarUpdateModeOption.EXPRESSION);
        break;
      case (UNKNOWN):
        // Writing UNKNOWN stores mode 0, which getSelected reads back as UNKNOWN.
        _autoSaveBase.getStarUpdate().getUpdateModeOption().setSelected(StarUpdateModeOption.NONE);
        break;
      default:
        // Only the five trigger constants are accepted. Any other int throws.
        throw new IllegalArgumentException("Error: unknown/unsupported monitor trigger option type (" + value + ")");
    }
  }

  @Override
  protected String errorMessage(String functionName) throws IllegalArgumentException
  {
    // The message is split with the platform line separator. It ends with the equivalent
    // StarUpdate call for the named function.
    return new String("Error: AutoSaveTriggerOption is no longer a part of the ClientServerObject"
      + System.getProperty("line.separator")
      + "hierarchy.  Instead, it serves as a bridge for backward compatibility,"
      + System.getProperty("line.separator")
      + "support of old TriggerOption set/get methods with the new StarUpdate modes."
      + System.getProperty("line.separator")
      + "Consider accessing the AutoSave/Export's StarUpdate instead:"
      + System.getProperty("line.separator") +
      "'autoSaveBase.getStarUpdate().getUpdateModeOption()." + functionName + "'");
  }
}
