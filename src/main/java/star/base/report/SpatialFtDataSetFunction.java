/*
 * A spatial Fourier transform data set function that hides the amplitude, block-count and overlap
 * properties it inherits and reads its licence state from server-held values. It shows its derived
 * data group as a child only while licensed. A bulk change pushes a flag update to every derived
 * data in that group, and a licence change notifies the object's observers.
 */
package star.base.report;

import java.util.ArrayList;
import java.util.Collection;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.common.LicenseRank;
import star.common.LicenseStateProvider;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.DerivedPlotLineOrdinateType;

/**
 * Spatial Fourier transform data set function
 */
@StarBean(
display= "Space line-spectrum data function",
hint="Space line-spectrum data function")
public class SpatialFtDataSetFunction extends MultiFtDataSetFunction implements LicenseStateProvider {
    public SpatialFtDataSetFunction(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * These overrides add no logic; they re-annotate the inherited getters as hidden so they do
     * not appear in the property sheet.
     */
    @Override
    @StarBeanProperty(
    display="Amplitude Function",
    hint="Output amplitude function",
    hidden=true)
    public DerivedPlotLineOrdinateType getOrdinateTypeEnum() {
        return super.getOrdinateTypeEnum();
    }

    @Override
    @StarBeanProperty(
    display="Analysis Blocks",
    hint="Number of analysis blocks used by the data set function",
    hidden=true)
    public int getNumAnalysisBlocks() {
        return super.getNumAnalysisBlocks();
    }

    @Override
    @StarBeanProperty(
    display="Overlap Factor",
    hint="Overlap factor between blocks (0.0-0.9)",
    hidden=true)
    public double getOverlapFactor() {
        return super.getOverlapFactor();
    }

    @Override
    public void notifyBulkChange(NeoProperty args) {
        // Passes false for both flags for every derived data in the group, through the shared
        // updater singleton.
        Collection<?> derivedDatas = getDerivedDerivedDataGroup().getDerivedDatas();
        DerivedDataUpdater.getSingleton().setNumBulkPropertiesDerivedData(derivedDatas, false, false);
    }

    @Override
    public boolean isLicensed() {
        return getBoolean("licensed");
    }

    /**
     * Converts the integer stored under permissionRank into a LicenseRank; unlicensedMessage
     * builds its text from this rank.
     */
    @Override
    public LicenseRank permissionRank() {
        return LicenseRank.convertInt(getInt("permissionRank"));
    }

    @Override
    public String unlicensedMessage() {
        return LicenseRank.unlicensedMessage(permissionRank());
    }

    public void notifyLicenceStateChanged(NeoProperty args) {
        getChangedObservable().notifyObservers();
    }

    /**
     * Returns list of children of this object. Overridden to add the
     * derived data group if this object is licensed.
     *
     * @return list of children of this object
     */
    @Override
    public Collection<Object> getChildren() {
        // Copies the superclass children into a new list, so adding the group leaves the
        // collection the superclass returned unchanged.
        Collection<Object> children = new ArrayList<>(super.getChildren());
        if (isLicensed()) {
            children.add(getDerivedDerivedDataGroup());
        }

        return children;
    }
}
