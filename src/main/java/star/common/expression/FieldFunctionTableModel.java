/*
 * Table model that shows one row per expression provider, reading every cell from the provider on
 * demand. Columns are identified by the Column enum's values: six visible ones numbered 0 to 5 and
 * two hidden ones with negative values, which the table never asks for but actions read directly
 * to get the expression text or the provider itself. The edit-state column is computed from a
 * caller-owned list of providers currently being edited.
 */
package star.common.expression;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

import star.base.neo.Localizable;
import star.base.report.Report;
import star.common.CompiledFieldFunction;
import star.common.Dimensions;
import star.common.EnumeratedOptionInput;
import star.common.FieldFunction;
import star.common.GlobalParameterBase;
import star.common.ParameterBase;
import star.locale.Localizer;
import star.locale.annotation.StarField;

class FieldFunctionTableModel extends AbstractTableModel
{
  @StarField("User-Defined Field Function")
  private static final String USER_DEFINED_FIELD_FUNCTION = Localizer.getField("USER_DEFINED_FIELD_FUNCTION");
  @StarField("System-Defined Field Function")
  private static final String SYSTEM_DEFINED_FIELD_FUNCTION = Localizer.getField("SYSTEM_DEFINED_FIELD_FUNCTION");
  @StarField("User-Defined Parameter")
  private static final String USER_DEFINED_PARAMETER = Localizer.getField("USER_DEFINED_PARAMETER");
  @StarField("3D-CAD Design Parameter")
  private static final String THREE_D_CAD_DESIGN_PARAMETER = Localizer.getField("THREE_D_CAD_DESIGN_PARAMETER");
  @StarField("System-Defined Parameter")
  private static final String SYSTEM_DEFINED_PARAMETER = Localizer.getField("SYSTEM_DEFINED_PARAMETER");
  @StarField("Report")
  private static final String REPORT = Localizer.getField("REPORT");
  @StarField("Column value %1$s is not valid.")
  private static final String ERROR_MSG = Localizer.getField("ERROR_MSG");

  /**
   * Copied at construction, so the set of rows is fixed for this model.
   */
  private List<ExpressionProvider> delegate;
  /**
   * Kept by reference, not copied, so changes the caller makes to this list show up in the
   * EditIcon column on the next read.
   */
  private List<ExpressionProvider> editingObjects;

  public FieldFunctionTableModel(Collection<ExpressionProvider> expressionProviders, List<ExpressionProvider> editingObjects) {
    delegate = new ArrayList<>(expressionProviders);
    this.editingObjects = editingObjects;
  }

  public enum Column implements Localizable
  {
    /**
     * Negative values keep these two columns out of the 0 to 5 range the table uses;
     * getVisibleColumns leaves them out, so getColumnCount returns 6.
     */
    Definition(-2),
    FunctionOrParameter(-1),
    @StarField("")
    EditIcon(0),
    @StarField("Variable")
    Variable(1),
    @StarField("Name")
    Name(2),
    @StarField("Dimensions")
    Dimensions(3),
    @StarField("Type")
    Type(4),
    @StarField("Source")
    Source(5);

    private final int value;
    private final String presentationName;

    Column(int value) {
      this.value = value;
      this.presentationName = Localizer.getField(name());
    }

    public int getValue() {
      return value;
    }

    /**
     * Linear search by value; an index with no column, such as 6, throws IllegalArgumentException
     * with the localized message.
     */
    public static Column getColumn(int value) {
      for(Column column : values())
        if(column.value == value)
          return column;

      throw new IllegalArgumentException(String.format(ERROR_MSG, value));
    }

    public static Set<Column> getVisibleColumns() {
      return EnumSet.complementOf(EnumSet.of(Definition, FunctionOrParameter));
    }

    @Override
    public String getPresentationName() {
      return presentationName;
    }
  }

  public enum EditState
  {
    Editing,
    NotEditing;
  }

  /**
   * Matches by equals, so an equal but distinct provider instance also counts as being edited.
   */
  private boolean isEditing(ExpressionProvider object) {
    for(ExpressionProvider obj : editingObjects)
      if(obj.equals(object))
        return true;

    return false;
  }

  @Override
  public int getRowCount() {
    return delegate.size();
  }

  @Override
  public int getColumnCount() {
    return Column.getVisibleColumns().size();
  }

  @Override
  public String getColumnName(int index) {
    return Column.getColumn(index).getPresentationName();
  }

  /**
   * These classes let the table choose a renderer per column, such as one registered for
   * EditState.
   */
  @Override
  public Class<?> getColumnClass(int columnIndex) {
    if(columnIndex == Column.EditIcon.getValue())
      return EditState.class;
    else if(columnIndex == Column.Dimensions.getValue())
      return Dimensions.class;
    else if(columnIndex == Column.Type.getValue())
      return EnumeratedOptionInput.class;
    else
      return String.class;
  }

  @Override
  public Object getValueAt(int row, int column) {
    ExpressionProvider object = delegate.get(row);

    switch(Column.getColumn(column)) {
      case Definition:
        // The expression object is returned as text, and a missing expression stays null.
        Object expression = object.getExpression();
        return expression == null ? null : expression.toString();
      case FunctionOrParameter:
        return object;
      case EditIcon:
        return (isEditing(object) ? EditState.Editing : EditState.NotEditing);
      case Variable:
        return object.getPresentationName();
      case Name:
        return object.getInternalName();
      case Source:
        // Parameters split into global ones, labelled user-defined, and any other ParameterBase,
        // labelled a 3D-CAD design parameter; field functions split on whether they are compiled;
        // anything that is not a parameter, field function or report gives its own source string.
        if(object instanceof ParameterBase)
          if (object instanceof GlobalParameterBase)
            return USER_DEFINED_PARAMETER;
          else
            return THREE_D_CAD_DESIGN_PARAMETER;
        else if(object instanceof FieldFunction)
          return (object instanceof CompiledFieldFunction ? USER_DEFINED_FIELD_FUNCTION : SYSTEM_DEFINED_FIELD_FUNCTION);
        else if(object instanceof Report)
          return REPORT;
        else
          return object.getSourceString();
      case Type:
        return object.getTypeAsEnum();
      case Dimensions:
        return object.getDimensions();
      default:
        return null;
    }
  }
}
