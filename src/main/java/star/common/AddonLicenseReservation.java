/*
 * Tracks which add-on licenses to reserve and whether to retry or release licenses, each kept as a
 * boolean server property. initializeProperties fills properties that are still false from the
 * LicenseSettings singleton: retry and release unless notifyOverride has set an override, and the
 * five add-on features only when no-reserve is off and askAddonLicense accepts that feature. Each
 * add-on setter stores its value with setSilently and then writes its own journal entry. Turning
 * off the StarIce reservation is refused while the simulation has a perspective with ID
 * c-starice-create open.
 */
package star.common;

import java.util.Collection;

import org.netbeans.core.api.multiview.MultiViewPerspective;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoGui;
import star.base.neo.NeoProperty;
import star.common.ui.SimulationProcessNode;
import star.common.ui.SimulationProcessNodeManager;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean
public class AddonLicenseReservation extends LicenseReservation
{

    public AddonLicenseReservation(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Set by notifyOverride; while true, initializeProperties no longer copies the global setting
     * into the matching property.
     */
    private boolean overrideRetry = false;
    private boolean overrideRelease = false;

    public void initializeProperties()
    {
        // Only a false value is replaced, so a true value is kept. Example: retry false, settings
        // true and no override gives true, but after notifyOverride with OverrideRetry true the
        // property stays false.
        if ( !getRetryLicenses() && !overrideRetry)
        {
            setRetryLicenses(LicenseSettings.getSingleton().isRetryLicenses());
        }
        if ( !getReleaseLicenses() && !overrideRelease)
        {
            setReleaseLicenses(LicenseSettings.getSingleton().isReleaseLicenses());
        }

        // When no-reserve is set, none of the five add-on reservations are filled from the
        // settings.
        if(!getNoReserve())
        {
            if(!getBatteryReserved() && askAddonLicense(BATTERY_FEATURE))
                setBatteryReserved(LicenseSettings.getSingleton().isBatteryReserved());

            if(!getStariceReserved() && askAddonLicense(STARICE_FEATURE))
                setStariceReserved(LicenseSettings.getSingleton().isStariceReserved());

            if(!getJTOpenReserved() && askAddonLicense(JTOPEN_FEATURE))
                setJTOpenReserved(LicenseSettings.getSingleton().isJTOpenReserved());

            if(!getCADExchangeReserved() && askAddonLicense(CADEXCHANGE_FEATURE))
                setCADExchangeReserved(LicenseSettings.getSingleton().isCADExchangeReserved());

            if(!getMedinaReserved() && askAddonLicense(MEDINA_FEATURE))
                setMedinaReserved(LicenseSettings.getSingleton().isMedinaReserved());
        }
    }

    @StarField("The ${Branding.STARICE_IN_CYLINDER_PRODUCT_NAME} UI is open - unable to release license.")
    private static final String STARICE_UI_OPEN = Localizer.getField("STARICE_UI_OPEN");

    @StarField("Information")
    private static final String INFORMATION = Localizer
        .getField("INFORMATION");

    /**
     * These feature names double as the property keys read and written by the getters and setters
     * below.
     */
    public static final String BATTERY_FEATURE = "batterysim";
    public static final String JTOPEN_FEATURE = "JTOpen";
    public static final String CADEXCHANGE_FEATURE = "cadexchange";
    public static final String MEDINA_FEATURE = "medina-import";
    public static final String STARICE_FEATURE = "enablestarice";

    /**
     * @return Whether to reserve Battery Module licenses.
     */
    @StarBeanProperty(display = "Battery Module",
                      hint    = "Checkout Battery module license")
    public boolean getBatteryReserved()
    {
        return getBoolean(BATTERY_FEATURE);
    }

    /**
     * @param value Whether to reserve Battery Module licenses
     */
    public void setBatteryReserved(boolean value)
    {
        // The journal entry comes from the methodToJournal call that follows, naming this setter
        // with the new value.
        setSilently(BATTERY_FEATURE, value);

        methodToJournal("setBatteryReserved", new NeoBoolArg(value));
    }



    /**
     * @return Whether to reserve STAR-CCM+ StarIce module
     * licenses.
     */
    @StarBeanProperty(display = "${Branding.STARICE_IN_CYLINDER_PRODUCT_NAME} Module",
                      hint = "Checkout ${Branding.STARICE_IN_CYLINDER_PRODUCT_NAME} module license")
    public boolean getStariceReserved()
    {
        return getBoolean(STARICE_FEATURE);
    }

    /**
     * @param value Whether to reserve STAR-CCM+ StarIce module
     * licenses.
     */
    public void setStariceReserved(boolean value)
    {
        // Only a release is checked. On refusal a message is shown and the method returns before
        // storing or journalling, so the property keeps its old value.
        if(!value && !isStarIceLicenseReleaseAllowed()) 
        {
            NeoGui.showMessageDialog(INFORMATION, STARICE_UI_OPEN,null);
            return;
        }

        setSilently(STARICE_FEATURE, value);

        methodToJournal("setStariceReserved", new NeoBoolArg(value));
    }



    /**
     * @return Whether to reserve JT Open
     */
    @StarBeanProperty(display = "${Branding.STAR_CCM_PRODUCT_NAME} ${Branding.CADX_JTOPEN} Reader",
                      hint    = "Checkout ${Branding.STAR_CCM_PRODUCT_NAME} ${Branding.CADX_JTOPEN} Reader License")
    public boolean getJTOpenReserved()
    {
        return getBoolean(JTOPEN_FEATURE);
    }

    /**
     * @param value Whether to reserve JT Open
     */
    public void setJTOpenReserved(boolean value)
    {
        setSilently(JTOPEN_FEATURE, value);

        methodToJournal("setJTOpenReserved", new NeoBoolArg(value));
    }



    /**
     * @return Whether to reserve CadExchange importer
     */
    @StarBeanProperty(display = "${Branding.STAR_CCM_PRODUCT_NAME} ${Branding.CADX_JTOPEN} ${Branding.CADX_CAD_EXCHANGE} Importer",
                      hint    = "Checkout ${Branding.CADX_CAD_EXCHANGE} importer license")
    public boolean getCADExchangeReserved()
    {
        return getBoolean(CADEXCHANGE_FEATURE);
    }

    /**
     * @param value Whether to reserve CadExchange importer
     */
    public void setCADExchangeReserved(boolean value)
    {
        setSilently(CADEXCHANGE_FEATURE, value);
        methodToJournal("setCADExchangeReserved", new NeoBoolArg(value));
    }



    /**
     * @return Whether to reserve the Medina reader
     */
    @StarBeanProperty(display = "${Branding.STAR_CCM_PRODUCT_NAME} ${Branding.CADX_MEDINA} Reader",
                      hint    = "Checkout ${Branding.STAR_CCM_PRODUCT_NAME} ${Branding.CADX_MEDINA} Reader License")
    public boolean getMedinaReserved()
    {
        return getBoolean(MEDINA_FEATURE);
    }

    /**
     * @param value Whether to reserve the Medina reader
     */
    public void setMedinaReserved(boolean value)
    {
        setSilently(MEDINA_FEATURE, value);

        methodToJournal("setMedinaReserved", new NeoBoolArg(value));
    }






    /**
     * @return Retry licenses on requiring operations
     */
    @StarBeanProperty(display = "Retry Licenses on Requiring Operations",
                      hint = "Retry licenses on requiring operations")
    public boolean getRetryLicenses()
    {
        return getBoolean("RetryLicenses");
    }

    /**
     * @param value Retry licenses on requiring operations
     */
    public void setRetryLicenses(boolean value)
    {
        set("RetryLicenses", value);
    }

    /**
     * @return Release licenses after geometry import
     */
    @StarBeanProperty(display = "Release Licenses After Geometry Import",
                      hint = "Release licenses after geometry import")
    public boolean getReleaseLicenses()
    {
        return getBoolean("ReleaseLicenses");
    }

    /**
     * @param value Release licenses after geometry import
     */
    public void setReleaseLicenses(boolean value)
    {
        set("ReleaseLicenses", value);
    }

    /**
     * Applies the retry and release override flags.
     */
    public void notifyOverride(NeoProperty args)
    {
        // Both flags are overwritten on every call, so a later call with false clears an earlier
        // override.
        overrideRetry = args.getBoolean("OverrideRetry");
        overrideRelease = args.getBoolean("OverrideRelease");

        // An active override forces the property to false, and initializeProperties then leaves it
        // alone.
        if (overrideRetry)
        {
            setRetryLicenses(false);
        }
        if (overrideRelease)
        {
            setReleaseLicenses(false);
        }
    }

    public boolean isStarIceLicenseReleaseAllowed()
    {
        // Release is not allowed while the StarIce create perspective is open
        SimulationProcessNode spn = SimulationProcessNodeManager.getSingleton().getSimulationNode(getSimulation());
        // With no process node for this simulation there is no perspective to block, so release is
        // allowed.
        if (spn != null)
        {
            Collection<MultiViewPerspective> col = spn.getAllMultiViewPerspectives();
            for (MultiViewPerspective perspective : col)
            {
                // One matching perspective is enough to refuse the release.
                if(perspective.preferredID().equals("c-starice-create")) return false;
            }
        }
        return true;
    }
}
