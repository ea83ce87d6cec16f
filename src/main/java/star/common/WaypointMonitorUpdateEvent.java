package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * A MonitorUpdateEvent that gets triggered when a specified value, the "waypoint", is reached in the associated Monitor.
 */
@StarBean(display = "Monitor Waypoint",
          hint = "An event triggered at a specific monitor value.",
          visualId = "WaypointMonitorEventIcon")
public class WaypointMonitorUpdateEvent extends MonitorUpdateEvent {
    /**
     * This key both fetches the child quantity and names the property change fired by the setter.
     */
    private static final String WAYPOINT_QUANTITY = "WaypointQuantity";

    public WaypointMonitorUpdateEvent(ClientServerObjectKey key){
        super(key);
    }

    /**
     * Returns the ScalarPhysicalQuantity whose value is the monitor value at which this event is triggered.
     *
     * @return the ScalarPhysicalQuantity whose value is the monitor value at which this event is triggered
     */
    public ScalarPhysicalQuantity getWaypointQuantity(){
        return (ScalarPhysicalQuantity) getClientServerObject(WAYPOINT_QUANTITY);
    }
    
    /**
     * Returns the ScalarPhysicalQuantityInput whose value specifies the monitor value at which this event is triggered.
     *
     * @return the value of the ScalarPhysicalQuantityInput whose value specifies the monitor value at which this event is triggered
     */
    @StarBeanProperty(display = "Waypoint Value",
                      hint = "Set the waypoint value that triggers the event.",
                      index = 8)
    public ScalarPhysicalQuantityInput getWaypointQuantityInput(){
        // The input is read through the quantity on every call, so it always reflects what the
        // quantity currently holds.
        return getWaypointQuantity().getInput();
    }
    
    /**
     * Sets the ScalarPhysicalQuantityInput whose value specifies the monitor value at which this event is triggered.
     * 
     * @param value the ScalarPhysicalQuantityInput whose value specifies the monitor value at which this event is triggered
     */
    public void setWaypointQuantityInput(ScalarPhysicalQuantityInput value) {
      getWaypointQuantity().setInput((value));
      // Listeners are notified under the quantity's key, not under a separate input property name.
      firePropertyChange(WAYPOINT_QUANTITY);
    }
    
    /**
     * @return The journal command string for a child object. 
     */
    @Override
    public String journalChild(ClientServerObject child) {
      String journal = asJournalSymbol() + ".";

      // Children are compared by identity, so only this exact quantity journals as
      // "<symbol>.getWaypointQuantity()".
      if (child == getWaypointQuantity()) {
        journal += "getWaypointQuantity()";
      }
      else {
        // The superclass result replaces the prefix built above rather than being appended to it.
        journal = super.journalChild(child);
      }
      return journal;
    }
}
