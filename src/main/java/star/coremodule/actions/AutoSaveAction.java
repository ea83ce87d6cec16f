/*
 * Opens the property customizer for the simulation iterator's auto-save settings. The action is
 * wrapped in a bean node that carries this action's icon and, unlike auto export, has no
 * student-version restriction.
 */
package star.coremodule.actions;

import java.beans.IntrospectionException;

import org.openide.ErrorManager;

import star.common.AutoSave;
import star.coremodule.StarBeanNode;
import star.coremodule.StarBeanNodeInstantiator;
import star.locale.annotation.StarAction;

@StarAction(display = "Auto Save...")
public class AutoSaveAction
    extends SimulationAction
{
    public AutoSaveAction() {
    }

    public void performAction()
    {
        try
        {
            // Follows simulation, then its iterator, then the auto-save object.
            AutoSave autoSave =
                getSimulationProcessObject().getSimulation().getSimulationIterator().getAutoSave();

            // If node creation throws IntrospectionException, it is reported through the default
            // ErrorManager and no customizer opens.
            StarBeanNode autoSaveNode = StarBeanNodeInstantiator.createNode(autoSave);
            autoSaveNode.setIconBaseWithExtension(iconResource());
            autoSaveNode.displayCustomizer();
        }
        catch (IntrospectionException e)
        {
            ErrorManager.getDefault().notify(e);
        }
    }

    protected String iconResource()
    {
        return "star/coremodule/actions/icons/AutoSave.png";
    }
}
