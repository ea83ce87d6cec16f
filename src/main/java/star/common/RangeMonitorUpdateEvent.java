package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

// ================================================================ //
// Title:  RangeMonitorUpdateEvent.java                             //
//                                                                  //
// Description:                                                     //
//                                                                  //
// Implements an eventing based off a Monitor's more/less than a    //
// supplied value.                                                  //
// ================================================================ //

@StarBean( display = "Monitor Range",
           hint = "An event observing the value range of a monitor.",
           visualId = "RangeMonitorEventIcon" )
public class RangeMonitorUpdateEvent extends MonitorUpdateEvent
{

  /**
   * Each key names a child object read through getClientServerObject. It is also the property name
   * fired when that child's input is set, so a key and its getter have to stay paired.
   */
  private static final String RANGE_OPTION = "RangeOption";
  private static final String RANGE_QUANTITY = "RangeQuantity";

  //----------------------------------------------------------------
  // Constructors
  //----------------------------------------------------------------

  public RangeMonitorUpdateEvent(ClientServerObjectKey key)
  {
    super(key);
  }

  //----------------------------------------------------------------
  // Methods
  //

  //----------------------------------------------------------------
  /**
    * Get a Range Option used to specify the range Operation.
    *
    * @return UpdateEventRangeOption that holds the Range Operation
    *     Mode.
    */

  public UpdateEventRangeOption getRangeOption()
  {
    // The cast assumes the child stored under RangeOption is an UpdateEventRangeOption. Any other
    // type throws ClassCastException here.
    return (UpdateEventRangeOption) getClientServerObject(RANGE_OPTION);
  }

  // ---------------------------------------------------------------
  /**
    * Obtains the EnumeratedOptionInput of the specified Range
    * Operation
    * @return The range operation mode as an EnumeratedOptionInput
    */

  @StarBeanProperty( display = "Range Operation",
                     hint = "Specify the greater or less than operator.",
                     index = 7 )
  public EnumeratedOptionInput getRangeMode()
  {
    // The mode is not stored on this event. It is the selected input of the RangeOption child, so
    // reading it and writing it both go through that child.
    UpdateEventRangeOption option = getRangeOption();
    return option.getSelectedInput();
  }

  /** Sets the input of the RangeOperation.
    *
    * @param newMode
    *     The RangeOperation mode to set the RangeOption to as an
    *     EnumeratedOptionInput.
    */

  public void setRangeMode(EnumeratedOptionInput newMode)
  {
    UpdateEventRangeOption option = getRangeOption();
    option.setSelectedInput( newMode );

    // The change is announced under the child key RangeOption, not under the bean property name
    // RangeMode. Listeners have to watch this key.
    firePropertyChange(RANGE_OPTION);
  }

  // ---------------------------------------------------------------

  @StarBeanProperty( display = "Range Value",
                     hint = "Set the bounding value specifying the range.",
                     index = 8 )
  public ScalarPhysicalQuantityInput getRangeQuantityInput()
  {
    ScalarPhysicalQuantity quantity = getRangeQuantity();
    return quantity.getInput();
  }

  public void setRangeQuantityInput( ScalarPhysicalQuantityInput value )
  {
    ScalarPhysicalQuantity quantity = getRangeQuantity();
    quantity.setInput(value);

    // The event is fired after the input is applied, so listeners read the new value.
    firePropertyChange(RANGE_QUANTITY);
  }

  public ScalarPhysicalQuantity getRangeQuantity()
  {
    return (ScalarPhysicalQuantity) getClientServerObject(RANGE_QUANTITY);
  }

  // ---------------------------------------------------------------

  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";

    // Children are matched by identity against the current child objects. Any other child is
    // handed to the superclass so that inherited children still journal.
    if (child == getRangeOption())
    {
      j += "getRangeOption()";
    }
    else if (child == getRangeQuantity())
    {
      j += "getRangeQuantity()";
    }
    else
    {
      // The superclass builds the whole string, which replaces the prefix built above.
      j = super.journalChild(child);
    }

    return j;

  }

}
