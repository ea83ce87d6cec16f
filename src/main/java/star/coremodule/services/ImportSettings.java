/*
 * Holds the default B-rep translator for each CAD import format as one shared settings object
 * whose values the base class loads from and saves to a named props file. Each getter reads a
 * value under a string key and falls back to a fixed per-format translator, and each setter writes
 * under that same key. Solid Edge is fixed to TECH_SOFT_3D outside Windows, and the IFC and Other
 * setters always store a constant whatever they are given. getExchangeModes collects the current
 * values into one keyed property set.
 */
package star.coremodule.services;

import org.jdesktop.swingx.util.OS;
import org.openide.util.HelpCtx;

import star.base.neo.BaseSettings;
import star.base.neo.NeoProperty;
import star.common.Simulation;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.CadExchangeMode;

/**
 * Defines the user settings for CAD file import.
 */
@StarBean(
    display = "Import",
    hint = "Import Settings."
)
public class ImportSettings extends BaseSettings {
    /**
     * Set and read only through the accessor pair below and not stored under any property key
     * here, so it exists only in memory for as long as this shared instance lives.
     */
    private Simulation _simulation;

    /**
     * Built eagerly during class initialization, so the constructor and its file loading run the
     * first time the class is touched; getInstance then returns this same object to every caller,
     * including ImportSettingsNode.
     */
    private static ImportSettings INSTANCE = new ImportSettings();

    /**
     * Returned by getFileName, which checkFirstRun receives in the constructor and which the base
     * class uses to locate the stored settings.
     */
    private static final String SETTINGS_FILE_NAME = "ImportSettings.props";
    private static final String SETTINGS_FILE_HEADER = "Simcenter STAR-CCM+ Import Settings";

    /**
     * Each of these strings is at once the stored property key, the link in its getter's
     * annotation and the key in getExchangeModes, so renaming one leaves any value already saved
     * under the old key unread.
     */
    public static final String CATIA_V5_EXCHANGE_MODE = "CATIAV5";
    public static final String CATIA_V4_EXCHANGE_MODE = "CATIAV4";
    public static final String CGR_EXCHANGE_MODE = "CGR";
    public static final String NX_EXCHANGE_MODE = "NX";
    public static final String SOLID_EDGE_EXCHANGE_MODE = "SE";
    public static final String JT_EXCHANGE_MODE = "JT";
    public static final String SOLID_WORKS_EXCHANGE_MODE = "SW";
    public static final String INVENTOR_EXCHANGE_MODE = "INV";
    public static final String CREO_EXCHANGE_MODE = "CREO";
    public static final String STEP_EXCHANGE_MODE = "STEP";
    public static final String IGES_EXCHANGE_MODE = "IGES";
    public static final String ACIS_EXCHANGE_MODE = "ACIS";
    public static final String IFC_EXCHANGE_MODE = "IFC";
    public static final String OTHER_EXCHANGE_MODE = "Other";

    /**
     * Returns the instance of <code>ImportSettings</code>.
     */
    public static ImportSettings getInstance() {
        return INSTANCE;
    }

    /**
     * Constructor.
     */
    protected ImportSettings() {
        // Runs first-run handling for the settings file before loadSettings reads the stored
        // values into this object.
        checkFirstRun(getFileName());

        loadSettings();
    }

    /**
     * The help context is keyed on this class.
     */
    public HelpCtx getHelpCtx() {
        return new HelpCtx(ImportSettings.class);
    }

    @Override
    protected String getFileName() {
        return SETTINGS_FILE_NAME;
    }

    @Override
    protected String getComment() {
        return SETTINGS_FILE_HEADER;
    }

    /**
     * Gets the simulation.
     */
    public Simulation get_simulation() {
        return _simulation;
    }

    /**
     * Sets the simulation.
     *
     * @param val The simulation.
     */
    public void set_simulation(Simulation val) {
        _simulation = val;
    }

