/*
 * Calls extract on the table of every TableProvider in the current lookup, once per provider.
 */
package star.coremodule.actions;

import java.util.Collection;

import star.common.TableProvider;
import star.locale.annotation.StarAction;

@StarAction(display = "Reload File")
public class ReloadFileTableAction extends ActiveSimulationAction {
  @Override public void performAction() {
    Collection<TableProvider> c = lookupObjects(TableProvider.class);
    for (TableProvider tp : c) {
        tp.getTable().extract();
    }
  }
}
