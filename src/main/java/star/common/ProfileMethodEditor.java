/*
 * Property editor that fills a combo box with the profile methods a user may choose for a profile,
 * skipping hidden methods and by-part methods whose part does not allow per-part values.
 */
package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.openide.nodes.Node;

import star.coremodule.StarBeanNode;
import star.coremodule.beaninfo.NodeComboPropertyEditor;

/**
 * Allows you to specify the type of profile method and return
 * values in the drop-down menu.
 *
 */

public class ProfileMethodEditor extends NodeComboPropertyEditor {

    public ProfileMethodEditor() {
    }

    public Collection getOptions(Node node) {
        Object source = getSource();
        ProfileMethod method = (ProfileMethod)getValue();
        // With no current value, or when several nodes are edited at once, the profile is reached
        // through the node's own property value instead; any failure on that path returns an empty
        // list.
        if (method == null || source instanceof Node[] && ((Node[])getSource()).length > 1) {
            List<ProfileMethod> methods = new ArrayList<ProfileMethod>();
            Node.Property<?> prop = ((StarBeanNode)node).getProperty(property.getName());
            try {
                methods = getActiveMethods(((ProfileMethod)prop.getValue()).getProfile());
            } catch (Throwable e) {}
            return methods;
        } else {
            return getActiveMethods(method.getProfile());
        }
    }
   
    private List<ProfileMethod> getActiveMethods(Profile profile) {
        List<ProfileMethod> methods = new ArrayList<ProfileMethod>();
        for (ProfileMethod m : profile.getMethods()) {
            // A by-part method is offered only when it has a grouping manager whose model part
            // allows per-part values.
            boolean includeMethod = !(m instanceof ByPartProfileMethod);
            if (!includeMethod) {                
                PartGroupingManager mgr = ((ByPartProfileMethod)m).getGroupingManager();
                includeMethod = (mgr != null && mgr.getModelPart().getAllowPerPartValues());
            }
            if (includeMethod) {
                if (m.hide()) {
                    continue;
                }
                methods.add(m);
            }
        }
        return methods;
    }
}
