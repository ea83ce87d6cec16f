/*
 * Holds the settings that decide how a heatmap is binned, weighted, coloured and ranged, and
 * reports which sub-objects should show as children for the current settings. Each setting is read
 * and written as a named property on the underlying client-server object, so getters and setters
 * are thin wrappers over those names. getChildren and journalChild both consult the same
 * sub-object getters. getChildren shows or hides the weighting function, legend or constant
 * colour, and range according to the weighting mode, lookup-table flag and range mode.
 */
package star.common;

import java.util.ArrayList;
import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.IntVector;
import star.base.neo.Localizable;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.common.graph.DataSet;
import star.common.graph.IModel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;
import star.vis.HeatmapColor;
import star.vis.SimpleLegend;

@StarBean(display = "Heatmap Style", hint = "Heatmap transfer function, and resolution")
public class HeatmapStyle extends ConstantColorProxyStyle implements IModel {
  private static final String RESOLUTION = "Resolution";
  private static final String NORMALIZ_BY_BIN_SIZE = "NormalizeByBinSize";
  private static final String CLIP_EMPTY_BINS = "ClipEmptyBins";
  private static final String LEGEND = "Legend";
  private static final String WEIGHTING_FUNCTION = "WeightingFunction";
  private static final String AUTO_RANGE_MODE = "AutoRangeMode";
  private static final String USE_LOOKUP_TABLE = "UseLookupTable";
  private static final String WEIGHTING_MODE_OPTION_TAG = "WeightingModeOption";
  private static final String HEATMAP_RANGE = "HeatmapRange";
  private static final int MIN_RESOLUTION = 2;
  private static final int MAX_RESOLUTION = 8192;

  /**
   * Key list handed out by getKeys; it holds just the resolution key.
   */
  public static enum HeatmapStyleKey {
    Resolution;
    private HeatmapStyleKey() {}
  }

  public HeatmapStyle(ClientServerObjectKey key) {
    super(key);
  }

  public Object[] getKeys() {
    return HeatmapStyle.HeatmapStyleKey.values();
  }

  /**
   * Casts the parent, so a parent that is not a DataSet throws ClassCastException here.
   */
  public DataSet getDataSet() {
    return (DataSet)this.getParent();
  }

  public SimpleLegend getLegend() {
    return (SimpleLegend)this.getClientServerObject(LEGEND);
  }

  public HeatmapRange getHeatmapRange() {
    return (HeatmapRange)this.getClientServerObject(HEATMAP_RANGE);
  }

  public FieldFunctionUnits getWeightingFunction() {
    return (FieldFunctionUnits)this.getClientServerObject(WEIGHTING_FUNCTION);
  }

  public boolean isEmpty() {
    return false;
  }

  /**
   * Builds the visible child list from the current state. The weighting function appears only for
   * user-specified weighting. Exactly one of legend or constant colour appears, chosen by the
   * lookup-table flag. The range object appears only in Manual range mode. For example, with
   * frequency weighting, lookup table on and Auto range, the list is just the legend.
   */
  public Collection<Object> getChildren() {
    ArrayList<Object> objects = new ArrayList();
    if (this.getWeightingMode().getSelected() == PlotWeightingModeOption.Type.USER_SPECIFIED) {
      objects.add(this.getWeightingFunction());
    }

    if (this.getUseLookupTable()) {
      objects.add(this.getLegend());
    } else {
      objects.add(this.getConstantColorObject());
    }

    if (this.getAutoRangeMode() == HeatmapStyle.AutoRangeType.Manual) {
      objects.add(this.getHeatmapRange());
    }

    return objects;
  }

  public PlotWeightingModeOption getWeightingModeOption() {
    return (PlotWeightingModeOption)this.getClientServerObject(WEIGHTING_MODE_OPTION_TAG);
  }

  @StarBeanProperty(
      display = "Weighting",
      hint = "Frequency (bin count) or user specified scalar",
      link = "WeightingModeOption"
  )
  public EnumeratedOptionInput getWeightingMode() {
    // Reads the mode through the linked option object rather than a direct property, so both stay
    // in step.
    return this.getWeightingModeOption().getSelectedInput();
  }

