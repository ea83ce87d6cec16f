/*
 * Provides a tree node for a shading angle proxy. The constructor subscribes to the proxied
 * instance's property changes and refires each one as a "ShadingAngle" property change, with null
 * as the old value and the notification argument as the new value.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.coremodule.StarBeanNode;
import star.vis.ShadingAngleProxy;

public class ShadingAngleProxyNode extends StarBeanNode {

    public ShadingAngleProxyNode(ShadingAngleProxy sap) throws IntrospectionException {
        super(sap);

        // forward property changes of the proxied instance as "ShadingAngle" changes
        NeoObserver observer = new NeoObserver() {
            @Override
            public void update(NeoSubject subject, Object arg) {
                ShadingAngleProxyNode.this.firePropertyChange("ShadingAngle", null, arg);
            }
        };

        sap.getInstance().getPropertyChangeObservable().addObserver(observer);
    }
}
