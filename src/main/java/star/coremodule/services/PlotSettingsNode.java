package star.coremodule.services;

import java.beans.IntrospectionException;

import star.coremodule.SettingsNode;
import star.coremodule.StarBeanNode;

/**
 * A bean node class for showing settings editor for plots.
 */
public class PlotSettingsNode extends SettingsNode
{
    /**
     * Constructor.
     *
     * @throws IntrospectionException Exception thrown in case of a problem introspecting the bean of the node.
     */
    public PlotSettingsNode() throws IntrospectionException
    {
        // Wraps the shared singleton, so every node edits the one instance that getDefault
        // returns.
        super(PlotSettings.getDefault());

        String iconBase = "star/coremodule/icons/residualPlotIcon.gif";
        this.setIconBaseWithExtension(iconBase);
    }


    /**
     * An instance creator for client code.
     *
     * @return A <code>PlotSettingsNode</code> instance.
     *
     * @throws IntrospectionException Exception thrown in case of a problem introspecting the bean
     */
    public static StarBeanNode create() throws IntrospectionException
    {
        // Each call makes a new node, but all of them share the same PlotSettings instance.
        return new PlotSettingsNode();
    }

}
