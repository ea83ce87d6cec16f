/*
 * Holds the settings of an inverse Fourier-transform data set function as keyed bean properties.
 * Enum properties have typed setters and deprecated int wrappers that convert through
 * SerializableEnum.Utils.getElement. getChildren always lists the derived data group and the audio
 * export. It adds the user-specified added mean only when the added mean type's number equals
 * USER_SPECIFIED. journalChild names these two optional objects.
 */
package star.base.report;

import java.util.ArrayList;
import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.SerializableEnum;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.AddedMean;
import star.vis.IftOrdinateType;

@StarBean(display = "Inverse Fourier Transform Data Function",
        hint = "Inverse Fourier transform data function",
        visualId = "UserFieldFunctionNodeIcon")
public class IftDataSetFunction extends SignalDataSetFunction {

  private static final String ORDINATE_TYPE_TAG = "OrdinateType";
  private static final String ADDED_MEAN_TYPE_TAG = "AddedMeanType";
  /**
   * Number of the added mean type that makes getChildren include the user-specified added mean
   * object; it is compared with the int from getAddedMeanType, not with the enum.
   */
  private static final int USER_SPECIFIED = 1;

  public IftDataSetFunction(final ClientServerObjectKey key) {
    super(key);
  }

  @StarBeanProperty(display = "Added Mean Type",
          hint = "Method used to generate  the man value added to Ift",
          link = "AddedMeanType")
  public AddedMean getAddedMeanTypeEnum() {
    return getEnum(ADDED_MEAN_TYPE_TAG, AddedMean.class);
  }

  public void setAddedMeanType(final AddedMean v) {
    set(ADDED_MEAN_TYPE_TAG, v);
    // Notifies after storing because the added mean type decides whether the user-specified mean
    // child is listed.
    notifyChildrenChanged();
  }

  @Deprecated
  public int getAddedMeanType() {
    return getAddedMeanTypeEnum().getValue();
  }

  @Deprecated
  public void setAddedMeanType(final int v) {
    setAddedMeanType(SerializableEnum.Utils.getElement(AddedMean.class, v));
  }

  @StarBeanProperty(display = "Amplitude Function",
          hint = "Output Amplitude Function",
          link = "OrdinateType")
  public IftOrdinateType getOrdinateTypeEnum() {
    return getEnum(ORDINATE_TYPE_TAG, IftOrdinateType.class);
  }

  public void setOrdinateType(final IftOrdinateType v) {
    set(ORDINATE_TYPE_TAG, v);
  }

  @Deprecated
  public int getOrdinateType() {
    return getOrdinateTypeEnum().getValue();
  }

  @Deprecated
  public void setOrdinateType(final int v) {
    setOrdinateType(SerializableEnum.Utils.getElement(IftOrdinateType.class, v));
  }

  @StarBeanProperty(display = "Signal Repeats",
          hint = "Number of times the input signal is repeated in repeated")
  public int getNumRepeat() {
    return getInt("NumRepeat");
  }

  public void setNumRepeat(final int v) {
    set("NumRepeat", v);
  }

  public UserSpecifiedAddedMean getUserSpecifiedAddedMean() {
    return (UserSpecifiedAddedMean) getClientServerObject("UserSpecifiedAddedMean");
  }

  public AudioExport getAudioExport() {
    return (AudioExport) getClientServerObject("AudioExport");
  }

  @Override
  public String journalChild(final ClientServerObject child) {
    // Identity comparison against each getter's current result; any other child is journalled by
    // the superclass, which replaces this prefix.
    String j = asJournalSymbol() + ".";
    if (child == getUserSpecifiedAddedMean()) {
      j += "getUserSpecifiedAddedMean()";
    } else if (child == getAudioExport()) {
      j += "getAudioExport()";
    } else
    {
      j = super.journalChild(child);
    }
    return j;
  }

  @Override
  public Collection<Object> getChildren() {
    final Collection<Object> children = new ArrayList<Object>(super.getChildren());
    children.add(getDerivedDerivedDataGroup());
    // Example: an added mean type whose getValue is 1 adds the user-specified mean, and any other
    // value leaves it out. The audio export is added either way.
    if (getAddedMeanType() == USER_SPECIFIED) {
      children.add(getUserSpecifiedAddedMean());
    }
    children.add(getAudioExport());
    return children;
  }
}
