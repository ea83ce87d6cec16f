/*
 * Builds a "Compare with" submenu listing other root process objects whose application type equals
 * the current one's. Choosing an entry opens a comparison of the two root objects through
 * CreateComparisonView.
 */
package star.coremodule.comparetool;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.util.lookup.Lookups;

import star.base.neo.ClientServerObject;
import star.coremodule.RootProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display="Compare", changeType=StarAction.ChangeType.ReadOnlyModel)
public class DiffRootObjectAction extends DiffClientServerObjectAction  {
    
    @StarField("Compare with %1$s")
    private static final String ROOT_MENU_NAME=Localizer.getField("ROOT_MENU_NAME");
    private CreateComparisonView comparisonView=new CreateComparisonView(true);
    
    @Override
    protected JComponent[] getMenuPresenters() {
        // The name placeholder is filled with an empty string, which gives the plain submenu
        // title.
        JMenu m= new JMenu(String.format(ROOT_MENU_NAME , ""));
        RootProcessObject rpo=getRootProcessObject();
        Set<RootProcessObject> rootObjects = getRootObjects();
        if (rootObjects.isEmpty()) {
            m.setEnabled(false);
        } else {
            String applicationType=rpo.getApplication().getApplicationType();
            for (RootProcessObject rootObj : rootObjects) {
                if(isValidApplicationType(rootObj, applicationType)){
                    // Each item carries its own context with the current and the chosen root
                    // process object, which performAction reads back through lookupCSOs.
                    JMenuItem item = new JMenuItem(createContextAwareInstance(Lookups.fixed(new Object[] {rpo, rootObj})));
                    item.setText(rootObj.getName());
                    m.add(item);
                }
            }
        }
        return new JComponent[]{m};
    }

    @Override
    public void performAction() {
        comparisonView.createDiffPanel(lookupCSOs());
    }

    private LinkedHashSet<ClientServerObject> lookupCSOs() {
        // The set keeps the order in which the lookup returns the objects and drops a root object
        // that appears twice.
        return lookupObjects(RootProcessObject.class).stream().map(RootProcessObject::getRootObject).collect(Collectors.toCollection(LinkedHashSet::new));
    }
    
    private boolean isValidApplicationType(RootProcessObject rootObject, String applicationType) {
        return rootObject.getApplication().getApplicationType().equals(applicationType);
    }

}
