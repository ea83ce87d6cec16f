/*
 * Builds a Swing panel that asks for a new global parameter's name and, when given a non-empty
 * collection of existing parameters, also shows a two-column table for editing each parameter's
 * quantity input. The table model keeps each parameter in column 0 and its current input in column
 * 1. Only column 1 can be edited, and its custom editor builds a scalar or vector quantity field
 * from that row's input. A caller reads getParameterName and createParameter, then calls
 * setParameterValues to write the table's inputs back onto their parameters.
 */
package star.common;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;

import star.base.neo.Localizable;
import star.base.neo.NeoFormattedTextField;
import star.base.neo.NeoGui;
import star.base.neo.PopupMenuUtils;
import star.common.ui.ScalarPhysicalQuantityField;
import star.common.ui.VectorPhysicalQuantityField;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * The layout depends on the constructor argument: a name-only form when there are no parameters,
 * or a name form with a checkbox above a parameter table.
 */
class CreateGlobalParameterPanel extends JPanel {
    @StarField("Name")
    private static final String NAME_LABEL =
        Localizer.getField("NAME_LABEL");

    @StarField("Create New Parameter")
    private static final String CREATE_PARAMETER_LABEL =
        Localizer.getField("CREATE_PARAMETER_LABEL");

    @StarField("Edit Parameters Referenced in Expression")
    private static final String EDIT_PARAMETERS_LABEL =
        Localizer.getField("EDIT_PARAMETERS_LABEL");

    /**
     * Passed to JTextField as a column count, which sets the field's preferred width rather than
     * limiting how much text it accepts.
     */
    private static final int DEFAULT_NAME_FIELD_WIDTH = 25;

    private JTextField nameField;

    private JLabel nameLabel;
    /**
     * Stays null in name-only mode, and createParameter() relies on that null to tell the two
     * modes apart.
     */
    private JCheckBox createParameter;

    /**
     * Stays null in name-only mode, so setParameterValues does nothing there.
     */
    private JXTable parametersList;

    /**
     * Create a Create Global Parameter Panel with no List of Existing Global Parameters
     * to edit
     */
    public CreateGlobalParameterPanel() {
        // A null collection takes the same name-only path as an empty one.
        this(null);
    }

    /**
     * Create a Create Global Parameter Panel.
     * 
     * @param parameters
     *            List of Parameters to be displayed
     */
    public CreateGlobalParameterPanel(Collection<GlobalParameterBase> parameters) {
        createPanel(parameters);
    }

