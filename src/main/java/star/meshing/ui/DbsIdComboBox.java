package star.meshing.ui;

import java.io.File;
import java.util.Vector;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoProperty;
import star.coremodule.SimulationProcessObject;

/**
 * Special combo box that contains a list of ids from a particular .dbs file, and an optional label for each id.
 * 
 */
@SuppressWarnings("serial")
public class DbsIdComboBox extends NeoComboBox {

  // ------------------------------------------------------------------------------------------
  // Construction
  // ------------------------------------------------------------------------------------------

  public DbsIdComboBox(SimulationProcessObject simDataObj, File file, boolean showUnused) {
    Vector ids = new Vector();
    Vector labels = new Vector();

    if (file.exists()) {
      NeoProperty args = new NeoProperty();
      args.put("filename", file.toString());
      simDataObj.getSimulation().loadMeshing();
      NeoProperty result = simDataObj.getSimulation().execute("QueryDbsFile", args);
      ids = result.getVector("ids");
      labels = result.getVector("labels");
    }

    Vector comboitems = new Vector();
    // Lists every id from 1 to the last id plus 10 and labels only the ones present. This takes
    // the last element of ids as the largest. For example, ids [2, 5] give "1: ", "2: <label>", up
    // to "15: ". A missing file gives 1..10 with no labels.
    if (showUnused) {
      int maxId = 0;
      if (ids.size() > 0)
        maxId = ((Integer) ids.get(ids.size() - 1)).intValue();
      maxId += 10; // a little extra padding
      for (int i = 1; i <= maxId; ++i) {
        String name = String.valueOf(i) + ": ";
        int idloc = ids.indexOf(new Integer(i));
        if (idloc != -1) {
          name += labels.get(idloc);
        }
        comboitems.add(name);
      }
    } else {
      for (int i = 0; i < ids.size(); ++i) {
        // Uses two spaces after the colon. getSelectedEntry parses only the text before the first
        // colon, so both formats work.
        comboitems.add(ids.get(i) + ":  " + labels.get(i));
      }
    }

    setItems(comboitems);
  }

  /**
   * Get the first integer value of the selected entry.
   * 
   * This assumes a label format of: entryid: remaining label
   */
  public int getSelectedEntry() {
    if (getSelectedItem() != null) {
      String entry = getSelectedItem().toString();
      return Integer.parseInt(entry.substring(0, entry.indexOf(':')));
    }
    // Returns 0 when nothing is selected.
    return 0;
  }
}
