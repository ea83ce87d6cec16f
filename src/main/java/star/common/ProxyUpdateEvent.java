package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * An update event that references another update event.
 */
@StarBean(display = "Proxy Event",
          hint = "An update event referencing another.")
public class ProxyUpdateEvent extends UpdateEvent
{
  /**
   * Property key for the referenced event.
   */
  private static final String UPDATE_EVENT = "UpdateEvent";

  public ProxyUpdateEvent(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * @return the referenced event.
   */
  @StarBeanProperty(display = "Event",
                    hint = "Set the event referenced by the event.",
                    index = 3,
                    editor = UpdateEventEditor.class)
  public UpdateEvent getUpdateEvent()
  {
    return (UpdateEvent)getClientServerObject(UPDATE_EVENT);
  }

  /**
   * Stores only a reference; the referenced event is not copied here.
   */
  public void setUpdateEvent(UpdateEvent e)
  {
    set(UPDATE_EVENT, e);
  }

  /**
    * Return the journal string for a child of this object.
    *
    * @param child The child for which we want the journal string.
    *
    * @return The journal string representing the child.
    */
   @Override
   public String journalChild(ClientServerObject child)
   {
     String j = asJournalSymbol() + ".";

     // When no event is set, getUpdateEvent() is null, so any non-null child is passed to super.
     if (child == getUpdateEvent())
     {
       j += "getUpdateEvent()";
     }
     else
       j = super.journalChild(child);

     return j;
   }
}
