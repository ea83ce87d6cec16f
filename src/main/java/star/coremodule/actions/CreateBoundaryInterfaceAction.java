/*
 * Creates an interface between exactly two boundaries. setEnabled allows enabling only for two
 * boundaries, neither already an InterfaceBoundary, that share the same topology enum. getTypes
 * offers one BoundaryInterfaceType for that pair, or an empty array otherwise. Its create call
 * asks the first boundary's simulation interface manager to build the interface under the
 * localized name.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.Iterator;

import org.openide.util.HelpCtx;
import org.openide.util.datatransfer.NewType;

import star.common.Boundary;
import star.common.InterfaceBoundary;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

/**
 * Action class for creating a new boundary interface.
 * 
 */
@StarAction(display = "Create &Interface")
public class CreateBoundaryInterfaceAction extends NewObjectAction {
  
  /**
   * Localized default name, returned by getName and also used to form the "New…" help id.
   */
  @StarField("Interface") private static final String INTERFACE_NAME
                  = Localizer.getField("INTERFACE_NAME");
  
  public HelpCtx getHelpCtx() {
    return new HelpCtx(getClass());
  }
    
  protected String iconResource()
  {
    return "star/coremodule/actions/icons/InterfacesActionIcon.gif";
  }
  
  /**
   * Determines whether or not we should be enabled
   */
  public void setEnabled(boolean enabled) {    
    if(!enabled) {
      super.setEnabled(enabled);
    } else {
      
      Collection<Boundary> bnds = lookupObjects(Boundary.class);
      Iterator<Boundary> it = bnds.iterator();
      
      boolean result = true;
      // Example: one or three boundaries disable the action. Two non-interface boundaries with
      // equal topology enable it.
      if (bnds.size() == 2) {
        // Calling next() twice is only valid because the size was just checked to be exactly 2.
        Boundary boundary0 = it.next();
        Boundary boundary1 = it.next();  
        if (boundary0 instanceof InterfaceBoundary || boundary1 instanceof InterfaceBoundary)
          result = false;
        else if (boundary0.getToplogyEnum() != boundary1.getToplogyEnum())
          result = false;
      } else {
         result = false;
      }
     
      super.setEnabled(result);
    }
  }
  
  protected NewType[] getTypes() {
    Collection<Boundary> bnds = lookupObjects(Boundary.class);
    Iterator<Boundary> it = bnds.iterator();
    NewType[] newTypes = null;
    
    // Rechecks the count on its own rather than relying on setEnabled, and returns no types
    // instead of failing when there are not exactly two boundaries.
    if (bnds.size() == 2) {
      Boundary boundary0 = it.next();
      Boundary boundary1 = it.next();  
      newTypes = new NewType[] {
        new BoundaryInterfaceType(boundary0, boundary1)
      };
    } else {
      newTypes = new NewType[0];
    }
    return newTypes;
  }
  
  /**
   * Holds the boundary pair captured when getTypes ran; the simulation is taken from _b0 alone.
   */
  private class BoundaryInterfaceType extends NewType {
    private Boundary _b0;
    private Boundary _b1;
    
    protected BoundaryInterfaceType(Boundary b0, Boundary b1)
    {
      _b0 = b0;
      _b1 = b1;
    }
    
    public HelpCtx getHelpCtx() {
      return new HelpCtx("New" + this.getName());
    }
    
    public String getName() {
      return INTERFACE_NAME;
    }
    
    public void create() {
      _b0.getSimulation().getInterfaceManager().createBoundaryInterface(_b0, _b1, getName());
    }
  }
    
}
