/*
 * Builds the combo options for picking a table: a leading null entry for "none", then each table
 * in the simulation's table manager except material tables.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

import star.coremodule.beaninfo.NodeComboPropertyEditor;

public class TableEditor extends NodeComboPropertyEditor {
    @Override
    public Collection getOptions(Node node) {
    Vector options = new Vector();

    // Null goes first so "no table" stays selectable even without a simulation or manager.
    options.add(null);

    Simulation sim = getSimulation();
    if (sim != null) {
      TableManager tableManager = sim.getTableManager();

      if (tableManager != null) {
        for (Table t : tableManager.getObjects()) {
          if (! (t instanceof MaterialTableInterface)) {
            options.add(t);
          }
        }
      }
    }

    return options;
  }
}
