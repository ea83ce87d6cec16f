/*
 * Wraps the single settings object returned by StarSettings.getSingleton() in a settings tree node
 * with a fixed simulation icon, and create() builds a new node of this kind on each call.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.common.StarSettings;
import star.coremodule.SettingsNode;
import star.coremodule.StarBeanNode;

/**
 * Visual node wrapper for 
 * {@link star.common.StarSettings Settings} objects.
 */
public class StarSettingsNode extends SettingsNode {
    /**
     * Constructor.
     *
     */
    public StarSettingsNode() throws IntrospectionException {
        super(StarSettings.getSingleton());
        setIconBaseWithExtension("star/coremodule/icons/SimulationDefaultIcon.png");
    }

    public static StarBeanNode create() throws IntrospectionException {
        return new StarSettingsNode();
    }
}
