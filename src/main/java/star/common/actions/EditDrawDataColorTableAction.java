/*
 * Opens a dialog for editing the colors of a data provider's child objects. performAction
 * resolves, on a later EDT cycle, the root's color palette manager and a data provider, taken from
 * the selection or found by walking up the parent chain. The table data is then fetched through
 * EdtUtils.supplyAsync and, when that completes, shown in a dialog whose Apply button sends edited
 * colors back to the provider. With no provider, an empty table is shown and Apply is disabled.
 */
package star.common.actions;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import org.openide.DialogDescriptor;
import org.openide.NotifyDescriptor;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.NeoGui;
import star.common.ObjectColorTableData;
import star.common.ObjectColorTableDataProvider;
import star.common.ObjectColorTableDisplay;
import star.common.RootObject;
import star.coremodule.actions.RootAction;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.ColorPaletteManager;
import star.vis.EdtUtils;

@StarAction(display = "Edit Child Colors...")
public class EditDrawDataColorTableAction extends RootAction {

  @StarField(value = "Apply")
  private static final String APPLY = Localizer.getField("APPLY");

  @StarField(value = "Data Provider Colors")
  private static final String STYLE_INFO_TABLE = Localizer.getField("STYLE_INFO_TABLE");

  @Override
  public void performAction() {
    // Find the input on the next EDT cycle.
    EdtUtils.invoke(() -> {
      // Stays null when the selection has no root object, and is passed to the table display as it
      // is.
      ColorPaletteManager colorPaletteMgr = null;

      ClientServerObject cso = lookupObject(ClientServerObject.class);
      final RootObject rootObj = RootObject.getInstance(cso);
      if (rootObj != null) {
        colorPaletteMgr = rootObj.has(ColorPaletteManager.class);
      }

      // A provider in the selection takes priority; otherwise the parent chain of the selected
      // object is searched.
      ObjectColorTableDataProvider provider = lookupObject(ObjectColorTableDataProvider.class);
      if (provider == null) {
        provider = searchFirstObjectColorTableDataProvider(cso);
      }

      final ObjectColorTableDataProvider dataProvider = provider;
      fetchDataAndOpenDialog(dataProvider, colorPaletteMgr);
    });
  }

  // Use the EdtUtils class to asynchronously fetch the table data from a
  // dataProvider and then open the ColorTable dialog upon completion.
  private void fetchDataAndOpenDialog(ObjectColorTableDataProvider dataProvider, ColorPaletteManager colorPaletteMgr) {
    // The first lambda supplies the data, using an empty ObjectColorTableData when there is no
    // provider; the second receives that data and builds the dialog.
    EdtUtils.supplyAsync(
      () -> dataProvider != null ? dataProvider.getTableData() : new ObjectColorTableData(),
      data -> createAndDisplayTable(dataProvider, data, colorPaletteMgr)
    );
  }

  /**
   * Attempt to walk up the object tree, starting from the input to find an
   * object that is an {@link ObjectColorTableDataProvider}.
   */
  @Internal
  public static ObjectColorTableDataProvider searchFirstObjectColorTableDataProvider(ClientServerObject input) {
    ClientServerObject cso = input;
    // The loop stops at null, at a disconnected object, at a provider, or at an object that is its
    // own parent, so it cannot loop forever on a self-parented root.
    while (cso != null && cso.isConnected() && !(cso instanceof ObjectColorTableDataProvider) && cso != cso.getParent()) {
      cso = cso.getParent();
    }
    // This is checked again because the loop can also stop on a disconnected object or on the
    // root, and neither counts as found. For example, a chain part, group, root with no provider
    // returns null.
    return cso instanceof ObjectColorTableDataProvider && cso.isConnected() ? (ObjectColorTableDataProvider) cso : null;
  }

  private void createAndDisplayTable(ObjectColorTableDataProvider dataProvider, ObjectColorTableData data,
      ColorPaletteManager cpManager) {
    final ObjectColorTableDisplay tableDisplay = new ObjectColorTableDisplay(data, cpManager);
    tableDisplay.setVisible(true);

    JButton applyButton = new JButton(APPLY);
    applyButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        // Reads back the edited table, sends it to the provider, then clears modifiedColors so the
        // next Apply starts with an empty set of changes.
        ObjectColorTableData moddedData = tableDisplay.getTableData();
        dataProvider.sendTableData(moddedData);
        moddedData.modifiedColors.clear();
      }
    });

    // With no provider, Apply is disabled, which keeps the listener from calling sendTableData on
    // null.
    applyButton.setEnabled(dataProvider != null);

    DialogDescriptor descriptor =
        NeoGui.getDialogDescriptor(STYLE_INFO_TABLE, tableDisplay, -1, true, true, true);
    // Only Close dismisses the dialog; Apply leaves it open, so edits can be sent several times.
    descriptor.setOptions(new Object[] { applyButton, NotifyDescriptor.CLOSED_OPTION });
    descriptor.setClosingOptions(new Object[] { NotifyDescriptor.CLOSED_OPTION });
    descriptor.setValue(NotifyDescriptor.CLOSED_OPTION);
    Dialog dialogDisp = NeoGui.createDialog(descriptor);

    dialogDisp.setVisible(true);
  }
}
