/*
 * Deprecated adapter that shows a monitor's StarUpdate mode as the legacy four-value trigger
 * option. Reads and writes go straight to the monitor's update mode option, and no other state is
 * kept here.
 */
package star.common;

import star.base.report.Monitor;
import star.locale.Localizer;
import star.locale.annotation.StarField;

@Deprecated
public class MonitorTriggerOption extends BaseTriggerOption {
  private Monitor _monitor;
  /**
   * The options, symbols and tags arrays are parallel and ordered by these constants 0 to 3, so
   * the arrays must follow the constants' order.
   */
  public static final int ITERATION = 0;
  public static final int TIME_STEP = 1;
  public static final int INACTIVE = 2;
  public static final int UNKNOWN  = 3;

  public MonitorTriggerOption(final Monitor theMonitor) {
    _monitor = theMonitor;
  }

  /**
   * These static arrays are returned directly by the getters, so every instance shares them.
   */
  private static int [] _options = new int [] {
    ITERATION, TIME_STEP, INACTIVE, UNKNOWN };
  private static String [] _symbols = new String [] {
    "ITERATION", "TIME_STEP", "INACTIVE", "UNKNOWN" };

  @StarField("Iteration")
  private static final String ITERATION_TAG = Localizer.getField("ITERATION_TAG");
  @StarField("Time Step")
  private static final String TIME_STEP_TAG = Localizer.getField("TIME_STEP_TAG");
  @StarField("Inactive")
  private static final String INACTIVE_TAG  = Localizer.getField("INACTIVE_TAG");
  @StarField("Unknown")
  private static final String UNKNOWN_TAG = Localizer.getField("UNKNOWN_TAG");

  private static String [] _tags = new String [] {
    ITERATION_TAG, TIME_STEP_TAG, INACTIVE_TAG, UNKNOWN_TAG };

  @Override
  public int[] getOptions() {
    return _options;
  }

  @Override
  public String[] getSymbols() {
    return _symbols;
  }

  @Override
  public String[] getTags() {
    return _tags;
  }

  // Maps the StarUpdate mode (0, 1, 2) to the legacy trigger option.
  @Override
  public int getSelected() {
    // Any update mode other than NONE, ITERATION or TIMESTEP is reported as UNKNOWN.
    switch(_monitor.getStarUpdate().getUpdateModeOption().getSelected()) {
      case StarUpdateModeOption.NONE:
        return INACTIVE;
      case StarUpdateModeOption.ITERATION:
        return ITERATION;
      case StarUpdateModeOption.TIMESTEP:
        return TIME_STEP;
      default:
        return UNKNOWN;
    }
  }

  @Override
  public void setSelected(int item) {
    switch(item) {
      case ITERATION:
        _monitor.getStarUpdate().getUpdateModeOption().setSelected(StarUpdateModeOption.ITERATION);
        break;
      case TIME_STEP:
        _monitor.getStarUpdate().getUpdateModeOption().setSelected(StarUpdateModeOption.TIMESTEP);
        break;
      case INACTIVE:
        _monitor.getStarUpdate().getUpdateModeOption().setSelected(StarUpdateModeOption.NONE);
        break;
      // Only three values map back to an update mode. UNKNOWN (3) or any other value throws, for
      // example setSelected(3).
      default:
        throw new IllegalArgumentException("Error: unknown/unsupported monitor trigger option type ("+ item + ")");
    }
  }

  @Override
  protected String errorMessage(String functionName) {
    // The message names the monitor and the StarUpdate call to use instead, with functionName as
    // the method to call. Its lines are joined with the platform line separator.
    return new String(
      "Error: MonitorTriggerOption is no longer a part of the ClientServerObject" + System.getProperty("line.separator") +
      "hierarchy.  Instead, it serves as a bridge for backward compatibility," + System.getProperty("line.separator") +
      "support of old MonitorTriggerOption set/get methods with the new StarUpdate" + System.getProperty("line.separator") +
      "modes.  Consider accessing the StarUpdate instead:" + System.getProperty("line.separator") +
      "'" + _monitor.getPresentationName() + ".getStarUpdate().getUpdateModeOption()." + functionName + "'");
  }
}
