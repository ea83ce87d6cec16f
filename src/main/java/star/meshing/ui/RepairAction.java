/*
 * Base for repair actions whose enabled state depends on two conditions at once. Subclasses judge
 * each condition from the three counts passed in, and the update methods refresh the state.
 */
package star.meshing.ui;

public abstract class RepairAction extends BasicAction {
 RepairAction(String name, SurfaceMeshWidgetPanel panel) {
  super(name, panel);
  getPanel().getWidgetActions().add(this);
  setEnabled(isEnabled());
 }

 public boolean isEnabled() {
  return _enabledBySelection && _enabledByDisplay;
 }

 public void updateAfterSelectionChange(int nof, int noe, int nov) {
  _enabledBySelection = isEnabledBySelection(nof, noe, nov);
  setEnabled(isEnabled());
 }

 public void updateAfterDisplayChange(int nof, int noe, int nov) {
  _enabledByDisplay = isEnabledByDisplayed(nof, noe, nov);
  setEnabled(isEnabled());
 }

 public abstract boolean isEnabledBySelection(int nof, int noe, int nov);
 public abstract boolean isEnabledByDisplayed(int nof, int noe, int nov);

 /**
  * Both flags start false, so a new action is disabled until both update methods have reported
  * true.
  */
 boolean _enabledBySelection = false;
 boolean _enabledByDisplay = false;
}
