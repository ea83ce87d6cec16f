/*
 * Contract for a history store that reports whether it can be cleared and clears it.
 */
package star.common;

public abstract interface SolutionHistoryManagerBase {
  public abstract boolean isClearable();

  public abstract void clear();
}
