/*
 * Opens the property customizer for the simulation iterator's auto-export settings. The action is
 * wrapped in a bean node that carries this action's icon.
 */
package star.coremodule.actions;

import java.beans.IntrospectionException;

import org.openide.ErrorManager;

import star.common.AutoExport;
import star.coremodule.StarBeanNode;
import star.coremodule.StarBeanNodeInstantiator;
import star.locale.annotation.StarAction;

@StarAction(display = "Auto Export...")
public class AutoExportAction
    extends ActiveSimulationAction
{
    public AutoExportAction() {
    }

    public void performAction()
    {
        try
        {
            // Follows simulation, then its iterator, then the auto-export object.
            AutoExport autoExport =
                getSimulationProcessObject().getSimulation().getSimulationIterator().getAutoExport();

            // Node creation can throw IntrospectionException. The exception goes to the default
            // ErrorManager, and no customizer is shown.
            StarBeanNode autoExportNode = StarBeanNodeInstantiator.createNode(autoExport);
            autoExportNode.setIconBaseWithExtension(iconResource());
            autoExportNode.displayCustomizer();
        }
        catch (IntrospectionException e)
        {
            ErrorManager.getDefault().notify(e);
        }
    }

    protected String iconResource()
    {
        return "star/coremodule/actions/icons/AutoExport.png";
    }

    /**
     * Stays disabled in the student version, whatever enabled is requested.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled && !isStudentVersion());
    }
}
