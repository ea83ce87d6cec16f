/*
 * Shows a group of table derived data as a tree node whose children are table derived-data nodes,
 * with menu actions to create, paste and refresh. Pasting links data rather than moving it.
 * createPasteTypes looks on the clipboard for the table derived-data flavor that
 * TableDerivedDataNode.clipboardCopy adds. If the source belongs to this simulation and is
 * connected, it offers a paste type. That paste type creates a new table derived data in this
 * group, copies the source's properties into it and gives it a copy-style name.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;

import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.NeoException;
import star.base.report.DerivedData;
import star.base.report.DerivedDataGroup;
import star.base.report.TableDerivedData;
import star.base.report.TableDerivedDataGroup;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.CreateTableDerivedDataAction;
import star.coremodule.actions.RefreshAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Node of DerivedData Collector
 */

public class TableDerivedDataCollectorNode extends DerivedDataCollectorNode {
  public TableDerivedDataCollectorNode(DerivedDataGroup collector) throws IntrospectionException {
    super(collector);
  }

  /**
   * Only TableDerivedData children get a node, created without children; any other object yields
   * null.
   */
  protected StarBeanNode createNode(Object obj) throws IntrospectionException {
    if (obj instanceof TableDerivedData) {
      return new TableDerivedDataNode((TableDerivedData) obj, false);
    } else {
      return null;
    }
  }

  protected SystemAction[] createActions() {
    return new SystemAction[]{
      SystemAction.get(CreateTableDerivedDataAction.class),
      null,
      SystemAction.get(PasteAction.class),
      SystemAction.get(RefreshAction.class)
    };
  }

  /**
   * Text of the paste option; the annotation gives the default wording and Localizer supplies the
   * shown string.
   */
  @StarField("Link DerivedData")
  private static final String LINK_LABEL = Localizer.getField("LINK_LABEL");

  /**
   * This is a non-static inner class, so it works with the enclosing node's simulation and group.
   */
  private class TableDerivedDataPasteType extends PasteType {
    private TableDerivedData _pasteNode;

    public TableDerivedDataPasteType(TableDerivedData pasteNode) {
      _pasteNode = pasteNode;
    }

    public String getName() {
      return LINK_LABEL;
    }

    public Transferable paste() throws IOException {
      // The simulation is compared by reference again at paste time, because the check in
      // createPasteTypes ran earlier.
      if (getSimulation() != _pasteNode.getSimulation()) {
        throw new NeoException("Simulations must match");
      }

      String name = getSimulation().getDerivedDataManager().formatDisplayNameForCopy(_pasteNode);

      DerivedData tdd = getSimulation().getDerivedDataManager().createTableDerivedData(getDerivedDataGroup());
      tdd.copyProperties(_pasteNode);

      tdd.setPresentationName(name);

      // Returning null hands no transferable back after the paste.
      return null;
    }
  }

  public static final DataFlavor COLLECTOR_FLAVOR =
    new DataFlavor(TableDerivedDataGroup.class, "Collector");

  /**
   * Any exception while reading the transferable is printed, and no paste type is added for it.
   */
  protected void createPasteTypes(Transferable transferable, List pasteTypes) {
    try {
      if (transferable.isDataFlavorSupported(TableDerivedDataNode.TABLE_DERIVEDDATA_FLAVOR)) {
        TableDerivedData derivedData =
          (TableDerivedData) transferable.getTransferData(TableDerivedDataNode.TABLE_DERIVEDDATA_FLAVOR);

        // Data from another simulation, or data that is not connected, gets no paste option.
        if (derivedData.getSimulation() == getSimulation()) {
          if (derivedData != null && derivedData.isConnected()) {
            pasteTypes.add(new TableDerivedDataPasteType(derivedData));
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
