/*
 * Holds the common histogram settings: bin count, smoothing, profile generation, range mode and
 * weighting mode. It also holds the function and range sub-objects those settings refer to.
 * Properties are stored under the names of HistogramBaseKey constants or fixed tags, and
 * deprecated integer accessors convert to and from the enums by serialized value. getChildren
 * shows sub-objects only when the current modes use them, and journalChild maps each of them to
 * its getter for journal output.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.Localizable;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(
    display = "Histogram Base",
    hint = "Histogram Properties"
)
public class HistogramBase extends SimulationObject {
  private static final String WEIGHTING_MODE = "WeightingModeEnum";
  /**
   * These limits match the bounds declared on getNumberOfBin, 1 to 1e8.
   */
  @Internal
  public static final int MIN_BIN_NUM = 1;
  @Internal
  public static final int MAX_BIN_NUM = 100000000;

  @Deprecated
  public static final int MANUAL = HistogramBinMode.MANUAL.getValue();
  @Deprecated
  public static final int AUTO = HistogramBinMode.AUTO.getValue();
  /**
   * Legacy codes matching WeightingMode values 0, 1 and 2.
   */
  @Deprecated
  public static final int DEFAULT = 0;
  @Deprecated
  public static final int USER_SPECIFIED = 1;
  @Deprecated
  public static final int USER_SPECIFIED_ACCUMULATION = 2;
  /**
   * Resolved through the localizer once, at class initialization.
   */
  @StarField("Scalar")
  public static final String SCALAR = Localizer.getField("SCALAR");
  protected static final String BIN_MODE_TAG = "BinMode";

  public HistogramBase(ClientServerObjectKey key) {
    super(key);
  }

  public boolean canRename() {
    return false;
  }

  @StarBeanProperty(
      display = "Bins",
      hint = "Number of bins"
  )
  @StarBeanBounded(
      min = 1.0D,
      max = 1.0E8D
  )
  public int getNumberOfBin() {
    return this.getInt(HistogramBaseKey.NumberOfBin.name());
  }

  public void setNumberOfBin(int bin) {
    this.set(HistogramBaseKey.NumberOfBin.name(), bin);
  }

  @StarBeanProperty(
      display = "Smooth Values",
      hint = "If true, use node values"
  )
  public boolean getSmooth() {
    return this.getBoolean(HistogramBaseKey.Smooth.name());
  }

  public void setSmooth(boolean v) {
    this.set(HistogramBaseKey.Smooth.name(), v);
  }

  @StarBeanProperty(
      display = "Generate Profile",
      hint = "Generate range per bin of profile scalar"
  )
  public boolean getGenerateProfile() {
    return this.getBoolean(HistogramBaseKey.GenerateProfile.name());
  }

  public void setGenerateProfile(boolean v) {
    this.set(HistogramBaseKey.GenerateProfile.name(), v);
  }

  @StarBeanProperty(
      display = "Range Mode",
      hint = "Auto or Manual Range",
      link = "BinMode"
  )
  public HistogramBinMode getBinModeEnum() {
    return this.getEnum("BinMode", HistogramBinMode.class);
  }

  public void setBinMode(HistogramBinMode v) {
    this.set("BinMode", v);
  }

  /**
   * Integer values are the serialized form, which the deprecated int accessors convert through.
   */
  public static enum WeightingMode implements Localizable, SerializableEnum {
    @StarField("Frequency")
    DEFAULT(0),
    @StarField("Scalar Function")
    SCALAR_FUNCTION(1),
    @StarField("Function Accumulation")
    FUNCTION_ACCUMULATION(2);

    private final int value;
    private final String presentationName;

    private WeightingMode(int value) {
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
      display = "Weighting",
      hint = "Frequency, User Specified Scalar or User Specified Scalar with Accumulation"
  )
  public WeightingMode getWeightingModeEnum() {
    return this.getEnum("WeightingModeEnum", WeightingMode.class);
  }

  public void setWeightingModeEnum(WeightingMode v) {
    this.set("WeightingModeEnum", v);
  }

  @Deprecated
  public int getBinMode() {
    return this.getBinModeEnum().getValue();
  }

  @Deprecated
  public void setBinMode(int v) {
    // Converts the integer to the HistogramBinMode constant with that serialized value, then
    // stores it.
    this.setBinMode(SerializableEnum.Utils.getElement(HistogramBinMode.class, v));
  }

  public HistogramRange getHistogramRange() {
    return (HistogramRange)this.getClientServerObject(HistogramBaseKey.HistogramRange.name());
  }

  public FieldFunctionUnits getWeightingFunction() {
    return (FieldFunctionUnits)this.getClientServerObject(HistogramBaseKey.WeightingFunction.name());
  }

  public FieldFunctionUnits getBinFunction() {
    return (FieldFunctionUnits)this.getClientServerObject(HistogramBaseKey.BinFunction.name());
  }

  public FieldFunctionUnits getProfileFunction() {
    return (FieldFunctionUnits)this.getClientServerObject(HistogramBaseKey.ProfileFunction.name());
  }

  @Deprecated
  public int getWeightingMode() {
    return this.getWeightingModeEnum().getValue();
  }

  @Deprecated
  public void setWeightingMode(int v) {
    this.setWeightingModeEnum(SerializableEnum.Utils.getElement(WeightingMode.class, v));
  }

  public boolean canDestroy() {
    return false;
  }

  public boolean isEmpty() {
    return false;
  }

  /**
   * The weighting function shows for both scalar-function and accumulation weighting, and the
   * range shows only in manual bin mode. The profile function shows only while profiles are
   * generated, and the bin function is always present and last. For example, frequency weighting
   * with auto range gives just the bin function.
   */
  public Collection<Object> getChildren() {
    Vector<Object> objects = new Vector();
    if (this.getWeightingModeEnum() != WeightingMode.DEFAULT) {
      objects.add(this.getWeightingFunction());
    }

    if (this.getBinModeEnum() == HistogramBinMode.MANUAL) {
      objects.add(this.getHistogramRange());
    }

    if (this.getGenerateProfile()) {
      objects.add(this.getProfileFunction());
    }

    objects.add(this.getBinFunction());
    return objects;
  }

  public Object[] getKeys() {
    return HistogramBase.HistogramBaseKey.values();
  }

  /**
   * Children are matched by identity in the order range, weighting, bin, profile. Unmatched
   * children are journalled entirely by the superclass.
   */
  public String journalChild(ClientServerObject child) {
    String j = this.asJournalSymbol() + ".";
    if (child == this.getHistogramRange()) {
      j = j + "getHistogramRange()";
    } else if (child == this.getWeightingFunction()) {
      j = j + "getWeightingFunction()";
    } else if (child == this.getBinFunction()) {
      j = j + "getBinFunction()";
    } else if (child == this.getProfileFunction()) {
      j = j + "getProfileFunction()";
    } else {
      j = super.journalChild(child);
    }

    return j;
  }

  public double getSpacing() {
    return this.getDouble(HistogramBase.HistogramBaseKey.Spacing.name());
  }

  /**
   * Delegates to the range sub-object, so it works whether or not that object is currently listed
   * as a child.
   */
  public DoubleVector getRange() {
    return this.getHistogramRange().getRange();
  }

  public void modeChanged(NeoProperty args) {
    this.getChangedObservable().notifyObservers();
  }

  /**
   * Re-announces the change as a "Range" property event for listeners.
   */
  public void notifyRangeChanged(NeoProperty args) {
    this.firePropertyChange("Range");
  }

  /**
   * Key names double as stored property names through name(), so renaming a constant changes which
   * property is read.
   */
  public static enum HistogramBaseKey {
    BinMode,
    HistogramRange,
    Smooth,
    NumberOfBin,
    Spacing,
    WeightingFunction,
    WeightingMode,
    BinFunction,
    ProfileFunction,
    GenerateProfile;

    private HistogramBaseKey() {
    }
  }
}
