package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.CsoKeyProvider;
import star.base.neo.NamedObject;
import star.base.neo.NeoProperty;
import star.base.neo.NumericNameComparator;
import star.common.graph.DataSet;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Base implementation for common functionality of all nodes that have properties that correspond to 2D plots, and where
 * independent and dependent variables can be selected by the user.
 */
@StarBean(display = "Data Set", hint = "A multi axis data set")
public abstract class MultiAxisDataSet<T extends ClientServerObjectManager<? extends AxisTypeBase>> extends DataSet
    implements BubbleStyleProvider, PlottingModeValidator {
  /**
   * Tags of the child objects that getAxisTypeManager and getBubbleStyle look up; renaming a tag
   * breaks that lookup.
   */
  private static final String AXIS_TYPE_MANAGER_TAG = "AxisTypeBaseManager";
  private static final String BUBBLE_STYLE_TAG = "BubbleStyle";

  @Internal
  public static final String PLOTTING_MODE = "PlottingMode";

  /**
   * Creates a new <code>MultiAxisDataSet</code> object.
   * 
   * @param key the server object key
   */
  public MultiAxisDataSet(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Returns the axis type manager.
   * 
   * @return the axis type manager
   */
  public T getAxisTypeManager() {
    // The cast is unchecked, so a manager of the wrong type only fails where the caller uses the
    // result as T.
    return (T) getClientServerObject(AXIS_TYPE_MANAGER_TAG);
  }

  /** {@inheritDoc} */
  @Override
  public <W extends BubbleStyle> W getBubbleStyle() {
    return (W) getClientServerObject(BUBBLE_STYLE_TAG);
  }

  /**
   * Returns the plotting mode of the data set.
   * 
   * @return the plotting mode
   */
  @StarBeanProperty(display = "Plotting Mode", hint = "Plotting mode of the data set.")
  public PlottingMode getPlottingMode() {
    return getEnum(PLOTTING_MODE, PlottingMode.class);
  }

  /**
   * Sets the plotting mode of a data set.
   * 
   * @param mode the chart type
   */
  public void setPlottingMode(PlottingMode mode) {
    set(PLOTTING_MODE, mode);
  }

  /**
   * Checks if the collection of sources may be aggregated.
   * 
   * @param sources the sources to aggregate
   */
  @Internal
  public boolean canAggregate(Collection<? extends NamedObject> sources) {
    // Accepts any collection here, including an empty one; subclasses may narrow this.
    return true;
  }

  /**
   * Adds the supplied sources as data providers.
   * 
   * @param sources the sources to aggregate
   */
  @Internal
  public abstract void addDataProviders(Collection<? extends NamedObject> sources);

  /**
   * Returns all the variables for which graph is possible.
   * 
   * @return collection of all variables
   */
  @Internal
  public abstract Collection<CsoKeyProvider> getAllVariables();

  /** {@inheritDoc} */
  @Override
  public boolean isEmpty() {
    // Defer the decision to the MultiAxisTypeBaseManager if it's empty or not,
    // but don't consider it empty if it's a bubble plot
    return (super.isEmpty()) && (getAxisTypeManager().getObjects().size() == 0)
        && (getPlottingMode() != PlottingMode.BUBBLE);
  }

  /** {@inheritDoc} */
  @Override
  public Collection<Object> getChildren() {
    // Works on a copy so that sorting never reorders the manager's own collection.
    ArrayList<Object> keys = new ArrayList<Object>(getAxisTypeManager().getObjects());
    // Child order is the axis types sorted by numeric name, then the visible bubble style, then
    // the inherited children.
    Collections.sort(keys, new NumericNameComparator());

    // The bubble style is only listed while it is visible
    if (getBubbleStyle().getVisible()) {
      keys.add(getBubbleStyle());
    }
    keys.addAll(super.getChildren());
    return keys;
  }

  /**
   * journalChild
   * 
   * @param child the child whose name is to be returned
   * @see star.common.graph.DataSet#journalChild
   */
  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";
    // Matched by identity, giving text such as "<symbol>.getAxisTypeManager()"; for any other
    // child the inherited result replaces the prefix entirely.
    if (child == getAxisTypeManager()) {
      j += "getAxisTypeManager()";
    } else if (child == getBubbleStyle()) {
      j += "getBubbleStyle()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }

  /** {@inheritDoc} */
  @Override
  public int getColumnCount() {
    // Histogram and cumulative distribution always expose two columns, whatever the variable
    // count; every other mode has one column per variable.
    return getPlottingMode() == PlottingMode.HISTOGRAM || getPlottingMode() == PlottingMode.CUMULATIVE_DIST ? 2
        : getAllVariables().size();
  }

  /** {@inheritDoc} */
  @Override
  public String getColumnName(int column) {
    // Out-of-range columns return the localized marker text instead of throwing.
    if (column >= 0 && column < getColumnCount()) {
      return getPresentationName() + ": " + combineHeaderAndUnits(getHeader(column), getUnits(column));
    }

    return INVALID_COLUMN_INPUT;
  }

  /** {@inheritDoc} */
  @Override
  public Object getValueAt(int row, int column) {
    // Rows are bounded only by each column's own length, so columns may differ in length; a short
    // column yields null for the rows it lacks.
    if ((row < 0) || (column < 0) || (column >= getColumnCount()))
      return null;

    double[] data = getColumn(column);
    if ((data != null) && (row < data.length)) {
      // The double is autoboxed to a Double.
      return data[row];
    }

    return null;
  }

  @Internal
  @Override
  public boolean isValidPlottingMode(PlottingMode plottingMode) {
    // A disconnected data set reports every mode as invalid without contacting the server.
    if (isConnected()) {
      NeoProperty validModeProps = new NeoProperty();
      validModeProps.put("DataSet", this);
      validModeProps.put("PlottingMode", plottingMode);
      // The command name is built from the runtime class name, so each subclass reaches a handler
      // of its own.
      NeoProperty response = execute(getClass().getName() + ".IsPlottingModeValid", validModeProps);
      boolean modeValidity = false;
      // A response without ModeValidity counts as invalid.
      if (response.containsKey("ModeValidity")) {
        modeValidity = response.getBoolean("ModeValidity");
      }
      return modeValidity;
    } else {
      return false;
    }
  }

  @StarField("Invalid column input")
  public static final String INVALID_COLUMN_INPUT = Localizer.getField("INVALID_COLUMN_INPUT");
}