    private void createPanel(Collection<GlobalParameterBase> parameters) {
        setLayout(new BorderLayout(6, 6));

        nameLabel = new JLabel(NAME_LABEL);
        nameField = new JTextField(DEFAULT_NAME_FIELD_WIDTH);

        final JPanel namePanel = new JPanel();
        namePanel.setLayout(new BorderLayout(6, 0));
        namePanel.add(nameLabel, BorderLayout.WEST);
        namePanel.add(nameField, BorderLayout.CENTER);

        // With no parameters the name row alone fills the panel, so createParameter and
        // parametersList are never assigned.
        if (parameters == null || parameters.isEmpty()) {
            // No Global Parameters. Only Editing the name
            add(namePanel, BorderLayout.CENTER);
        } else {
            // The name field starts disabled to match the checkbox, which starts unchecked; the
            // two must stay in step or the user could type a name that is then ignored.
            enableNameField(false);

            // Add checkbox for adding parameter
            createParameter = new JCheckBox(CREATE_PARAMETER_LABEL);
            createParameter.setSelected(false);
            createParameter.setFocusable(false);
            createParameter.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The name label and field follow the checkbox state on every click.
                    enableNameField(createParameter.isSelected());
                }
            });

            // Create Panel Containing Table of Parameters
            final JPanel tablePanel = NeoGui.createBorderPanel();
            parametersList = new JXTable(new ParametersTableModel(parameters)) {
                @Override
                public Point getPopupLocation(MouseEvent event) {
                    return PopupMenuUtils.getPopupLocation(this, event);
                }

                protected void doFind() {
                    // The find action is not used by this table.
                }

                @Override
                public void changeSelection(final int row,
                                            final int column,
                                            final boolean toggle,
                                            final boolean extend) {
                    // Any selection, even a click in the Parameter column, goes straight into
                    // editing the Value cell of that row. For example, clicking row 2, column 0
                    // opens the editor on row 2, column 1 and focuses it so typing starts at once.
                    super.changeSelection(row, column, toggle, extend);
                    if (editCellAt(row, ParametersTableModel.Column.Value.getValue())) {
                        getEditorComponent().requestFocusInWindow();
                    }
                }

                @Override
                public int getVisibleRowCount() {
                    // Reporting the full row count lets the scroll pane's preferred height ask for
                    // every parameter row instead of a fixed default.
                    return getRowCount();
                }
            };
            // This standard JTable client property stops editing, committing the typed value, when
            // focus leaves the table. Without it, a value still being edited would be missing when
            // setParameterValues reads the model.
            parametersList.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

            final TableColumn valueColumn = parametersList.getColumnModel()
                    .getColumn(ParametersTableModel.Column.Value.getValue());
            // The Value column is index 1, so this editor applies only to the quantity cells; the
            // Parameter column uses the default handling for its class.
            valueColumn.setCellEditor(new ParameterValueEditor());

            // The checkbox sits above the name label and field inside the name panel, which then
            // takes the top of this panel while the table takes the center.
            namePanel.add(NeoGui.createCenteredHorizontalBoxPanel(createParameter),
                          BorderLayout.NORTH);
            add(namePanel, BorderLayout.NORTH);

            JScrollPane variablesTableScrollPane = new JScrollPane(parametersList);

            tablePanel.add(variablesTableScrollPane, BorderLayout.CENTER);

            tablePanel.setBorder(NeoGui.createTitledBorder(EDIT_PARAMETERS_LABEL));

            add(tablePanel, BorderLayout.CENTER);
        }
    }

    /**
     * Returns the raw, untrimmed text even when the field is disabled, so callers should check
     * createParameter() first.
     */
    public String getParameterName() {
        return nameField.getText();
    }

    /**
     * In name-only mode there is no checkbox, and the answer is always true; otherwise it is the
     * checkbox state.
     */
    public boolean createParameter() {
        if (createParameter != null) {
            return createParameter.isSelected();
        }
        return true;
    }

    /**
     * Reads through the model rather than the view, so any view sorting does not pair a parameter
     * with another row's input. Each row's input is cast to match its parameter's type, and
     * parameters that are neither scalar nor vector are left unchanged.
     */
    public void setParameterValues() {
        if (parametersList != null) {
            for (int row = 0; row < parametersList.getModel().getRowCount(); row++) {
                final GlobalParameterBase parameter =
                        (GlobalParameterBase) parametersList.getModel().getValueAt(row,
                                                                        ParametersTableModel.Column.Parameter.getValue());
                final CompiledValueFunctionInput input =
                        (CompiledValueFunctionInput) parametersList.getModel().getValueAt(row,
                                                                               ParametersTableModel.Column.Value.getValue());
                if (parameter instanceof ScalarGlobalParameter) {
                    ((ScalarGlobalParameter) parameter).setQuantityInput((ScalarPhysicalQuantityInput) input);
                } else if (parameter instanceof VectorGlobalParameter) {
                    ((VectorGlobalParameter) parameter).setQuantityInput((VectorPhysicalQuantityInput) input);
                }
            }
        }
    }

    /**
     * The label and field are toggled together so the form shows which part is active.
     */
    private void enableNameField(final boolean enable) {
        nameLabel.setEnabled(enable);
        nameField.setEnabled(enable);
    }

    private static class ParametersTableModel extends DefaultTableModel {

        @StarField("Column value %1$s is not valid.")
        private static final String ERROR_MSG = Localizer.getField("ERROR_MSG");

        public ParametersTableModel(final Collection<GlobalParameterBase> parameters) {
            // Rows are built here, while column count and names come from the Column overrides
            // below rather than from DefaultTableModel's column identifiers.
            dataVector = new Vector<>();
            for (final GlobalParameterBase parameter : parameters) {
                Vector<Object> rowData = new Vector<Object>();
                rowData.add(parameter);
                // Any parameter that is not a ScalarGlobalParameter is read as a
                // VectorGlobalParameter.
                CompiledValueFunctionInput input =
                        (parameter instanceof ScalarGlobalParameter) ? ((ScalarGlobalParameter) parameter).getQuantityInput()
                                : ((VectorGlobalParameter) parameter).getQuantityInput();
                rowData.add(input);

                addRow(rowData);
            }
        }

        /********** Columns ***********/

        public enum Column implements Localizable {

            @StarField("Parameter")
            Parameter(0),
            @StarField("Value")
            Value(1);

            private final int value;
            private final String presentationName;

            private Column(final int value) {
                this.value = value;
                // Each column's display name is looked up once, using the enum constant's name as
                // the key.
                this.presentationName = Localizer.getField(name());
            }

            public int getValue() {
                return value;
            }

            /**
             * A linear search over the constants; any index other than 0 or 1 throws an
             * IllegalArgumentException with a formatted message, for example getColumn(2).
             */
            public static Column getColumn(final int value) {
                for (final Column column : values()) {
                    if (column.value == value) {
                        return column;
                    }
                }

                throw new IllegalArgumentException(String.format(ERROR_MSG, value));
            }

            public static Set<Column> getVisibleColumns() {
                // Builds a new set holding both columns on each call, which makes getColumnCount
                // return 2.
                return EnumSet.of(Parameter, Value);
            }

            @Override
            public String getPresentationName() {
                return presentationName;
            }
        }

        @Override
        public int getRowCount() {
            return dataVector.size();
        }

        @Override
        public int getColumnCount() {
            return Column.getVisibleColumns().size();
        }

        @Override
        public String getColumnName(final int index) {
            // This throws for any index outside the Column values, because getColumn does.
            return Column.getColumn(index).getPresentationName();
        }

        @Override
        public Class<?> getColumnClass(final int column) {
            // Column 0 reports GlobalParameterBase, and every other index reports
            // CompiledValueFunctionInput.
            if (column == Column.Parameter.getValue()) {
                return GlobalParameterBase.class;
            } else {
                return CompiledValueFunctionInput.class;
            }
        }

        @Override
        public Object getValueAt(int row, int column) {
            final Vector<Object> rowVector = dataVector.elementAt(row);
            return rowVector.elementAt(column);
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            // Writes to the Parameter column are dropped silently; a write to the Value column
            // replaces the row's input and notifies the table so the cell repaints.
            if (column == Column.Value.getValue()) {
                final Vector<Object> rowVector = dataVector.elementAt(row);
                rowVector.setElementAt(value, column);
                fireTableCellUpdated(row, column);
            }
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return column == Column.Value.getValue();
        }
    }

    private class ParameterValueEditor extends AbstractCellEditor implements
            TableCellEditor {

        private CompiledValueFunctionInput input;
        private NeoFormattedTextField<?> editorComp;

        @Override
        public Object getCellEditorValue() {
            // Returns the field's current value, or null if no cell has been edited yet.
            return editorComp == null ? null : editorComp.getValue();
        }

        @Override
        public Component getTableCellEditorComponent(final JTable table,
                                                     final Object value,
                                                     final boolean isSelected,
                                                     final int row,
                                                     final int column) {
            // Reads the row's input through the table rather than using the passed value. A new
            // field is built for each edit, seeded with that input.
            input =
                    (CompiledValueFunctionInput) table.getValueAt(row,
                                                                  ParametersTableModel.Column.Value.getValue());
            // A scalar input gets a scalar quantity field; any other input is treated as a vector
            // input.
            if (input instanceof ScalarPhysicalQuantityInput) {
                editorComp =
                        new ScalarPhysicalQuantityField((ScalarPhysicalQuantityInput) input);
            } else {
                editorComp =
                        new VectorPhysicalQuantityField((VectorPhysicalQuantityInput) input);
            }
            return editorComp;
        }
    }
}
