/*
 * Dialog that lets the user reorder the automation blocks of an AutomationBlockManager. Its panel
 * copies the manager's children into blockData, sorted by the manager's comparator when there is
 * one, and loads them into the base class's priority table. On export it writes the table's order
 * back through reorderObjects. It also adds a hidden error area with an icon below the table.
 */
package star.automation.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.table.TableColumn;

import star.automation.AutomationBlock;
import star.automation.AutomationBlockManager;
import star.base.neo.NamedObject;
import star.base.neo.NeoGui;
import star.coremodule.ui.SimulationPanel;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

@StarDialog(title="Reorder Simulation Operations")
public class ReorderAutomationBlocksDialog extends BlocksReorderDialogBase
{
  private AutomationBlockManager manager;
  private ReorderAutomationBlocksPanel panel;
  @StarField(value="Order")
  public static final String ORDER = Localizer.getField("ORDER");
  @StarField(value="Operation")
  public static final String BLOCK = Localizer.getField("BLOCK");

  public ReorderAutomationBlocksDialog(AutomationBlockManager manager)
  {
    this.manager = manager;
  }

  protected SimulationPanel createPanel()
  {
    this.panel = new ReorderAutomationBlocksPanel(this.manager);
    return this.panel;
  }

  private class ReorderAutomationBlocksPanel extends BlocksReorderDialogBase.BlocksReorderPanelBase
  {
    Vector<AutomationBlock> blockData = null;
    private JTextArea errorLabel = null;
    private JPanel errorPanel = null;

    public ReorderAutomationBlocksPanel(AutomationBlockManager manager)
    {
      super(manager);

      // Stores the manager on the outer dialog, because importDataFromManager and
      // exportDataToManager read it from there.
      ReorderAutomationBlocksDialog.this.manager = manager;

      this.blockData = new Vector<>();
      // Must run before the table data is built below, since that loop reads blockData.
      importDataFromManager();
      // The width of column 1 is handed to the table model together with the data.
      TableColumn priorityColumn = this.priorityList.getTableHeader().getColumnModel().getColumn(1);

      Vector<NamedObject> data = new Vector<>();
      for (Iterator<AutomationBlock> iter = this.blockData.iterator(); iter.hasNext();) {
        AutomationBlock operation = iter.next();
        data.add(operation);
      }
      setPriorityData(data);
      this.priorityTableModel.setPriorityData(data, priorityColumn.getWidth());
      // Tells the table to redraw with the newly loaded rows.
      this.priorityTableModel.fireTableDataChanged();

      createErrorPanel();
    }

    protected void importDataFromManager()
    {
      // Cleared first so that a repeated import replaces the rows instead of appending to them.
      this.blockData.clear();

      //copy the list
      List blocks = new ArrayList();
      for (Iterator iter = ReorderAutomationBlocksDialog.this.manager.getChildren().iterator();iter.hasNext();) {
        Object block = iter.next();
        blocks.add(block);
      }

      //sort via the manager's comparator, if any
      Comparator comparator = ReorderAutomationBlocksDialog.this.manager.getChildrenComparator();
      // Without a comparator, the manager's iteration order is kept as it is.
      if (comparator != null) {
        Collections.sort(blocks,ReorderAutomationBlocksDialog.this.manager.getChildrenComparator());
      }

      //import the sorted blocks
      for (Iterator iter = blocks.iterator();iter.hasNext();) {
      AutomationBlock block = (AutomationBlock) iter.next();
        this.blockData.add(block);
      }
    }

    protected void exportDataToManager()
    {
      Vector<AutomationBlock> newOrder = new Vector<>();
      // newOrder is presized to the manager's child count and filled by index, so objectData must
      // not hold more entries than that count; setElementAt throws ArrayIndexOutOfBoundsException
      // past the end, and with fewer entries the trailing slots stay null.
      newOrder.setSize(ReorderAutomationBlocksDialog.this.manager.getChildrenCount());
      for (int i = 0; i < this.objectData.size(); i++)
      {
        AutomationBlock operation = (AutomationBlock)this.objectData.get(i);
        newOrder.setElementAt(operation, i);
      }
      ReorderAutomationBlocksDialog.this.manager.reorderObjects(newOrder);
    }

    protected void setColumnNames() {
      this.priorityTableModel.setColumnNames(star.automation.ui.ReorderAutomationBlocksDialog.ORDER, star.automation.ui.ReorderAutomationBlocksDialog.BLOCK);
    }

    /**
     * Builds a read-only, word-wrapped red text area next to the standard error icon, hidden at
     * first and placed south of the table.
     */
    private void createErrorPanel() {
      JPanel southPanel = NeoGui.createVerticalPanel();
      southPanel.add(NeoGui.relatedVerticalStrut());

      this.errorLabel = new JTextArea();
      this.errorLabel.setForeground(Color.RED);
      // A null background makes the text area take its parent's background, so it reads like a
      // label.
      this.errorLabel.setBackground(null);
      this.errorLabel.setEditable(false);
      this.errorLabel.setLineWrap(true);
      this.errorLabel.setWrapStyleWord(true);
      // Not focusable, so keyboard focus skips the message.
      this.errorLabel.setFocusable(false);

      JLabel iconLabel = new JLabel();
      iconLabel.setIcon(UIManager.getIcon("OptionPane.errorIcon"));

      this.errorPanel = NeoGui.createGroupLayoutPanel(iconLabel, this.errorLabel);
      this.errorPanel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
      this.errorPanel.setVisible(false);
      southPanel.add(this.errorPanel);

      add(southPanel, BorderLayout.SOUTH);
    }
  }
}
