/*
 * Tree node for a TableManager that extends the inherited context menu, creates tables of a chosen
 * type, and offers a paste that copies a table into the manager. create() sends file tables to the
 * import action; other types are built through EdtUtils.supplyAsync, and the new table is handed
 * to expandToChildNode. createPasteTypes adds a copy choice when the clipboard holds a connected
 * table under TableNode.TABLE_FLAVOR.
 */
package star.common.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;

import star.common.Simulation;
import star.common.Table;
import star.common.TableManager;
import star.coremodule.ApplicationManager;
import star.coremodule.actions.BulkApplyRepresentationAction;
import star.coremodule.actions.ImportTableAction;
import star.coremodule.actions.NewObjectAction;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 * Visual node wrapper for TableManager class
 *
 */
public class TableManagerNode extends CreatorManagerNode {

  public TableManagerNode(TableManager aTableManager) throws IntrospectionException {
    super(aTableManager);
  }

  public TableManager getTableManager() {
    return (TableManager)getBean();
  }

  @StarAction(display="New Table")
  public static class NewTableAction extends NewObjectAction {}

  @Override
  protected SystemAction[] createActions() {
    // The inherited array is copied into an ArrayList because the fixed-size list from
    // Arrays.asList would reject add.
    List<SystemAction> superActions = new ArrayList<SystemAction>(Arrays.asList(super.createActions()));
    superActions.add(0, SystemAction.get(NewTableAction.class));
    
    // Bulk apply representation goes directly after New Table, and only when the manager's root
    // object is a Simulation.
    if (enableRepresentationAction()) {
      superActions.add(1, SystemAction.get(BulkApplyRepresentationAction.class));
    }
    // Paste is placed just after the last separator; with no null entry lastIndexOf returns -1, so
    // Paste goes to index 0, ahead of New Table.
    superActions.add(superActions.lastIndexOf(null)+1,
                     SystemAction.get(PasteAction.class));
    return superActions.toArray(new SystemAction[superActions.size()]);
  }

  private boolean enableRepresentationAction() {
    return ApplicationManager.getSingleton().getRootObject(getTableManager()) instanceof Simulation;
  }

  @Override
  protected void create(String type) {
    if (type.equals("star.common.FileTable")) {
      ImportTableAction.execute();
    } else {
      EdtUtils.supplyAsync(
        () -> getTableManager().createTable(type),
        table -> expandToChildNode(table, true)
      );
    }
  }

  @StarField("Copy here") private static final String COPY_LABEL = Localizer.getField("COPY_LABEL");

  private class TablePasteType extends RenameableTypePasteType<Table> {
    public TablePasteType(Table table) {
      super(TableManagerNode.this, table, COPY_LABEL);
    }

    @Override
    protected Table createNew() {
      return getTableManager().createInternal(getCopySource().getClass());
    }
  }

  @Override
  protected void createPasteTypes(Transferable t, List l) {
    super.createPasteTypes(t, l);
    try {
      if (t.isDataFlavorSupported(TableNode.TABLE_FLAVOR)) {
        Table table = (Table)t.getTransferData(TableNode.TABLE_FLAVOR);
        // A null or disconnected table yields no paste choice.
        if ((table != null) && (table.isConnected()))
          l.add(new TablePasteType(table));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
