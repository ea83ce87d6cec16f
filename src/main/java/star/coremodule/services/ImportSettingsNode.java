package star.coremodule.services;

import java.beans.IntrospectionException;

import org.jdesktop.swingx.util.OS;

import star.coremodule.SettingsNode;
import star.coremodule.StarBeanNode;

/**
 * A bean node class for showing settings editor for import.
 */
public class ImportSettingsNode extends SettingsNode {
    /**
     * Constructor.
     */
    public ImportSettingsNode() throws IntrospectionException {
        // Wraps the shared singleton, so edits made through any node change the same settings that
        // every caller of getInstance reads.
        super(ImportSettings.getInstance());

        String iconBase = "star/coremodule/icons/Import.png";
        this.setIconBaseWithExtension(iconBase);
        // Solid Edge translator can only be changed on Windows.
        this.setPropertyWriteAllowed(ImportSettings.SOLID_EDGE_EXCHANGE_MODE, OS.isWindows());
    }


    /**
     * An instance creator for client code.
     *
     * @return A <code>ImportSettingsNode</code> instance.
     */
    public static StarBeanNode create() throws IntrospectionException {
        // Each call makes a new node over the same singleton.
        return new ImportSettingsNode();
    }

}
