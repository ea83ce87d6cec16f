/*
 * Keeps license preferences in their own properties file in the config directory: whether to
 * reserve each add-on license when a simulation is created or restored, whether to retry licenses,
 * and whether to release them after geometry import. The one instance is built when the class
 * loads. Its constructor may first copy the same keys out of the general settings file, then loads
 * settings and registers an observer. That observer calls initialize for each Simulation added as
 * a root object, which asks the simulation's add-on license reservation to initialize its
 * properties. Each getter and setter pair reads or writes one key through the inherited property
 * methods.
 */
package star.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.openide.util.HelpCtx;

import star.base.neo.BaseSettings;
import star.coremodule.ApplicationManager;
import star.coremodule.RootObjectsChangedNotifier;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * License settings.
 */
@StarBean(display = "Licensing",
          hint = "License Settings")
public class LicenseSettings extends BaseSettings
{
    /**
     * The singleton instance of this class.
     */
    private static LicenseSettings INSTANCE = new LicenseSettings();

    /**
     * Name of the settings file.
     */
    private static final String SETTINGS_FILE_NAME = "licSettings.props";

    /**
     * Header of the settings file.
     */
    private static final String SETTINGS_FILE_HEADER = " Simcenter STAR-CCM+ License Settings";

    /**
     * Keys for the license properties.
     */
    private static final String BATTERY_LICENSE_HOLD     = "batteryLicenseHold";
    /**
     * Each key string is written as-is into the properties file and is also the lookup key in the
     * general settings file during migration, so renaming one stops existing stored values from
     * being found.
     */
    private static final String STARICE_LICENSE_HOLD     = "stariceLicenseHold";
    private static final String JTOPEN_LICENSE_HOLD      = "JTOpenLicenseHold";
    private static final String CADEXCHANGE_LICENSE_HOLD = "CADExchangeLicenseHold";
    private static final String MEDINA_LICENSE_HOLD      = "MedinaLicenseHold";
    private static final String RETRY_LICENSES           = "RetryLicenses";
    private static final String RELEASE_LICENSES         = "ReleaseLicenses";

    /**
     * Returns the singleton instance.
     *
     * @return the singleton instance.
     */
    public static LicenseSettings getSingleton()
    {
        // INSTANCE is created in the static initializer, so the first use of the class runs the
        // constructor, including any migration and the observer registration.
        return INSTANCE;
    }

    /**
     * Constructor.
     */
    protected LicenseSettings()
    {
        // Only this settings file's own existence is checked; migration is considered solely when
        // it is absent.
        final File settingsFile = new File(getConfigDir(), getFileName());
        if (!settingsFile.exists())
        {
            // When checkFirstRun returns false, the old keys are copied out of the general
            // settings file; this happens before loadSettings below, so the migrated values are in
            // place when it runs.
            if (!checkFirstRun(getFileName()))
            {
                // transfer license properties from the general settings file if they exist
                backwardsCompatibility();
            }
        }
        loadSettings();
        // A new observer is registered each time this constructor runs; the static INSTANCE
        // accounts for one such run.
        ApplicationManager.getSingleton().addRootObjectsChangedObserver(
                new RootObjectObserver());
    }

    private static class RootObjectObserver extends
            RootObjectsChangedNotifier.NotifierReceiver
    {
        @SuppressWarnings("PMD.CompareObjectsWithEquals")
        @Override
        protected void rootObjectAdded(RootObject root)
        {
            // Root objects other than Simulation are ignored, and the work goes through
            // getSingleton() because this nested class is static and has no enclosing instance.
            if (root instanceof Simulation)
            {
                getSingleton().initialize((Simulation) root);
            }
        }
    }

    /**
     * Delegates entirely to the simulation's add-on license reservation and keeps no state here,
     * so it is called once per added simulation.
     */
    public void initialize(Simulation sim)
    {
        AddonLicenseReservation addonLicenseReservation =
                sim.getAddonLicenseReservation();
        addonLicenseReservation.initializeProperties();
    }

    /**
     * Returns the help context of this bean, for the help display.
     */
    public HelpCtx getHelpCtx()
    {
        return new HelpCtx(LicenseSettings.class);
    }

    /**
     * Returns the file name.
     *
     * @return the file name.
     */
    @Override
    protected String getFileName()
    {
        // The same name is used for the constructor's existence check and for the file written by
        // backwardsCompatibility.
        return SETTINGS_FILE_NAME;
    }

    /**
     * Returns a comment to be put in the file header.
     *
     * @return a comment to be included in the file header.
     */
    @Override
    protected String getComment()
    {
        return SETTINGS_FILE_HEADER;
    }

    @StarBeanProperty(display = "Reserve Battery Simulation Module License",
                      hint = "Checkout license on simulation creation/restore")
    public boolean isBatteryReserved()
    {
        // The reservation flags all pass false as the getProperty default.
        return getProperty(BATTERY_LICENSE_HOLD, false);
    }

    public void setBatteryReserved(boolean enabled)
    {
        putProperty(BATTERY_LICENSE_HOLD, enabled, false);
    }