    /**
     * The index values fall into bands: 10–12, 20–22, 30–32, 40–43 and 50.
     */
    @StarBeanProperty(
            display = "CATIA V5",
            index = 10,
            hint = "Set the default B-rep exchange translator for CATIA V5 file import.",
            link = CATIA_V5_EXCHANGE_MODE
    )
    public CadExchangeMode getCatiaV5ExchangeMode() {
        // The third argument is the fallback used when nothing is stored under the key.
        // SIEMENS_ADAPTER serves CATIA V5 and V4, NX, JT, SolidWorks, Inventor, Creo, STEP, ACIS
        // and IFC; TECH_SOFT_3D serves CGR, Solid Edge, IGES and Other.
        return this.getProperty(
            CATIA_V5_EXCHANGE_MODE,
            CadExchangeMode.class,
            CadExchangeMode.SIEMENS_ADAPTER
        );
    }

    public void setCatiaV5ExchangeMode(CadExchangeMode val) {
        this.putProperty(
            CATIA_V5_EXCHANGE_MODE,
            val
        );
    }

    @StarBeanProperty(
            display = "CATIA V4",
            index = 11,
            hint = "Set the default B-rep exchange translator for CATIA V4 file import.",
            link = CATIA_V4_EXCHANGE_MODE
    )
    public CadExchangeMode getCatiaV4ExchangeMode() {
        return this.getProperty(
            CATIA_V4_EXCHANGE_MODE,
            CadExchangeMode.class,
            CadExchangeMode.SIEMENS_ADAPTER
        );
    }

    public void setCatiaV4ExchangeMode(CadExchangeMode val) {
        this.putProperty(
            CATIA_V4_EXCHANGE_MODE,
            val
        );
    }

    @StarBeanProperty(
            display = "CGR",
            index = 12,
            hint = "Set the default B-rep exchange translator for CGR file import.",
            link = CGR_EXCHANGE_MODE
    )
    public CadExchangeMode getCgrExchangeMode() {
        return this.getProperty(
            CGR_EXCHANGE_MODE,
            CadExchangeMode.class,
            CadExchangeMode.TECH_SOFT_3D
        );
    }

    public void setCgrExchangeMode(CadExchangeMode val) {
        this.putProperty(
            CGR_EXCHANGE_MODE,
            val
        );
    }

    @StarBeanProperty(
            display = "NX",
            index = 20,
            hint = "Set the default B-rep exchange translator for NX file import.",
            link = NX_EXCHANGE_MODE
    )
    public CadExchangeMode getNxExchangeMode() {
        return this.getProperty(
            NX_EXCHANGE_MODE,
            CadExchangeMode.class,
            CadExchangeMode.SIEMENS_ADAPTER
        );
    }

    public void setNxExchangeMode(CadExchangeMode val) {
        this.putProperty(
            NX_EXCHANGE_MODE,
            val
        );
    }

    @StarBeanProperty(
            display = "Solid Edge",
            index = 21,
            hint = "Set the default B-rep exchange translator for Solid Edge file import.",
            link = SOLID_EDGE_EXCHANGE_MODE
    )
    public CadExchangeMode getSolidEdgeExchangeMode() {
        // On Windows the stored value is used, with TECH_SOFT_3D as the fallback. On any other
        // system TECH_SOFT_3D is returned without reading the file, so a value saved on Windows
        // has no effect there.
        if (OS.isWindows()) {
            return this.getProperty(
                SOLID_EDGE_EXCHANGE_MODE,
                CadExchangeMode.class,
                CadExchangeMode.TECH_SOFT_3D
            );
        }
        else {
            // ImportSettingsNode also turns off editing of this key when not on Windows, which
            // matches this fixed result.
            return CadExchangeMode.TECH_SOFT_3D;
        }
    }

    public void setSolidEdgeExchangeMode(CadExchangeMode val) {
        // Outside Windows the argument is ignored and TECH_SOFT_3D is written, replacing whatever
        // was stored. For example, calling this with SIEMENS_ADAPTER on Linux stores TECH_SOFT_3D,
        // and a later read on Windows then also sees TECH_SOFT_3D.
        if (OS.isWindows()) {
            this.putProperty(
                    SOLID_EDGE_EXCHANGE_MODE,
                    val
            );
        }
        else {
            this.putProperty(
                    SOLID_EDGE_EXCHANGE_MODE,
                    CadExchangeMode.TECH_SOFT_3D
            );
        }
    }

