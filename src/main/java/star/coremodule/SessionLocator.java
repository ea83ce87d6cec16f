/*
 * Offers the settings of the shared NeoSessionLocator, its refresh interval and query
 * time-to-live, as editable bean properties, and owns the tree node that shows the located
 * servers. This class keeps no copy of those settings: each getter and setter reads from or writes
 * to the NeoSessionLocator singleton directly. One instance is kept in a static field;
 * getSingleton creates it lazily, and the constructor also stores itself there.
 */
package star.coremodule;

import java.beans.IntrospectionException;

import star.base.neo.NeoSessionLocator;
import star.coremodule.ui.SessionLocatorNode;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean
(display="Local Servers",
 hint="${Branding.STAR_CCM_PRODUCT_NAME} servers running on the network")
public class SessionLocator
{
    /* Private Data */
    static SessionLocator _singleton = null;
    // Built in the constructor with this instance as its bean, and kept for the object's whole
    // lifetime.
    private SessionLocatorNode _node;

    public static SessionLocator getSingleton()
        throws IntrospectionException
    {
        if (_singleton == null)
            _singleton = new SessionLocator();
        return _singleton;
    }

    public SessionLocator()
        throws IntrospectionException
    {
      // A direct construction replaces any earlier instance, so getSingleton then returns the
      // newest one.
      _singleton = this;
      _node = new SessionLocatorNode(this);
    }

    public SessionLocatorNode getSessionLocatorNode()
    {
        return _node;
    }

    /* Public Interface */

    @StarBeanProperty(
            display="Refresh Time",
            hint="Interval in milliseconds between updates")
    public int getRefresh()
    {
      // The value is in milliseconds and is always read live from the NeoSessionLocator singleton.
      return NeoSessionLocator.getSingleton().getRefreshTime();
    }

    public void setRefresh(int ms)
    {
      // The value is passed straight through with no range check in this class.
      NeoSessionLocator.getSingleton().setRefreshTime(ms);
    }

    @StarBeanProperty(
            expert=true,
            display="Time To Live",
            hint="Maximum network boundaries to send the query across")
    public int getTTL()
    {
      return NeoSessionLocator.getSingleton().getTTL();
    }

    public void setTTL(int ttl)
    {
      NeoSessionLocator.getSingleton().setTTL(ttl);
    }

}
