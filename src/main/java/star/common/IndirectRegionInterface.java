/*
 * A two-sided interface whose settings live as server-side properties, read and written by string
 * key. These include verbosity, close proximity, hole cutting, donor reuse and search, prism
 * shrinkage and error handling. Each action method journals its own name and then executes a
 * server command that carries this interface as its "Interface" argument. Region getters resolve
 * named object references. Verbosity is stored as an IndirectRegionInterfaceVerbosity, and the
 * deprecated int accessors convert through its numeric codes.
 */
package star.common;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.coremodule.beaninfo.NodePropertyEditorSupport;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(
    display = "Indirect Region Interface", 
    hint = "An Indirect Region Interface"
)
public class IndirectRegionInterface extends TwoSidedInterface {

	public IndirectRegionInterface(
		final ClientServerObjectKey key
	) {

		super(key);
	}

    /**
     * One key is shared by the getter, the setter and the bean display and link, so renaming it
     * changes every one of them.
     */
    private static final String VERBOSITY_TAG = "Verbosity";
    @StarBeanProperty(
        display = VERBOSITY_TAG, 
        hint = "Verbosity Level", 
        link = VERBOSITY_TAG
    )
    public IndirectRegionInterfaceVerbosity getVerbosityEnum() {
        // Reads the stored value under the verbosity key as an IndirectRegionInterfaceVerbosity
        // constant.
        return this.getEnum(VERBOSITY_TAG, IndirectRegionInterfaceVerbosity.class);
    }

    /**
     * Both setter overloads end here, so the enum and int forms write the same property.
     */
    public void setVerbosity(IndirectRegionInterfaceVerbosity v) {
        this.set(VERBOSITY_TAG, v);
    }  
    
    /**
     * @deprecated Use {@link #setVerbosity(IndirectRegionInterfaceVerbosity)} instead.
     * 
     * Set verbosity.
     * 
     * @param v The verbosity value.
     */
    @Deprecated
    public void setVerbosity(final int v) { 
        // Maps an int code to its constant, so 2 becomes HIGH, before delegating to the enum
        // setter.
        this.setVerbosity(SerializableEnum.Utils.getElement(IndirectRegionInterfaceVerbosity.class, v));
    }
    
    @Deprecated
    /**
     * @deprecated Use {@link #getVerbosityEnum()}
     */
    public int getVerbosity() {
        // Returns the constant's numeric code, so DIAGNOSTICS gives 3.
        return this.getVerbosityEnum().getValue();
    }

    @Override
    @StarBeanProperty(
        display = "Region-0 ", 
        hint = "Interface Region 0 (overset region with higher priority)",
        readOnly = true,
        editor = NodePropertyEditorSupport.class        
    )
    public Region getRegion0(){
        // Resolves the "Region0" object reference; the bean hint describes it as the overset
        // region with the higher priority.
        return (Region)getClientServerObject("Region0");
    }

    @Override
    @StarBeanProperty(
        display = "Region-1",
        hint = "Interface Region 1 (background region or overset region with lower priority)",
        readOnly = true,
        editor = NodePropertyEditorSupport.class        
    )
    public Region getRegion1(){
        // Resolves the "Region1" object reference; the bean hint describes it as the background
        // region or the lower-priority overset region.
        return (Region)getClientServerObject("Region1");
    }

    @StarBeanProperty(
        display = "Close Proximity", 
        hint = "Use if close proximity is expected in case overset region is overlapping physical boundaries of background region"   
    )
    public boolean getCloseProximity() {
        // Boolean property stored under "CloseProximity"; the setter below writes the same key.
        return getBoolean("CloseProximity");
    }

    public void setCloseProximity(boolean newValue) {
        set("CloseProximity", newValue);
    }

    @Override
    @StarBeanProperty(display = "Type",
            hint = "Interface Type",
            editor = ConditionTypeEditor.class,
            index = 20)
    public InterfaceType getInterfaceType() {
        // Only delegates to the base class; the override exists to attach the Type display, the
        // ConditionTypeEditor and index 20.
        return super.getInterfaceType();
    }
    
    /**
     * Swaps region order near interface.
     */
    public void swapRegions() {
        // Journals the call before executing "SwapInterfaceRegions", so the recorded step comes
        // before the server change.
        methodToJournal("swapRegions");
        NeoProperty args = new NeoProperty();
        args.put("Interface", this);
        this.execute("SwapInterfaceRegions", args);
    }
    
    /**
     * Use mesh semantics to define which regions are connected.
     */
    @Internal
    public void useImplicitTree() {
        // Same journal-then-execute pattern, using the "UseImplicitTreeRegions" command.
        methodToJournal("useImplicitTree");
        NeoProperty args = new NeoProperty();
        args.put("Interface", this);
        this.execute("UseImplicitTreeRegions", args);
    }
    
