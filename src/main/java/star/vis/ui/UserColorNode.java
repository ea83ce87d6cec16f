/*
 * Tree node for a user color; it observes the color's client-server object and re-fires each
 * change as a Color property change on the node.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.base.neo.ClientServerObject;
import star.base.neo.CsoProvider;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.coremodule.StarBeanNode;
import star.vis.UserColor;

/**
 * Node representing a UserColor
 */
public class UserColorNode extends StarBeanNode implements CsoProvider
{

    public UserColorNode(final UserColor userColor) throws IntrospectionException
    {
        super(userColor, false);

        this.getClientServerObject().getPropertyChangeObservable().addObserver(
            new NeoObserver()
            {
                public void update(final NeoSubject leaf, final Object info)
                {
                    //refire the change as a "Color" property change of this node
                    firePropertyChange("Color", null, info);
                }
            });

    }

    public UserColor getUserColor()
    {
        return (UserColor)this.getBean();
    }

    @Override
    public ClientServerObject getClientServerObject()
    {
        // Taken from the wrapped UserColor, so the observer registered in the constructor watches
        // that color's object.
        return this.getUserColor().getClientServerObject();
    }
}
