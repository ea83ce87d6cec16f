/*
 * Exposes a histogram as a plot axis type, combining the base histogram settings with a data set
 * manager and an X and Y axis. It limits weighting to frequency or a scalar function, and maps the
 * X axis to the bin function and the Y axis to the weighting function. The axis-variable methods
 * share one acceptance test, so dropping a variable on an axis only takes effect for scalar field
 * functions on this object's own axes. Child lists and journal paths extend the base class with
 * the data set manager.
 */
package star.common;

import java.util.ArrayList;
import java.util.Collection;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.EnumEditor;
import star.base.neo.Localizable;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.common.graph.DataSet;
import star.common.graph.HistogramDataSet;
import star.common.graph.IModel;
import star.coremodule.ApplicationManager;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;
import star.vis.DataSetManager;

@StarBean(
    display = "Axis Type",
    hint = "Histogram Axis Type"
)
public class HistogramAxisType extends HistogramBase implements IModel, PlotAxisVariableSetter {
  private static final String DATA_SET_MANAGER = "DataSetManager";
  private static final String X_AXIS = "XAxis";
  private static final String Y_AXIS = "YAxis";

  /**
   * Property keys reported by getKeys. Unlike the base key list it adds BinType and DataSet, and
   * it lacks GenerateProfile and ProfileFunction.
   */
  public enum HistogramAxisTypeKey {
    BinMode,
    HistogramRange,
    Smooth,
    NumberOfBin,
    Spacing,
    WeightingFunction,
    BinType,
    WeightingMode,
    BinFunction,
    DataSet;

    private HistogramAxisTypeKey() {
    }
  }

  public HistogramAxisType(ClientServerObjectKey key) {
    super(key);
  }

  // offers only the frequency and scalar function weighting modes
  @Internal
  public static class LimitedWeightingModeEditor extends EnumEditor<WeightingMode> {
    public LimitedWeightingModeEditor() throws IllegalArgumentException {
      super(WeightingMode.class);
    }

    /**
     * Only these two display names are offered, so the editor never lists function accumulation.
     */
    public String[] getTags() {
      String[] weightingTags = new String[]{
          WeightingMode.DEFAULT.getPresentationName(),
          WeightingMode.SCALAR_FUNCTION.getPresentationName()
      };
      return weightingTags;
    }
  }
  public boolean getGenerateProfile() { return super.getGenerateProfile();}

  @StarBeanProperty(
      display = "Weighting",
      hint = "Frequency or User Specified Scalar",
      editor = LimitedWeightingModeEditor.class
  )
  public WeightingMode getWeightingModeEnum() { return super.getWeightingModeEnum(); }

  public void setWeightingModeEnum(WeightingMode v) {
    // Any other mode, such as FUNCTION_ACCUMULATION, is silently ignored and the stored mode is
    // left as it was.
    if (v == WeightingMode.DEFAULT || v == WeightingMode.SCALAR_FUNCTION) {
      super.setWeightingModeEnum(v);
    }
  }

  /**
   * Each constant takes its integer from the shared BinType enum; Automatic carries the TiedToAxis
   * value.
   */
  public static enum BinType implements Localizable, SerializableEnum {
    @StarField("Tied To Axis")
    Automatic(star.common.BinType.TiedToAxis),
    @StarField("Linear")
    Linear(star.common.BinType.Linear),
    @StarField("Logarithmic")
    Logarithmic(star.common.BinType.Logarithmic);

    private final int _value;
    private final String _presentationName;

    private BinType(star.common.BinType binType) {
      this._value = binType.getValue();
      this._presentationName = Localizer.getField(this.name());
    }

    public int getValue() {
      return this._value;
    }

    public String getPresentationName() {
      return this._presentationName;
    }
  }

  @StarBeanProperty(
      display = "Bin Spacing",
      hint = "How the input data bins are spaced for histogram generation."
  )
  public BinType getBinType() {
    return this.getEnum(HistogramAxisTypeKey.BinType.name(), BinType.class);
  }

  public void setBinType(BinType binType) {
    this.set(HistogramAxisTypeKey.BinType.name(), binType);
  }

  public boolean isEmpty() {
    return this.getDataSetManager().isEmpty() && super.isEmpty();
  }

  /**
   * Base children come first, followed by the data sets in the manager's order.
   */
  public Collection<Object> getChildren() {
    ArrayList<Object> objects = new ArrayList(super.getChildren());
    objects.addAll(this.getDataSetManager().getOrderedObjects());
    return objects;
  }

  public Object[] getKeys() {
    return HistogramAxisType.HistogramAxisTypeKey.values();
  }

