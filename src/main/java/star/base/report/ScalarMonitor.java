/*
 * Abstract plottable monitor that adds only a constructor taking a key.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;

public abstract class ScalarMonitor extends PlotableMonitor {
  public ScalarMonitor(ClientServerObjectKey key) {
    super(key);
  }
}
