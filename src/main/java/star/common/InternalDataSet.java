/*
 * XY data set drawn from a part group, of which only the first part serves as data provider. Its
 * extra columns depend on the selected style. Heatmap adds one column after the base ones. Bubble
 * adds up to two: one for the size channel, and one for the color channel in variable fill mode.
 * Each is added only when its field function is set and is not a NullFieldFunction. getColumnName
 * and getValueAt follow the same layout for indices past the base count. A visible heatmap or
 * bubble style is also reported as a child. Journal text is built through the owning Y axis type
 * when the parent chain leads to one.
 */
package star.common;

import java.awt.datatransfer.DataFlavor;
import java.util.Collection;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.DataSetManager;

/**
 * An internal data set.
 */
@StarBean(display="Internal", hint="An internal data set")
public class InternalDataSet extends XYDataSet implements BubbleStyleProvider
{

  private static final String BUBBLE_STYLE_TAG = "BubbleStyle";
  private static final String HEATMAP_STYLE_TAG = "HeatmapStyle";
  private static final String PART_GROUP_TAG = "PartGroup";
  private static final String STYLE_OPTION_TAG = "DataSetStyleOption";
  /**
   * Flavor identifying this class in data transfer; getDataFlavor returns it.
   */
  public static final DataFlavor INTERNAL_DATASET_FLAVOR = new DataFlavor(InternalDataSet.class, "InternalDataSet");

  public InternalDataSet(ClientServerObjectKey key)
  {
    super(key);

  }

  @Override
  public ClientServerObject getDataProvider(){
    return getPart();
  }

  @Override
  @Internal
  public Axis getXAxis(){
    return super.getXAxis();
  }

  public NamedObject getPart()
  {
    PartGroup pGroup = (PartGroup) getClientServerObject(PART_GROUP_TAG);
    // An empty group yields null, so callers must handle a missing part; otherwise only the first
    // object from the group's iterator is used, even when there are several.
    if (pGroup.isEmpty()) {
      return null;
    }

    return pGroup.getObjects().iterator().next();
  }

  public HeatmapStyle getHeatmapStyle()
  {
    return (HeatmapStyle)getClientServerObject(HEATMAP_STYLE_TAG);
  }

  @Override
  public DataSetScalarBubbleStyle getBubbleStyle()
  {
    return (DataSetScalarBubbleStyle) getClientServerObject(BUBBLE_STYLE_TAG);
  }

  /**
   * Treats null and the NullFieldFunction placeholder alike, so neither adds a column.
   */
  private boolean isNullFieldFunction(FieldFunction function)
  {
    return function == null || function instanceof NullFieldFunction;
  }


  @Override
  public int getColumnCount(){
    // If the base count is 2, heatmap gives 3; bubble with both size and color functions in
    // VARIABLE fill mode gives 4; bubble with only the size function gives 3.
    int numCols = super.getColumnCount();
    if (getDataSetStyleOption().getSelectedElement() == DataSetStyleOption.Type.HEATMAP) {
      numCols++;
    } else if (getDataSetStyleOption().getSelectedElement() == DataSetStyleOption.Type.BUBBLE) {
      DataSetScalarBubbleStyle bubbleStyle = getBubbleStyle();
      if (bubbleStyle != null) {
        if (bubbleStyle.getSizeChannel() != null &&  bubbleStyle.getSizeChannel().getScalarFunction() != null &&
            !isNullFieldFunction(bubbleStyle.getSizeChannel().getScalarFunction().getFieldFunction())) {
          numCols++;
        }
        // The color column counts only in VARIABLE fill mode; in any other fill mode a color
        // function adds nothing.
        if (bubbleStyle.getFillMode() == BubbleStyle.FillMode.VARIABLE &&
            bubbleStyle.getColorChannel() != null && bubbleStyle.getColorChannel().getScalarFunction() != null &&
            !isNullFieldFunction(bubbleStyle.getColorChannel().getScalarFunction().getFieldFunction())) {
          numCols++;
        }
      }
    }

    return numCols;
  }

