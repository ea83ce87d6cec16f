/*
 * Lets a cell-set action report the boolean mode it applies.
 */
package star.common.actions;

public interface CellSetBooleanAction {
  int getBooleanMode();
}
