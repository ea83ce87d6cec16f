/*
 * Removes each selected annotation prop from its parent. The parent is cast to
 * AnnotationPropManager, so each prop must sit directly under such a manager.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.Iterator;

import star.locale.annotation.StarAction;
import star.vis.AnnotationProp;
import star.vis.AnnotationPropManager;

@StarAction(display = "&Remove")
public class RemoveAnnotationPropAction extends RootAction {
    public void performAction() {
        Collection c = lookupObjects(AnnotationProp.class);
        for (Iterator it = c.iterator(); it.hasNext();) {
            AnnotationProp source = (AnnotationProp) it.next();
            ((AnnotationPropManager) source.getParent()).remove(source);
        }
    }
}
