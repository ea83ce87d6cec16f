package star.coremodule.actions;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.openide.util.HelpCtx;
import org.openide.util.datatransfer.NewType;

import star.common.Boundary;
import star.common.InterfaceBoundary;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

/**
 * Action for creating a boundary-based hub interface.
 * 
 */
@StarAction(display = "Create &Hub Interface")
public class CreateBoundaryBasedHubInterfaceAction extends NewObjectAction {
  
  /**
   * Localized name, used both as the name of the offered new type and as the name given to the
   * created hub interface.
   */
  @StarField("Hub") private static final String HUB_INTERFACE_NAME
                  = Localizer.getField("HUB_INTERFACE_NAME");
  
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
      boolean atleastOneShellEdgeBoundary = false;
      
      
      Iterator<Boundary> it = bnds.iterator();
      while(it.hasNext()) {
        Boundary boundary = it.next();
        
        // we cannot produce a hub interface in cases the following is true for any of the boundaries
        // 1) the boundary is also an interface boundary
        // 2) the boundary is not a shell region boundary
        if((boundary instanceof InterfaceBoundary) ||
          (!boundary.getRegion().isShellRegion())) {
          // One disqualifying boundary disables the action whatever the others are, so the scan
          // stops here.
          super.setEnabled(false);
          return;
        }
        
        // keep track whether there is at leaast one boundary which is a shell edge boundary
        if(boundary.isShellEdge()) {
          atleastOneShellEdgeBoundary = true;
        }
      }
      
      super.setEnabled(atleastOneShellEdgeBoundary);
    }
  }
  
  /**
   * Offers a single hub-interface type built from the boundaries selected right now.
   */
  protected NewType[] getTypes() {
    Collection<Boundary> bnds = lookupObjects(Boundary.class);
    NewType[] newTypes = new NewType[] {
      new HubInterfaceType(bnds)
    };
    return newTypes;
  }
  
  private class HubInterfaceType extends NewType {
    private Vector<Boundary> _bnds;
    
    protected HubInterfaceType(Collection<Boundary> bnds)
    {
      // The selection is copied into its own Vector, so later selection changes do not alter what
      // create() uses.
      _bnds = new Vector<Boundary> (bnds);
    }
    
    public HelpCtx getHelpCtx() {
      return new HelpCtx("New" + this.getName());
    }
    
    public String getName() {
      return HUB_INTERFACE_NAME;
    }
    
    public void create() {
       // The simulation is reached through the first copied boundary; firstElement() throws on an
       // empty copy.
       _bnds.firstElement().getSimulation().getInterfaceManager().createBoundaryBasedHubInterface(_bnds, getName());
    }
  }
    
}