  @Override
  public String getColumnName(int column)
  {
    // Base columns go to the superclass; only indices at or past the base count are handled below.
    if (column < super.getColumnCount()) {
       return super.getColumnName(column);
    }

    if (getDataSetStyleOption().getSelectedElement() == DataSetStyleOption.Type.HEATMAP) {
      // Heatmap's single extra column sits at the index equal to the base count; any higher index
      // falls through to null.
      if (column == super.getColumnCount()) {
        final int binFrequColumn = super.getColumnCount();
        return getPresentationName() + ": " + combineHeaderAndUnits(getHeader(binFrequColumn), getUnits(binFrequColumn));
      }
    } else if (getDataSetStyleOption().getSelectedElement() == DataSetStyleOption.Type.BUBBLE && column < getColumnCount()) {
      return getPresentationName() + ": " + combineHeaderAndUnits(getHeader(column), getUnits(column));
    }


    // Reached for indices past the style's extra columns, or when neither heatmap nor bubble is
    // selected.
    return null;
  }

  @Override
  public Object getValueAt(int row, int column){
    // Columns 0 and 1 come from the superclass; a higher index is read from getColumn, and a
    // missing column or a row past its length gives null rather than an exception.
    if (column < 2) {
      return super.getValueAt(row, column);
    }

    double[] cols = getColumn(column);
    if (cols != null && row < cols.length) {
      return cols[row];
    }

    return null;
  }

  @Override
  public DataFlavor getDataFlavor()
  {
    return INTERNAL_DATASET_FLAVOR;
  }

  @StarBeanProperty(readOnly=true, display="Part",
      hint="Part from which data is extracted",
      booleanValues = @StarBeanProperty.BooleanValue(key="suppressCustomEditor", value=true) )
  public String getPartAsString()
  {
    NamedObject p = getPart();
    if (p != null) {
      return p.toString();
    } 
    // Returns the literal text "null", not a null reference, when no part is set.
    return "null";
  }


  private AxisType getYAxisType()
  {
    // Found only when the parent is a DataSetManager whose parent is a YAxisType; any other tree
    // gives null, and asJournal then returns an empty string.
    ClientServerObject theParent = getParent();
    if (theParent instanceof DataSetManager) {
      ClientServerObject grandParent = theParent.getParent();
      if (grandParent instanceof YAxisType) {
        return (AxisType) grandParent;
      }
    }
    return null;
  }

  @StarBeanProperty(display="Y Type",
          hint="Associated Y Type.",
          booleanValues = @StarBeanProperty.BooleanValue(key="suppressCustomEditor", value=true),
          readOnly=true)
  public String getYAxisAsString()
  {
    AxisType axis = getYAxisType();
    if(axis != null) {
      return axis.toString();
    }
    return "";
  }

  public DataSetStyleOption getDataSetStyleOption()
  {
    return (DataSetStyleOption) getClientServerObject(STYLE_OPTION_TAG);
  }

  @StarBeanProperty(display="Styles", hint="Select plotting styles", link = "DataSetStyleOption")
  public EnumeratedOptionInput getDataSetStyle()
  {
    return getDataSetStyleOption().getSelectedInput();
  }

  public void setDataSetStyle(EnumeratedOptionInput newValue)
  {
    getDataSetStyleOption().setSelectedInput(newValue);
  }

  @Override
  @Internal
  public boolean dataManipulationAllowed()
  {
    // Requires both the superclass's permission and the SYMBOL_LINE style.
    return super.dataManipulationAllowed() && getDataSetStyleOption().getSelectedElement() == DataSetStyleOption.Type.SYMBOL_LINE;
  }

  @Override
  public boolean isEmpty(){
    // A visible heatmap or bubble style makes the set non-empty even when the base data is empty.
    return !getHeatmapStyle().getVisible() && !getBubbleStyle().getVisible() && super.isEmpty();
  }

  @Override
  public Collection<Object> getChildren()
  {
    // Heatmap takes priority: if both styles are visible, only the heatmap style is added,
    // directly into the collection returned by super.
    Collection<Object> keys = super.getChildren();
    if(getHeatmapStyle().getVisible()){
      keys.add(getHeatmapStyle());
    } else if (getBubbleStyle().getVisible()) {
      keys.add(getBubbleStyle());
    }

    return keys;
  }

  @Override
  public String asJournal()
  {
    AxisType yax = getYAxisType();
    // The journal reaches this set through the Y axis type's data set manager, using this set's
    // string argument.
    if (yax != null && yax instanceof YAxisType) {
      return getTypeCast(yax.asJournalSymbol()+".getDataSetManager().getDataSet(" +
          getAsStringArg() + ")");

    } else {
      return "";
    }
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    if (child == getHeatmapStyle()) {
      j += "getHeatmapStyle()";
    } else if (child == getBubbleStyle()) {
      j += "getBubbleStyle()";
    } else if (child == getDataSetStyleOption()) {
      j += "getDataSetStyleOption()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }
}
