/*
 * Enum editor built from PlotUpdate.tags with the values 1 and 2.
 */
package star.common;

public class PlotUpdatePolicyEditor extends StarEnumEditor {

  public PlotUpdatePolicyEditor() {

    super(PlotUpdate.tags, new int[] {1, 2});
  }
}
