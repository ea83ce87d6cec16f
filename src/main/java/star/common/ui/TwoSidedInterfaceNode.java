/*
 * Tree node for a two-sided interface that chooses which objects to show beneath it according to
 * the interface's concrete type.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoSubject;
import star.common.BoundaryInterface;
import star.common.DirectRegionInterface;
import star.common.IndirectRegionInterface;
import star.common.TwoSidedInterface;

public class TwoSidedInterfaceNode extends InterfaceNode {
    
    protected TwoSidedInterface _interface;
    private NeoSubject _interfaceObservable;
    private NeoSubject _region0Observable;
    private NeoSubject _region1Observable;
        
    /**
     * getRegion0 and getRegion1 must return non-null regions here, because their type-change
     * observables are read immediately.
     */
    public TwoSidedInterfaceNode(TwoSidedInterface anInterface) throws IntrospectionException {
        super(anInterface);
        
        _interface = anInterface;
        _interfaceObservable = _interface.getTypeChangeObservable();
        _region0Observable = _interface.getRegion0().getTypeChangeObservable();
        _region1Observable = _interface.getRegion1().getTypeChangeObservable();
    }
    
    /**
     * A BoundaryInterface shows what the superclass returns. A direct or indirect region interface
     * shows a new Vector holding region 0 and then region 1. Any other type, or a null interface,
     * yields null.
     */
    public Collection<ClientServerObject> getObjectsToDisplay() {
        Collection<ClientServerObject> ret = null;
        if(_interface != null) {
            if(_interface instanceof BoundaryInterface) {
                ret = super.getObjectsToDisplay();
            } else if(_interface instanceof DirectRegionInterface) {
                ret = new Vector<ClientServerObject>();
                DirectRegionInterface dri = (DirectRegionInterface)_interface;
                ret.add(dri.getRegion0());
                ret.add(dri.getRegion1());
            } else if(_interface instanceof IndirectRegionInterface) {
                ret = new Vector<ClientServerObject>();
                IndirectRegionInterface iri = (IndirectRegionInterface)_interface;
                ret.add(iri.getRegion0());
                ret.add(iri.getRegion1());
            }
        }
        return ret;
    }
}