    /**
     * Use mesh ordering to define which regions are connected.
     */
    @Internal
    public void disableImplicitTree() {
        // Sends "DisableImplicitTreeRegions" after journaling.
        methodToJournal("disableImplicitTree");
        NeoProperty args = new NeoProperty();
        args.put("Interface", this);
        this.execute("DisableImplicitTreeRegions", args);
    }
    
    /**
     * Point inclusion debugging tool.
     */
    @Internal
    public void debugPointInclusionTest() {
        // Sends "DebugPointInclusionTest" after journaling.
        methodToJournal("debugPointInclusionTest");
        NeoProperty args = new NeoProperty();
        args.put("Interface", this);
        this.execute("DebugPointInclusionTest", args);
    }
    
    /**
     * Whether donor cells computed in the previous donors search are reused.
     */
    public boolean getUsePreviousDonors() {
        // Stored under "UsePreviousDonors"; the getter and setter have to keep using the same key.
        return getBoolean("UsePreviousDonors");
    }
    
    public void setUsePreviousDonors(boolean newValue) {
        set("UsePreviousDonors", newValue);
    }
    
    /**
     * Stored under "VerifiedHoleCutting"; unlike its neighbours it carries no bean property
     * annotation.
     */
    public boolean getVerifiedHoleCutting() {
    	return getBoolean("VerifiedHoleCutting");
    }
    
    public void setVerifiedHoleCutting(boolean newValue) {
        set("VerifiedHoleCutting", newValue);
    }
    
    @StarBeanProperty(
        display = "Alternate Hole Cutting", 
        hint = "Enables global hole cutting which is more robust for cases with close gaps" 
    )
    public boolean getUseAlternateHoleCutting() {
        // Stored under "UseAlternateHoleCutting" and shown as the Alternate Hole Cutting bean
        // property.
        return getBoolean("UseAlternateHoleCutting");
    }
    
    public void setUseAlternateHoleCutting(boolean newValue) {
        set("UseAlternateHoleCutting", newValue);
    }
    
    public boolean getEnabledZeroDonorCheck() {
        // Stored under "EnabledZeroDonorCheck".
        return getBoolean("EnabledZeroDonorCheck");
    }
    
    public void setEnabledZeroDonorCheck(boolean newValue) {
        set("EnabledZeroDonorCheck", newValue);
    }
    
    public boolean getEnabledInternalObjectSurface(){
        // Stored under "EnabledInternalObjectSurface".
        return getBoolean("EnabledInternalObjectSurface");
    }
    
    public void setEnabledInternalObjectSurface(boolean newValue){
        set("EnabledInternalObjectSurface", newValue);
    }
    
    /**
     * @deprecated This method has no effect
     * @return true
     */
    @Deprecated
    public boolean getEnabledOverlapVolumeCalculation(){
        // Returns a constant true and reads no stored property; the paired setter ignores its
        // argument.
        return true;
    }
    
    /**
     * @deprecated This method has no effect
     * @param newValue ignored
     */
    @Deprecated
    public void setEnabledOverlapVolumeCalculation(boolean newValue){}
    
    @StarBeanProperty(
        display = "Prism Layer Shrinkage",
        hint = "Enables the shrinkage of prism layers if the background and overset regions are close to each other."
    )
    public boolean getPrismLayerShrinkage(){
        // Stored under "PrismLayerShrinkage" and shown as a bean property.
        return getBoolean("PrismLayerShrinkage");
    }
    
    public void setPrismLayerShrinkage(boolean newValue){
        set("PrismLayerShrinkage", newValue);
    }
    
    @StarBeanProperty(
        display = "Treat Error as Warning",
        hint = "Treat overset errors as warning on the interface as well as on both connected regions."
    )
    public boolean getTreatErrorAsWarning(){
        // Stored under "TreatErrorAsWarning" and shown as a bean property.
        return getBoolean("TreatErrorAsWarning");
    }
    
    public void setTreatErrorAsWarning(boolean newValue){
        set("TreatErrorAsWarning", newValue);
    }
    
    @Internal
    public boolean getModifiedDonorSearch(){
        // Stored under "ModifiedDonorSearch"; only the getter carries the Internal annotation.
        return getBoolean("ModifiedDonorSearch");
    }
    
    public void setModifiedDonorSearch(boolean newValue){
        set("ModifiedDonorSearch", newValue);
    }
    
    @StarBeanProperty(
            display = "Zero Gap",
            hint = "Is this an overset mesh zero gap interface",
            readOnly = true
    )
    public boolean getIsZeroGapInterface() {
        // Read-only value stored under "IsZeroGapInterface"; no setter writes it.
        return getBoolean("IsZeroGapInterface");
    }
}
