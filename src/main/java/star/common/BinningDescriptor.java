/*
 * Holds histogram binning settings as named properties of a server object: the bin count, the bin
 * spacing, and a data range that is either computed automatically or entered by hand. Each getter
 * reads its key with getInt, getDouble or getEnum, and each setter writes the same key with set,
 * so a getter and setter pair must use identical key strings. resetDataExtents asks the server to
 * recompute the range.
 */
package star.common;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Binning Options", hint = "Binning options")

public class BinningDescriptor extends ClientServerObject implements RangedData {
    
    private static final String NUMBER_OF_BINS = "NumberOfBins";
    private static final String BIN_TYPE = "BinType";

    public BinningDescriptor(ClientServerObjectKey key) {
        super(key);
    }

    @StarBeanProperty(display = "Bins", hint = "Number of bins")
    @StarBeanBounded(min=1, max=100000000)
    public int getNumberOfBins(){
        return getInt(NUMBER_OF_BINS);
    }
    
    public void setNumberOfBins(int bin){
        set(NUMBER_OF_BINS, bin);
    }
    
    @StarBeanProperty(display = "Bin Spacing", hint = "How the input data bins are spaced for histogram generation.")
    public BinType getBinType(){
        return getEnum(BIN_TYPE, BinType.class);
    }
    
    public void setBinType(BinType binType){
        set(BIN_TYPE, binType);
    }
    
    /*
     * Begin Ranged Data implementations
     */
    @Override    
    @StarBeanProperty(display = "Data range mode", hint = "Choose whether to automatically calculate or manually input the data range.", expert=true)
    public RangeMode getDataRangeMode() {
        // The ranged-data keys are written inline rather than as constants, so a renamed key must
        // be changed in both the getter and the setter.
        return getEnum("DataRangeMode", RangeMode.class);
    }

    @Override    
    public void setDataRangeMode(RangeMode mode) {
        set("DataRangeMode", mode);
    }

    /**
     * Read-only, with no setter here; the value is whatever the server last computed.
     */
    @Override    
    @StarBeanProperty(display = "Auto data range min", hint = "Automatically calculated minimum value used for scaling the data.", readOnly = true, expert=true)
    public double getAutoDataExtentsMin() {
        return getDouble("AutoDataExtentsMin");
    }

    @Override    
    @StarBeanProperty(display = "Auto data range max", hint = "Automatically calculated maximum value used for scaling the data.", readOnly = true, expert=true)
    public double getAutoDataExtentsMax() {
        return getDouble("AutoDataExtentsMax");
    }
    
    /**
     * Stored under keys separate from the auto extents, so both pairs of values are kept whichever
     * mode is chosen.
     */
    @Override    
    @StarBeanProperty(display = "Manual data range min", hint = "Manually input the data range minimum value used for scaling the data.", expert=true)
    public double getManualDataExtentsMin() {
        return getDouble("ManualDataExtentsMin");
    }

    @Override    
    public void setManualDataExtentsMin(double min) {
        set("ManualDataExtentsMin", min);
    }

    @Override    
    @StarBeanProperty(display = "Manual data range max", hint = "Manually input the data range maximum value used for scaling the data.", expert=true)
    public double getManualDataExtentsMax() {
        return getDouble("ManualDataExtentsMax");
    }    

    @Override
    public void setManualDataExtentsMax(double max) {
        set("ManualDataExtentsMax",max);
    }
    
    @Override
    public void resetDataExtents()
    {
    	// The command receives this descriptor under the RangedData key, and the call is journaled
    	// only after execute returns.
    	NeoProperty args = new NeoProperty();
    	args.put("RangedData", this);
    	execute("RangedData.resetDataExtents", args);
    	methodToJournal("resetDataExtents");
    }
}