    @StarBeanProperty(
            display = "JT",
            index = 22,
            hint = "Set the default B-rep exchange translator for JT file import.",
            link = JT_EXCHANGE_MODE
    )
    public CadExchangeMode getJtExchangeMode() {
        return this.getProperty(
            JT_EXCHANGE_MODE,
            CadExchangeMode.class,
            CadExchangeMode.SIEMENS_ADAPTER
        );
    }

    public void setJtExchangeMode(CadExchangeMode val) {
        this.putProperty(
            JT_EXCHANGE_MODE,
            val
        );
    }

    @StarBeanProperty(
            display = "SolidWorks",
            index = 30,
            hint = "Set the default B-rep exchange translator for SolidWorks file import.",
            link = SOLID_WORKS_EXCHANGE_MODE
    )
    public CadExchangeMode getSolidWorksExchangeMode() {
        return this.getProperty(
            SOLID_WORKS_EXCHANGE_MODE,
            CadExchangeMode.class,
            CadExchangeMode.SIEMENS_ADAPTER
        );
    }


    public void setSolidWorksExchangeMode(CadExchangeMode val) {
        this.putProperty(
            SOLID_WORKS_EXCHANGE_MODE,
            val
        );
    }

    @StarBeanProperty(
            display = "Inventor",
            index = 31,
            hint = "Set the default B-rep exchange translator for Inventor file import.",
            link = INVENTOR_EXCHANGE_MODE
    )
    public CadExchangeMode getInventorExchangeMode() {
        return this.getProperty(
            INVENTOR_EXCHANGE_MODE,
            CadExchangeMode.class,
            CadExchangeMode.SIEMENS_ADAPTER
        );
    }

    public void setInventorExchangeMode(CadExchangeMode val) {
        this.putProperty(
            INVENTOR_EXCHANGE_MODE,
            val
        );
    }

    @StarBeanProperty(
            display = "Creo",
            index = 32,
            hint = "Set the default B-rep exchange translator for Creo file import.",
            link = CREO_EXCHANGE_MODE
    )
    public CadExchangeMode getCreoExchangeMode() {
        return this.getProperty(
            CREO_EXCHANGE_MODE,
            CadExchangeMode.class,
            CadExchangeMode.SIEMENS_ADAPTER
        );
    }

    public void setCreoExchangeMode(CadExchangeMode val) {
        this.putProperty(
            CREO_EXCHANGE_MODE,
            val
        );
    }

    @StarBeanProperty(
            display = "STEP",
            index = 40,
            hint = "Set the default B-rep exchange translator for STEP file import.",
            link = STEP_EXCHANGE_MODE
    )
    public CadExchangeMode getStepExchangeMode() {
        return this.getProperty(
            STEP_EXCHANGE_MODE,
            CadExchangeMode.class,
            CadExchangeMode.SIEMENS_ADAPTER
        );
    }

    public void setStepExchangeMode(CadExchangeMode val) {
        this.putProperty(
            STEP_EXCHANGE_MODE,
            val
        );
    }

    @StarBeanProperty(
            display = "IGES",
            index = 41,
            hint = "Set the default B-rep exchange translator for IGES file import.",
            link = IGES_EXCHANGE_MODE
    )
    public CadExchangeMode getIgesExchangeMode() {
        return this.getProperty(
            IGES_EXCHANGE_MODE,
            CadExchangeMode.class,
            CadExchangeMode.TECH_SOFT_3D
        );
    }

    public void setIgesExchangeMode(CadExchangeMode val) {
        this.putProperty(
            IGES_EXCHANGE_MODE,
            val
        );
    }

