/*
 * Tree node for a single TableDerivedData. Its context menu lets the user edit, update, export,
 * display, copy, paste, delete and rename the data. A clipboard copy keeps the superclass flavors
 * and adds TABLE_DERIVEDDATA_FLAVOR, which carries the underlying object.
 * TableDerivedDataCollectorNode reads that flavor to offer a link paste.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.report.TableDerivedData;
import star.coremodule.actions.DisplayTabularAction;
import star.coremodule.actions.ExportTabularAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.coremodule.actions.UpdateDerivedDataAction;

/**
 * Node of TableDerivedData
 */

public class TableDerivedDataNode extends DerivedDataNode {
  public TableDerivedDataNode(TableDerivedData tableDerivedData, boolean hasKids) throws IntrospectionException {
    super(tableDerivedData, hasKids);
  }

  /**
   * Defaults to a node with no children.
   */
  public TableDerivedDataNode(TableDerivedData tableDerivedData) throws IntrospectionException {
    this(tableDerivedData, false);
  }

  /**
   * Null entries are separators, splitting the menu into edit, update, export, display and
   * clipboard groups.
   */
  protected SystemAction[] createActions() {
    return new SystemAction[]{
      SystemAction.get(SimulationCustomizeAction.class),
      null,
      SystemAction.get(UpdateDerivedDataAction.class),
      null,
      SystemAction.get(ExportTabularAction.class),
      null,
      SystemAction.get(DisplayTabularAction.class),
      null,
      SystemAction.get(CopyAction.class),
      SystemAction.get(PasteAction.class),
      SystemAction.get(DeleteAction.class),
      SystemAction.get(RenameObjectAction.class)
    };
  }

  /**
   * The collector node reads this public flavor to recognize copied table derived data.
   */
  public static final DataFlavor TABLE_DERIVEDDATA_FLAVOR =
    new DataFlavor(TableDerivedData.class, "TableDerivedData");

  public Transferable clipboardCopy() throws IOException {
    ExTransferable et = ExTransferable.create(super.clipboardCopy());

    et.put(new ExTransferable.Single(TABLE_DERIVEDDATA_FLAVOR) {
      protected Object getData() {
        // Returns the inherited _derivedData field as it stands when the receiver requests the
        // data.
        return _derivedData;
      }
    });

    return et;
  }
}