    @StarBeanProperty(display = "Reserve ${Branding.STARICE_IN_CYLINDER_PRODUCT_NAME} License",
                      hint = "Checkout license on simulation creation/restore")
    public boolean isStariceReserved()
    {
        return getProperty(STARICE_LICENSE_HOLD, false);
    }

    public void setStariceReserved(boolean enabled)
    {
        putProperty(STARICE_LICENSE_HOLD, enabled, false);
    }

    @StarBeanProperty(display = "Reserve ${Branding.STAR_CCM_PRODUCT_NAME} ${Branding.CADX_JTOPEN} Reader License",
                      hint = "Checkout license on simulation creation/restore")
    public boolean isJTOpenReserved()
    {
        return getProperty(JTOPEN_LICENSE_HOLD, false);
    }

    public void setJTOpenReserved(boolean enabled)
    {
        putProperty(JTOPEN_LICENSE_HOLD, enabled, false);
    }

    @StarBeanProperty(display = "Reserve ${Branding.STAR_CCM_PRODUCT_NAME} ${Branding.CADX_CAD_EXCHANGE} License",
                      hint = "Checkout license on simulation creation/restore")
    public boolean isCADExchangeReserved()
    {
        return getProperty(CADEXCHANGE_LICENSE_HOLD, false);
    }

    public void setCADExchangeReserved(boolean enabled)
    {
        putProperty(CADEXCHANGE_LICENSE_HOLD, enabled, false);
    }

    @StarBeanProperty(display = "Reserve ${Branding.STAR_CCM_PRODUCT_NAME} ${Branding.CADX_MEDINA} Reader License",
                      hint = "Checkout license on simulation creation/restore")
    public boolean isMedinaReserved()
    {
        return getProperty(MEDINA_LICENSE_HOLD, false);
    }

    public void setMedinaReserved(boolean enabled)
    {
        putProperty(MEDINA_LICENSE_HOLD, enabled, false);
    }

    @StarBeanProperty(display = "Retry Licenses on Requiring Operations",
                      hint = "Retry licenses on requiring operations")
    public boolean isRetryLicenses()
    {
        // Unlike the reservation flags, this getter passes true as its default, while the setter
        // still passes false as putProperty's third argument.
        return getProperty(RETRY_LICENSES, true);
    }

    public void setRetryLicenses(boolean enabled)
    {
        putProperty(RETRY_LICENSES, enabled, false);
    }

    @StarBeanProperty(display = "Release Licenses After Geometry Import",
                      hint = "Release licenses after geometry import")
    public boolean isReleaseLicenses()
    {
        // Same pattern as RetryLicenses: the getter defaults to true and the setter passes false
        // as the third argument.
        return getProperty(RELEASE_LICENSES, true);
    }

    public void setReleaseLicenses(boolean release)
    {
        putProperty(RELEASE_LICENSES, release, false);
    }

    // Copies the license keys from the general settings file into this settings file
    private void backwardsCompatibility()
    {
        // The general settings file lives in the same config directory; only its name comes from
        // StarSettings.
        File f =
                new File(getConfigDir(), StarSettings.getSingleton().getFileName());

        FileInputStream is = null;
        FileOutputStream os = null;
        try
        {
            // Holds this instance's monitor across reading the general file and writing the new
            // one.
            synchronized (this)
            {
                // If the general file does not exist, nothing is written and the constructor's
                // loadSettings runs without a file of this name.
                if (f.exists())
                {
                    is = new FileInputStream(f);

                    Properties props = new Properties();
                    props.load(is);

                    // keys to transfer
                    String[] opts = new String[] { BATTERY_LICENSE_HOLD,
                                                   STARICE_LICENSE_HOLD,
                                                   JTOPEN_LICENSE_HOLD,
                                                   CADEXCHANGE_LICENSE_HOLD,
                                                   MEDINA_LICENSE_HOLD,
                                                   RETRY_LICENSES,
                                                   RELEASE_LICENSES };

                    Properties parProps = new Properties();

                    // Only keys that are present are copied, with their string values unchanged.
                    // For example, a general file with batteryLicenseHold=true,
                    // RetryLicenses=false and unrelated keys yields a new file holding just those
                    // two entries.
                    for (String o : opts)
                    {
                        if (props.containsKey(o))
                        {
                            parProps.put(o, props.getProperty(o));
                        }
                    }
                    // create the properties file
                    File of = new File(getConfigDir(), getFileName());
                    // The new file is written even when no key matched, and it then holds only the
                    // header. Once it exists, later constructions skip migration because of the
                    // existence check.
                    os = new FileOutputStream(of);

                    parProps.store(os, getComment());
                }
            }
        }
        catch (Exception ex)
        {
            // if we have an error during migration then just ignore it
        }
        finally
        {
            // Each stream is closed in its own try block, so a failure closing the input still
            // lets the output be closed; close errors are ignored, like migration errors.
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException ex)
                {
                    // ignore
                }
            }

            if (os != null)
            {
                try
                {
                    os.close();
                }
                catch (IOException ex)
                {
                    // ignore
                }
            }
        }
    }
}
