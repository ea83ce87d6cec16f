package star.vis.ui;

import java.beans.IntrospectionException;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.coremodule.StarBeanNode;
import star.vis.PeriodicRepeatIdealizationProxy;

/**
 * Node for PeriodicRepeatIdealizationProxy objects.
 */
public class PeriodicRepeatIdealizationProxyNode extends StarBeanNode {

    /**
     * Constructs a PeriodicRepeatIdealizationProxyNode object.
     *
     * @param proxy the proxy instance to be encapsulated.
     * @throws IntrospectionException if there is an internal error retrieving
     * bean information.
     */
    public PeriodicRepeatIdealizationProxyNode(PeriodicRepeatIdealizationProxy proxy) throws IntrospectionException {
        super(proxy);

        // Listen for changes to the underlying periodic repeat idealization
        proxy.getInstance().getPropertyChangeObservable().addObserver(new NeoObserver() {
            @Override
            public void update(NeoSubject subject, Object arg) {
                firePropertyChange("PeriodicIdealizationRepeatCount", null, arg);
            }
        });
    }
}
