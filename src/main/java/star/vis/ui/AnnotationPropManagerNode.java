/*
 * Presents an AnnotationPropManager as a client-server manager node, with a typed accessor for the
 * manager held by the superclass.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.vis.AnnotationPropManager;

//------------------------------------------------------------------------------
public class AnnotationPropManagerNode extends ClientServerObjectManagerNode
{
    //--------------------------------------------------------------------------
    public AnnotationPropManagerNode(AnnotationPropManager propManager)
    throws IntrospectionException
    {
        super(propManager);
    }

    //--------------------------------------------------------------------------
    public AnnotationPropManager getAnnotationPropManager()
    {
        // Casts the superclass's bean back to AnnotationPropManager, which is the type the
        // constructor receives.
        return (AnnotationPropManager)this.getBean();
    }

}
