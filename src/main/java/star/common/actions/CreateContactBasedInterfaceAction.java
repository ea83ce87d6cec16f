/*
 * Creates a boundary interface from the part surface contacts currently selected. setEnabled
 * allows this only when every selected contact joins surfaces whose boundaries belong to the same
 * two regions, in either order. getTypes wraps the selection in a NewType, whose create() hands a
 * copy of the contacts and the localized name to the interface manager. The NewType constructor
 * expects a non-empty selection whose first contact's surface has a boundary with a region.
 */
package star.common.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.openide.util.HelpCtx;
import org.openide.util.datatransfer.NewType;

import star.common.Boundary;
import star.common.PartSurface;
import star.common.PartSurfaceContact;
import star.common.Region;
import star.common.Simulation;
import star.coremodule.actions.NewObjectAction;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display="Create &Interface")
public class CreateContactBasedInterfaceAction extends NewObjectAction
{
    public HelpCtx getHelpCtx()
    {
        return new HelpCtx(this.getClass());
    }
    
    protected String iconResource()
    {
        return "star/coremodule/actions/icons/InterfacesActionIcon.gif";
    }
    
    public void setEnabled(boolean enabled)
    {
        if (!enabled)
            super.setEnabled(enabled);
        else
        {
            // An empty selection leaves e false, so the action stays disabled.
            Collection<PartSurfaceContact> contacts =
                    lookupObjects(
                    PartSurfaceContact.class);
            boolean e = false;
            if (contacts.size() > 0)
            {
                // vero se tutte le contact hanno le superfici distribuite su gli
                // stessi due boundary
                Iterator<PartSurfaceContact> it = contacts.iterator();
                PartSurfaceContact c0 = it.next();
                
                // The first contact fixes the region pair. A surface without a boundary yields a
                // null region, which disables the action.
                Region r0 = getAssociatedRegion(c0.getPartSurface0());
                Region r1 = getAssociatedRegion(c0.getPartSurface1());
                e = r0 != null && r1 != null;
                
                // Each further contact must match the pair by identity, either same or swapped.
                // With r0=A and r1=B, a contact on (B,A) passes, but (A,C) sets e to false and
                // ends the loop.
                while (it.hasNext() && e)
                {
                    PartSurfaceContact ci = it.next();
                    
                    Region r0i = getAssociatedRegion(ci.getPartSurface0());
                    Region r1i = getAssociatedRegion(ci.getPartSurface1());
                
                    if ((r0i == r0 && r1i == r1)
                        || (r0i == r1 && r1i == r0))
                        ; // ok
                    else
                        e = false;
                }
            }
            super.setEnabled(e);
        }
    }
    
    /**
     * Returns null when the surface has no boundary.
     */
    private Region getAssociatedRegion(PartSurface ps)
    {
        Boundary b = ps.getBoundary();
        
        return b == null ? null : b.getRegion();
    }
    
    protected NewType[] getTypes()
    {
        // The selection is read at the moment the types are requested and handed to the
        // constructor.
        return new NewType[] {
            new ContactBasedInterfaceType(
                    (Collection)lookupObjects(PartSurfaceContact.class))
        };
    }
    
    /**
     * Localized default name. It is used both as the new interface's name and in the help id.
     */
    @StarField("Interface")
    private static final String INTERFACE_NAME =
        Localizer.getField("INTERFACE_NAME");
        
    private class ContactBasedInterfaceType extends NewType
    {
        /**
         * Taken from the first contact's region; create() uses it to reach the interface manager.
         */
        private Simulation _simulation;
        private Collection<PartSurfaceContact> _contacts;
        
        protected ContactBasedInterfaceType(Collection<PartSurfaceContact> contacts)
        {
            // controlli già eseguiti nella setEnabled
            Iterator<PartSurfaceContact> it = contacts.iterator();
            PartSurfaceContact c0 = it.next();
        
            Region r0 = getAssociatedRegion(c0.getPartSurface0());
            _simulation = r0.getSimulation();
            // Copied into a new list, so later changes to the passed collection do not alter what
            // create() uses.
            _contacts = new ArrayList<PartSurfaceContact>(contacts);
        }
        
        public HelpCtx getHelpCtx()
        {
            // The help id is "New" followed by the localized name.
            return new HelpCtx("New" + getName());
        }
        
        public String getName()
        {
            return INTERFACE_NAME;
        }
        
        public void create()
        {
            // tutte le contact hanno le superfici distribuite su gli
            // stessi due boundary
            _simulation.getInterfaceManager().createBoundaryInterface(_contacts, getName());
        }
    }
}
