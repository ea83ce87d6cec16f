package star.common.expression;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTreeTable;

/**
 * The reference tab of the expression editor: the functions, parameters and reports that the
 * expression can refer to, and the system functions. A double click, or Insert in the context
 * menu, puts the reference into the expression field.
 */
class ExpressionReferenceEditor extends JPanel
{
  private final JXTable functionTable;

  ExpressionReferenceEditor(RSyntaxTextArea expressionField, ExpressionEditorContext context) {
    super(new BorderLayout());

    functionTable = new JXTable(new FieldFunctionTableModel(context.getObjectsForEditing(),
        context.getObjectsBeingEdited()));
    functionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    functionTable.getColumnModel().getColumn(FieldFunctionTableModel.Column.EditIcon.getValue())
        .setCellRenderer(new FieldFunctionIconRenderer());
    functionTable.getSelectionModel().addListSelectionListener(e -> showSelectedFunctionDefinition());
    install(functionTable, new InsertFieldFunctionAction(functionTable, expressionField));

    JXTreeTable systemFunctionTable = new JXTreeTable(new SystemFunctionTreeTableModel());
    systemFunctionTable.setRootVisible(false);
    systemFunctionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    install(systemFunctionTable, new InsertSystemFunctionAction(systemFunctionTable, expressionField),
        new SystemFunctionHelpAction(systemFunctionTable));

    JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
        new JScrollPane(functionTable), new JScrollPane(systemFunctionTable));
    split.setResizeWeight(0.5);
    add(split, BorderLayout.CENTER);
  }

  /**
   * Shows the definition of the selected function in the editor's status field, unless it is
   * showing an error.
   */
  void showSelectedFunctionDefinition() {
    if (ExpressionEditor.errorField.isError())
      return;
    int row = functionTable.getSelectedRow();
    Object definition = row < 0 ? null : functionTable.getModel().getValueAt(
        functionTable.convertRowIndexToModel(row), FieldFunctionTableModel.Column.Definition.getValue());
    ExpressionEditor.errorField.setText(definition == null ? "" : definition.toString());
  }

  /**
   * The first action runs on a double click; all of them are offered in the context menu.
   */
  private static void install(JXTable table, InsertFunctionAction insert, FunctionTableAction... more) {
    FunctionTableAction[] actions = new FunctionTableAction[more.length + 1];
    actions[0] = insert;
    System.arraycopy(more, 0, actions, 1, more.length);
    table.setComponentPopupMenu(new FunctionContextMenu(table, actions));
    table.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && insert.isValidForSelection())
          insert.actionPerformed();
      }
    });
  }
}