  /**
   * A data set manager match gets its own getter path. Every other child is journalled entirely by
   * the superclass.
   */
  public String journalChild(ClientServerObject child) {
    String j = this.asJournalSymbol() + ".";
    if (child == this.getDataSetManager()) {
      j = j + "getDataSetManager()";
    } else {
      j = super.journalChild(child);
    }

    return j;
  }

  public DataSetManager getDataSetManager() {
    return (DataSetManager)this.getClientServerObject("DataSetManager");
  }

  public void dataSetsChanged(NeoProperty args) {
    this.getChangedObservable().notifyObservers();
  }

  @StarBeanProperty(
      display = "X-Axis",
      hint = "X-axis against which the data is plotted.",
      editor = PlotAxisEditor.class
  )
  public String getXAxisInput() {
    Axis axis = this.getXAxis();
    // When no axis is set, the editor's null-axis text is shown instead of a name.
    return axis != null ? axis.getPresentationName() : PlotAxisEditor.NULL_AXIS_STRING;
  }

  @Internal
  public void setXAxisInput(String axisInput) {
    // The axis is found by its display name in the editor's axis manager. When no manager can be
    // found, the current axis is left untouched.
    AxisManager axisManager = PlotAxisEditor.getAxisManager(this);
    if (axisManager != null) {
      this.setXAxis(axisManager.hasObject(axisInput));
    }
  }

  public Axis getXAxis() {
    return (Axis)this.getClientServerObject("XAxis");
  }

  public void setXAxis(Axis theAxis) {
    this.set("XAxis", theAxis);
  }

  @StarBeanProperty(
      display = "Y-Axis",
      hint = "Y-axis against which the data is plotted.",
      editor = PlotAxisEditor.class
  )
  public String getYAxisInput() {
    Axis axis = this.getYAxis();
    return axis != null ? axis.getPresentationName() : PlotAxisEditor.NULL_AXIS_STRING;
  }

  @Internal
  public void setYAxisInput(String axisInput) {
    AxisManager axisManager = PlotAxisEditor.getAxisManager(this);
    if (axisManager != null) {
      this.setYAxis(axisManager.hasObject(axisInput));
    }
  }

  public Axis getYAxis() {
    return (Axis)this.getClientServerObject("YAxis");
  }

  public void setYAxis(Axis theAxis) {
    this.set("YAxis", theAxis);
  }

  @Internal
  public boolean acceptsAxisVariable(Axis axis, PlotAxisVariable var) {
    // Requires all of the following: the interface default accepts the pair, the axis is this
    // object's X or Y axis, and the variable is a field function of scalar type.
    return PlotAxisVariableSetter.super.acceptsAxisVariable(axis, var) && (axis == this.getXAxis() || axis == this.getYAxis()) && var instanceof FieldFunction && ((FieldFunction)var).getTypeAsEnum() == FieldFunctionTypeOption.Type.SCALAR;
  }

  @Internal
  public boolean hasUnassignedAxisVariable(Axis axis, PlotAxisVariable var) {
    // The root and manager are fetched before the acceptance check, because the null function is
    // compared against below.
    RootObject root = ApplicationManager.getSingleton().getRootObject(this);
    FieldFunctionManager ffm = root.<FieldFunctionManager>get(FieldFunctionManager.class);
    if (this.acceptsAxisVariable(axis, var)) {
      // An axis counts as unassigned when its function is absent or is the manager's null
      // function. X checks the bin function and Y checks the weighting function; any other axis or
      // rejected variable gives false.
      if (axis == this.getXAxis()) {
        return this.getBinFunction().getFieldFunction() == null || this.getBinFunction().getFieldFunction().equals(ffm.getNullFunction());
      }

      if (axis == this.getYAxis()) {
        return this.getWeightingFunction().getFieldFunction() == null || this.getWeightingFunction().getFieldFunction().equals(ffm.getNullFunction());
      }
    }

    return false;
  }

  @Internal
  public void setAxisVariable(Axis axis, PlotAxisVariable var) {
    if (this.acceptsAxisVariable(axis, var)) {
      FieldFunction ff = (FieldFunction)var;
      if (axis == this.getXAxis()) {
        this.getBinFunction().setFieldFunction(ff);
      } else if (axis == this.getYAxis()) {
        // The function is set before the mode switches to scalar function. The new mode makes it
        // used, and makes it appear in getChildren.
        this.getWeightingFunction().setFieldFunction(ff);
        this.setWeightingModeEnum(WeightingMode.SCALAR_FUNCTION);
      }

    }
  }

  @Deprecated
  public HistogramDataSet getDataSet() {
    // Returns the first HistogramDataSet in manager order, or null when there is none.
    for (DataSet theSet : this.getDataSetManager().getObjects()) {
      if (theSet instanceof HistogramDataSet) {
        return (HistogramDataSet)theSet;
      }
    }

    return null;
  }
}