    @StarBeanProperty(
            display = "ACIS",
            index = 42,
            hint = "Set the default B-rep exchange translator for ACIS file import.",
            link = ACIS_EXCHANGE_MODE
    )
    public CadExchangeMode getAcisExchangeMode() {
        return this.getProperty(
            ACIS_EXCHANGE_MODE,
            CadExchangeMode.class,
            CadExchangeMode.SIEMENS_ADAPTER
        );
    }

    public void setAcisExchangeMode(CadExchangeMode val) {
        this.putProperty(
            ACIS_EXCHANGE_MODE,
            val
        );
    }

    /**
     * Marked readOnly, like Other below. Its setter only ever stores one fixed value.
     */
    @StarBeanProperty(
            display = "IFC",
            index = 43,
            hint = "Set the default B-rep exchange translator for IFC file import.",
            link = IFC_EXCHANGE_MODE,
            readOnly = true
    )
    public CadExchangeMode getIfcExchangeMode() {
        return this.getProperty(
            IFC_EXCHANGE_MODE,
            CadExchangeMode.class,
            CadExchangeMode.SIEMENS_ADAPTER
        );
    }

    /**
     * The argument is ignored and SIEMENS_ADAPTER is always stored. For example, passing
     * TECH_SOFT_3D still leaves SIEMENS_ADAPTER under the IFC key, so the getter can only return
     * something else if a different value was already loaded from the file.
     */
    public void setIFCExchangeMode(CadExchangeMode val) {
        this.putProperty(
            IFC_EXCHANGE_MODE,
            CadExchangeMode.SIEMENS_ADAPTER
        );
    }

    @StarBeanProperty(
            display = "Other",
            index = 50,
            hint = "Set the default B-rep exchange translator for all other types of file import.",
            link = OTHER_EXCHANGE_MODE,
            readOnly = true
    )
    public CadExchangeMode getOtherExchangeMode() {
        return this.getProperty(
            OTHER_EXCHANGE_MODE,
            CadExchangeMode.class,
            CadExchangeMode.TECH_SOFT_3D
        );
    }

    /**
     * The argument is ignored and TECH_SOFT_3D is always stored, which matches this key's getter
     * fallback.
     */
    public void setOtherExchangeMode(CadExchangeMode val) {
        this.putProperty(
            OTHER_EXCHANGE_MODE,
            CadExchangeMode.TECH_SOFT_3D
        );
    }

    /**
     * Builds a new NeoProperty on every call with thirteen entries, from CATIA V5 through IFC,
     * each keyed by its constant and filled through its getter. The getters apply their fallbacks
     * and the Solid Edge platform rule; for example, on Linux the SE entry is always TECH_SOFT_3D.
     * The Other key is not among the entries.
     */
    public NeoProperty getExchangeModes() {
        NeoProperty modes = new NeoProperty();

        modes.put(CATIA_V5_EXCHANGE_MODE,getCatiaV5ExchangeMode());
        modes.put(CATIA_V4_EXCHANGE_MODE,getCatiaV4ExchangeMode());
        modes.put(CGR_EXCHANGE_MODE,getCgrExchangeMode());
        modes.put(NX_EXCHANGE_MODE,getNxExchangeMode());
        modes.put(SOLID_EDGE_EXCHANGE_MODE,getSolidEdgeExchangeMode());
        modes.put(JT_EXCHANGE_MODE,getJtExchangeMode());
        modes.put(SOLID_WORKS_EXCHANGE_MODE,getSolidWorksExchangeMode());
        modes.put(INVENTOR_EXCHANGE_MODE,getInventorExchangeMode());
        modes.put(CREO_EXCHANGE_MODE,getCreoExchangeMode());
        modes.put(STEP_EXCHANGE_MODE,getStepExchangeMode());
        modes.put(IGES_EXCHANGE_MODE,getIgesExchangeMode());
        modes.put(ACIS_EXCHANGE_MODE,getAcisExchangeMode());
        modes.put(IFC_EXCHANGE_MODE,getIfcExchangeMode());

        // The caller receives a new object, so changing it does not alter the stored settings.
        return modes;
    }
}
