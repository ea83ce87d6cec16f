package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 *
 * <p>Description: Common base of the auto save and auto export objects.</p>
 *
 */
@StarBean(display="Auto Save", hint="Auto save", visualId = "RunActionIcon")
public class AutoSaveBase extends ClientServerObject
{

  /**
   * This is the key of the StarUpdate child. The enable state, update frequency and trigger mode
   * behind every deprecated accessor below live there.
   */
  private static final String STAR_UPDATE = "StarUpdate";

  /**
   * Constructor.
   *
   * @param key The <code>ClientServerObjectKey</code> instance.
   */
  public AutoSaveBase(ClientServerObjectKey key)
  {
    super(key);
  }

  public StarUpdate getStarUpdate()
  {
    // The cast fails if anything other than a StarUpdate is stored under this key.
    return (StarUpdate) getClientServerObject(STAR_UPDATE);
  }

  /**
   * Returns string between the base file name and iteration/time-step/etc. Empty separators are not allowed.
   */
  @StarBeanProperty(display="Separator", index=7, hint="Separator string between the base file name and the iteration, step, or time. Must not be empty.")
  public String getSeparator()
  {
    return getString("Separator");
  }

  /**
   * Set the separator string between the base file name and iteration/time-step/etc. Empty separators are not allowed.
   * @param separator separator string
   */
  public void setSeparator(String separator)
  {
    set("Separator", separator);
  }

  /**
   * Returns the width that controls whether to add leading zeros to iteration/time-step/etc. before adding it to the filename.
   */
  @StarBeanProperty(display="Format Width", index=8, hint="Width of the iteration, time, or step number in the formatted filename.")
  public int getFormatWidth()
  {
    return getInt("FormatWidth");
  }

  /**
   * Set the width that controls whether to add leading zeros to iteration/time-step/etc. before adding it to the filename.
   * @param width the new width value
   */
  public void setFormatWidth(int width)
  {
    set("FormatWidth", width);
  }

  /**
   * Get the enabled state of an AutoSave or AutoExport for a simulation.
   *
   * @return The current enabled state of the update.
   */
  @Deprecated
  public boolean getEnabled()
  {
    // The deprecated accessors keep no state of their own. Each one reads or writes through
    // StarUpdate.
    return getStarUpdate().getEnabled();
  }

  /**
   * Set the enabled state of an AutoSave or AutoExport for a simulation.
   *
   * @param enabled  The desired enabled state of the update.
   */
  @Deprecated
  public void setEnabled(boolean enabled)
  {
    getStarUpdate().setEnabled(enabled);
  }

  /**
   * Get the Trigger option.
   * Note: preferred method of getting is with "getTrigger",
   * but this may need to be accessed in legacy macros.
   * @return object that represents the trigger option
   */
  @Deprecated
  public AutoSaveTriggerOption getTriggerOption()
  {
    // A new wrapper is created on every call. It holds only a reference to this object, so two
    // wrappers always see the same StarUpdate mode.
    return new AutoSaveTriggerOption(this);
  }

  /**
   * Get the Trigger option setting
   *
   * @return Current trigger option
   */
  @Deprecated
  public EnumeratedOptionInput getTrigger()
  {
    AutoSaveTriggerOption tmpOption = new AutoSaveTriggerOption(this);
    return tmpOption.getOption();
  }

  /**
   * Set the trigger option
   * @param newValue desired trigger option setting
   */
  @Deprecated
  public void setTrigger(EnumeratedOptionInput newValue)
  {
    AutoSaveTriggerOption tmpOption = new AutoSaveTriggerOption(this);
    // The input is matched by its toString text, so an input from another option set still works
    // if its text names one of the trigger tags.
    int enumVal = tmpOption.getOption(newValue.toString());
    tmpOption.setSelected(enumVal);
  }

  /**
   * Get the Trigger Frequency value
   *
   * @return Current value of trigger frequency
   */
  @Deprecated
  public int getTriggerFrequency()
  {
    return getStarUpdate().getUpdateFrequency();
  }

  /**
   * Set the Trigger Frequency value
   * @param frequency desired value of trigger frequency
   */
  @Deprecated
  public void setTriggerFrequency(
    int frequency)
  {
    getStarUpdate().setUpdateFrequency(frequency);
  }

  /**
   * Get the current trigger's delta time value
   *
   * @return Current delta time trigger value
   */
  @Deprecated
  public double getTriggerDeltaTime()
  {
    // The delta time value is held by the DeltaTimeUpdateFrequency object of StarUpdate, not by
    // this object.
    DeltaTimeUpdateFrequency dtUpdate = getStarUpdate().getDeltaTimeUpdateFrequency();
    return dtUpdate.getDeltaTimeValue();
  }

  /**
   * Set the current trigger's delta time value
   * @param triggerDeltaTime current delta time trigger value
   */
  @Deprecated
  public void setTriggerDeltaTime(double triggerDeltaTime)
  {
    DeltaTimeUpdateFrequency dtUpdate = getStarUpdate().getDeltaTimeUpdateFrequency();
    dtUpdate.setDeltaTimeValue(triggerDeltaTime);
  }

  @Deprecated
  public IterationUpdateFrequency getIterationUpdateFrequency()
  {
    return getStarUpdate().getIterationUpdateFrequency();
  }

  @Deprecated
  public TimeStepUpdateFrequency getTimeStepUpdateFrequency()
  {
    return getStarUpdate().getTimeStepUpdateFrequency();
  }

  @Deprecated
  public DeltaTimeUpdateFrequency getDeltaTimeUpdateFrequency()
  {
    return getStarUpdate().getDeltaTimeUpdateFrequency();
  }

  @Deprecated
  public TriggerExpression getTriggerExpression()
  {
    return getStarUpdate().getTriggerExpression();
  }

  @Override
  public boolean isEmpty()
  {
    // This object always has the StarUpdate child,
    // so it should never be considered empty
    return false;
  }

  @Override
  public Collection<Object> getChildren()
  {
    // StarUpdate is the only child listed. Subclass children such as the export format are not
    // added here.
    Vector<Object> childrenList = new Vector<Object>();

    childrenList.add(getStarUpdate());
    return childrenList;
  }

  /**
   * Returns the command line journal code of any given child
   *
   * @param child The child whose command line journal code is to be returned
   *
   * @return A String which was obtained by calling this method. The string is the journal form of the child with regard to this parent
   */
  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    // Only the StarUpdate child is journaled here. Other children fall back to
    // ClientServerObject's journaling.
    if (child == getStarUpdate())
    {
      j += "getStarUpdate()";
    }
    else
    {
      j = super.journalChild(child);
    }
    return j;
  }
}