  public void setWeightingMode(EnumeratedOptionInput newValue) {
    this.getWeightingModeOption().setSelectedInput(newValue);
  }

  @StarBeanProperty(
      display = "Bins",
      hint = "Set the number of bins in x and y direction."
  )
  public IntVector getResolution() {
    return this.getIntVector("Resolution");
  }

  /**
   * Mutates the caller's vector in place before storing it, so the caller sees the clamped values.
   * For example, a request of [1, 10000] is stored as [2, 8192], while [64, 128] passes unchanged.
   */
  public void setResolution(IntVector v) {
    // clamp both directions to the allowed bin count range
    v.set(0, Math.min(Math.max(v.get(0), Integer.valueOf(2)), Integer.valueOf(8192)));
    v.set(1, Math.min(Math.max(v.get(1), Integer.valueOf(2)), Integer.valueOf(8192)));
    this.set("Resolution", v);
  }

  @StarBeanProperty(
      display = "Clip empty bins",
      hint = "Clips away heatmap bins which are empty",
      expert = true
  )
  public boolean getClipEmptyBins() {
    return this.getBoolean("ClipEmptyBins");
  }

  public void setClipEmptyBins(boolean v) {
    this.set("ClipEmptyBins", v);
  }

  @StarBeanProperty(
      display = "Use Color Lookup Table",
      hint = "Use a lookup table to color code frequency information",
      expert = true
  )
  public boolean getUseLookupTable() {
    return this.getBoolean("UseLookupTable");
  }

  public void setUseLookupTable(boolean v) {
    this.set("UseLookupTable", v);
  }

  @StarBeanProperty(
      display = "Normalize by bin size",
      hint = "Normalize bin values by their size in parameter space",
      expert = true
  )
  public boolean getNormalizeByBinSize() {
    return this.getBoolean("NormalizeByBinSize");
  }

  public void setNormalizeByBinSize(boolean v) {
    this.set("NormalizeByBinSize", v);
  }

  /**
   * Range mode whose integer value is what gets serialized. The display name is looked up from the
   * constant's name once, when the enum is initialized.
   */
  public static enum AutoRangeType implements Localizable, SerializableEnum {
    @StarField("Auto")
    Auto(0),
    @StarField("Manual")
    Manual(1);

    private final int value;
    private final String presentationName;

    private AutoRangeType(int value) {
      this.value = value;
      this.presentationName = Localizer.getField(this.name());
    }

    public int getValue() {
      return this.value;
    }

    public String getPresentationName() {
      return this.presentationName;
    }
  }

  @StarBeanProperty(
      display = "Range Mode",
      hint = "Auto or manual range"
  )
  public HeatmapStyle.AutoRangeType getAutoRangeMode() {
    return this.getEnum("AutoRangeMode", HeatmapStyle.AutoRangeType.class);
  }

  public void setAutoRangeMode(HeatmapStyle.AutoRangeType value) {
    this.set("AutoRangeMode", value);
  }

  /**
   * Ignores the argument and only pushes a change notification to observers.
   */
  public void notifyChildrenChanged(NeoProperty args) {
    this.getChangedObservable().notifyObservers();
  }

  public HeatmapColor getConstantColorObject() {
    // Wraps the proxy in a new HeatmapColor on every call, so two calls never return the same
    // instance.
    return new HeatmapColor(this.getConstantColorProxy());
  }

  /**
   * Builds a journal expression of this object's symbol plus the matching getter, matching
   * children by identity. Anything else, including constant colour wrappers, falls through to the
   * superclass, whose result replaces the prefix entirely.
   */
  public String journalChild(ClientServerObject child) {
    String j = this.asJournalSymbol() + ".";
    if (child == this.getLegend()) {
      j = j + "getLegend()";
    } else if (child == this.getWeightingFunction()) {
      j = j + "getWeightingFunction()";
    } else if (child == this.getWeightingModeOption()) {
      j = j + "getWeightingModeOption()";
    } else if (child == this.getHeatmapRange()) {
      j = j + "getHeatmapRange()";
    } else {
      j = super.journalChild(child);
    }

    return j;
  }
}
