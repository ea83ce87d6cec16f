/*
 * Actor bound to a simulation boundary that asks its manager to refresh actors whenever the
 * boundary's "Region" property changes. The listener is registered through a NetBeans weak
 * wrapper, so the strong reference kept in chl is what keeps the listener alive while the actor
 * exists. kill drops both that reference and the boundary.
 */
package star.vis;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.util.WeakListeners;

import star.common.Boundary;
import star.locale.annotation.StarBean;

@StarBean(display="Boundary Part", hint="A boundary part")
public class BoundaryActor extends Actor
{
  private Boundary _boundary;

  public BoundaryActor(ActorManager manager, Boundary boundary)
  {
    super(manager, boundary);

    _boundary = boundary;
    chl = new BoundaryListener();
    // Registered weakly, so the boundary does not keep this actor reachable; listening lasts only
    // as long as chl is held.
    _boundary.addPropertyChangeListener(WeakListeners.propertyChange(chl, _boundary)); 
  }

  public void kill()
  {
    _boundary = null;
    chl = new BoundaryListener();
    chl = null;
  }

    
    /**
     * Holds the only strong reference to the registered listener.
     */
    private BoundaryListener chl = null;

    /***********************************************************************************************
     * add a PropertyChange Listener for Boundary
     */
    private class BoundaryListener implements PropertyChangeListener
    {

        @Override
        public void propertyChange(PropertyChangeEvent evt)
        {
            String pn = evt.getPropertyName();
            // Any property other than "Region" is ignored.
            if (pn.equals("Region"))
            {
                BoundaryActor.this.getManager().fireActorsChanged();
            }
        }

    }


    public Boundary getBoundary()
  {
    // Returns null once kill has run.
    return _boundary;
  }
}
