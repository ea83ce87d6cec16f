/*
 * Exposes the settings of an FFT-based signal field function as bean properties and gives access
 * to its child objects. Plain settings are stored in the inherited store under string keys;
 * children such as the frequency value, frequency range, octave bands, reference pressure and
 * Nyquist frequency are looked up by key and cast to their types. The start and end time inputs
 * are passed through to child quantities. journalChild turns a child object back into the accessor
 * call that reaches it, and defers to the superclass for any other child.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.SerializableEnum;
import star.base.report.IdealFilter;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.FftSurfaceType;
import star.vis.SurfaceAutoOrdinateType;

@StarBean(display = "Fft Field Function", hint = "Field Function")
public class FftFieldFunction extends SignalFieldFunction {
    /**
     * Each tag is used both as the storage key and as the annotation link of its property, so
     * renaming it means changing both uses together.
     */
    private static final String ORDINATE_TYPE_TAG = "OrdinateType";
    private static final String FREQUENCY_RANGE_TYPE_TAG = "FrequencyRangeType";
    
    public FftFieldFunction(ClientServerObjectKey key) {
        super(key);
    }
    

    
	
    @Override
    public String journalChild(ClientServerObject child) {
        // Builds the journal expression for a child, e.g. the frequency child gives this object's
        // symbol followed by ".getFrequency()".
        String j = asJournalSymbol() + ".";
        // Children are matched by identity, so only the exact instance a getter returns is
        // recognised; the first matching branch wins.
        if (child == getFrequency()) {
            j += "getFrequency()";
        }
        else if (child == getFrequencyRange()) {
            j += "getFrequencyRange()";
        }
        else if (child == getFrequencyOctaveBands()) {
            j += "getFrequencyOctaveBands()";
        }
        else if (child == getFrequency3rdOctaveBands()) {
            j += "getFrequency3rdOctaveBands()";
        }
        else if (child == getReferenceSoundPressureFft()) {
            j += "getReferenceSoundPressureFft()";
        }
        else if (child == getIdealFilter()) {
            j += "getIdealFilter()";
        }
        else {
            // Replaces the prefix built above entirely, since the superclass builds its own full
            // expression.
            j = super.journalChild(child);
        }
        return j;
    }

    @StarBeanProperty(display = "Field Update", hint = "Update field function if input changes")
    public boolean getUpdateEnabled() {
        return getBoolean("UpdateEnabled");
    }

    public void setUpdateEnabled(boolean value) {
        set("UpdateEnabled", value);
    }

    @StarBeanProperty(display = "Amplitude Function", hint = "Output Amplitude Function", link = ORDINATE_TYPE_TAG)
    public SurfaceAutoOrdinateType getOrdinateTypeEnum() {
        return getEnum(ORDINATE_TYPE_TAG, SurfaceAutoOrdinateType.class);
    }

    public void setOrdinateType(SurfaceAutoOrdinateType value) {
        set(ORDINATE_TYPE_TAG, value);
    }

    @Deprecated
    public int getOrdinateType() {
        // Returns the numeric value of the stored enum, for callers that still pass plain ints.
        return getOrdinateTypeEnum().getValue();
    }

    @Deprecated
    public void setOrdinateType(int value) {
        // Converts the int to the matching enum element, then stores it through the enum setter,
        // so both setters write the same key.
        setOrdinateType(SerializableEnum.Utils.getElement(SurfaceAutoOrdinateType.class, value));
    }
    
    @StarBeanProperty(display = "Frequency Range Type", hint = "Type of Frequency Range", link = FREQUENCY_RANGE_TYPE_TAG)
    public FftSurfaceType getFrequencyRangeTypeEnum() {
        return getEnum(FREQUENCY_RANGE_TYPE_TAG, FftSurfaceType.class);
    }

    public void setFrequencyRangeType(FftSurfaceType value) {
        set(FREQUENCY_RANGE_TYPE_TAG, value);
    }

    @Deprecated
    public int getFrequencyRangeType() {
        return getFrequencyRangeTypeEnum().getValue();
    }

    @Deprecated
    public void setFrequencyRangeType(int value) {
        setFrequencyRangeType(SerializableEnum.Utils.getElement(FftSurfaceType.class, value));
    }
    
    @StarBeanProperty(display = "Analysis Blocks", hint = "Number of analysis blocks used by the data set function")
    public int getNumAnalysisBlocks() {
        return getInt("NumAnalysisBlocks");
    }

    public void setNumAnalysisBlocks(int value) {
        set("NumAnalysisBlocks", value);
    }
    
    /**
     * No range is checked here; the value is stored exactly as given.
     */
    @StarBeanProperty(display = "Overlap Factor", hint = "Overlap factor between blocks (0.0-0.9)")
    public double getOverlapFactor() {
        return getDouble("OverlapFactor");
    }

    public void setOverlapFactor(double value) {
        set("OverlapFactor", value);
    }
    
    /**
     * Read-only: this value has no setter, and it comes from the Nyquist frequency child.
     */
    @StarBeanProperty(display = "Nyquist Frequency", hint = "Nyquist frequency for FFT", readOnly = true)
    public ScalarPhysicalQuantityInput getNyquistFrequencyInput() {
        return getNyquistFrequency().getInput();
    }
    
    @StarBeanProperty(display = "Fft Input Start Time", hint = "Start time used for the FFT input data", link = "StartTime")
    public ScalarPhysicalQuantityInput getStartTimeInput() {
        return getStartTime().getInput();
    }
    
    /**
     * Writes to the input of the start time child, not to a key on this object.
     */
    public void setStartTimeInput(ScalarPhysicalQuantityInput value) {
        getStartTime().setInput(value);
    }
    
    @StarBeanProperty(display = "Fft Input Cut-off Time", hint = "Cut-off time used for the FFT input data", link = "EndTime")
    public ScalarPhysicalQuantityInput getEndTimeInput() {
        return getEndTime().getInput();
    }
    
    /**
     * Writes to the input of the end time child, as with the start time.
     */
    public void setEndTimeInput(ScalarPhysicalQuantityInput value) {
        getEndTime().setInput(value);
    }
    
    public FrequencyValue getFrequency() {
        return (FrequencyValue) getClientServerObject("Frequency");
    }
    
    public FrequencyRange getFrequencyRange() {
        return (FrequencyRange) getClientServerObject("FrequencyRange");
    }
    
    public FrequencyOctaveBands getFrequencyOctaveBands() {
        return (FrequencyOctaveBands) getClientServerObject("FrequencyOctaveBands");
    }
    
    /**
     * Uses the same type as the octave bands; the two are told apart only by their key.
     */
    public FrequencyOctaveBands getFrequency3rdOctaveBands() {
        return (FrequencyOctaveBands) getClientServerObject("Frequency3rdOctaveBands");
    }
    
    public ReferenceSoundPressureFft getReferenceSoundPressureFft() {
        return (ReferenceSoundPressureFft) getClientServerObject("ReferenceSoundPressureFft");
    }
    
    public ScalarPhysicalQuantity getNyquistFrequency() {
        return (ScalarPhysicalQuantity) getClientServerObject("NyquistFrequency");
    }
    
    public IdealFilter getIdealFilter() {
        // Assumes the inherited filter is an IdealFilter; any other filter type makes the cast
        // throw ClassCastException.
        return (IdealFilter) getFilter();
    }
    
}
