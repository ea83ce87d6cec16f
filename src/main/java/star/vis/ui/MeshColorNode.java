/*
 * Wraps a MeshColor as a bean node and passes every property change of its client-server object on
 * as a "MeshColor" change, with a null old value and the notification argument as the new value.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.coremodule.StarBeanNode;
import star.vis.MeshColor;

public class MeshColorNode extends StarBeanNode
{
    public MeshColorNode(MeshColor c) throws IntrospectionException 
    {
        super(c, false);
        c.getClientServerObject().getPropertyChangeObservable().addObserver(
            new NeoObserver()
            {
                @Override
                public void update(NeoSubject subject, Object arg) {
                    firePropertyChange("MeshColor", null, arg);
                }
            }
            
        );
    }
    
}
