/*
 * Bean node for an ObjectInfo whose icon comes from ObjectIconFactory's shared instance, looked up
 * by the info's visual ID.
 */
package star.common.ui;

import java.awt.Image;
import java.beans.IntrospectionException;

import star.common.ObjectInfo;
import star.coremodule.StarBeanNode;

/**
 * <p>A ObjectInfoNode.</p>
 */
public class ObjectInfoNode extends StarBeanNode {
   
   public ObjectInfoNode(ObjectInfo objectInfo, boolean hasKids) throws IntrospectionException {
      
      super(objectInfo, hasKids);
   }

   @Override
   protected Image getUndecoratedIcon(int type) {
      ObjectInfo info = (ObjectInfo)getBean();
      // The type argument is ignored, so every icon size gets the same image.
      return ObjectIconFactory.getInstance().getObjectIconImage(info);
   }
}
