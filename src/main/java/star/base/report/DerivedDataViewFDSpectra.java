/*
 * Specializes the profile view for frequency-domain spectra. The output field is an FDSpectraType
 * kept under the same OutputType tag the parent uses, and the parent's int accessors are
 * overridden, so the int paths shown here, including the parent's static list setter, convert
 * through FDSpectraType. The class also adds a reference sound pressure child and makes the 3D
 * profile type annotation visible. It also notifies observers of the changed observable on each
 * firePropertyChange, in addition to the usual property-change handling.
 */
package star.base.report;

import java.util.List;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.SerializableEnum;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.DerivedDataViewType;
import star.vis.FDSpectraType;

/** Class for storing and handling explorer 2D view data
 */
@StarBean(display="Output Control", hint = "Used to control 2D & 3D plotting data")
public class DerivedDataViewFDSpectra extends DerivedDataView2D {
    /**
     * These repeat the parent's private tag values, so this class reads and writes the same stored
     * properties.
     */
    private static final String VIEW_3D_TYPE_TAG = "View3DType";
    private static final String OUTPUT_TYPE_TAG = "OutputType";

    public DerivedDataViewFDSpectra(ClientServerObjectKey key) {
        super(key);                       
    }
       
    @StarBeanProperty(display = "Output Field",
            hint = "Output Field for Visualization",            
            bulk = true, link = OUTPUT_TYPE_TAG)
    public FDSpectraType getOutputTypeFX() {
        return getEnum(OUTPUT_TYPE_TAG,FDSpectraType.class);        
    }
       
    public void setOutputType(FDSpectraType  v) {        
        set(OUTPUT_TYPE_TAG, v);    
        notifyChildrenChanged();
    }
    
    @Deprecated
    @Override
    public int getOutputType() {
        return getOutputTypeFX().getValue();
    }
    
    @Deprecated
    @Override
    public void setOutputType(int v) {
        setOutputType(SerializableEnum.Utils.getElement(FDSpectraType.class, v));
    }
    
    /**
     * The FX-named accessors delegate to the overridden int accessors, so both names map through
     * FDSpectraType.
     */
    @Deprecated
    public int getFXOutputType() {
        return getOutputType();
    }
    
    @Deprecated
    public void setFXOutputType(int v) {
        setOutputType(v);
    }    
    
    /**
     * The list size is registered with DerivedDataUpdater before any view is set, as the parent's
     * static setters do.
     */
    public static void setFXOutputType(int outputType, List<DerivedDataViewFDSpectra> derivedDataViewFDSpectraList) {
        DerivedDataUpdater.getSingleton().setNumBulkPropertiesDerivedDataView(derivedDataViewFDSpectraList);
        for (DerivedDataViewFDSpectra derivedDataViewFDSpectra: derivedDataViewFDSpectraList) {
            derivedDataViewFDSpectra.setFXOutputType(outputType);
        }
    }

    /**
     * Re-declared only to change the property annotation: unlike the parent's annotation, this one
     * omits hidden = true.
     */
    @Override
    @StarBeanProperty(display = "3D Profile Type",
        hint = "View Type for 3D Scene",
        bulk = true, link = VIEW_3D_TYPE_TAG)
    public DerivedDataViewType getView3DTypeEnum() {
        return super.getView3DTypeEnum();        
    }
    
    @Deprecated    
    @Override
    public int getView3DType() {
        return super.getView3DType();
    }
    
    @Deprecated
    @Override
    public void setView3DType(int v) {
        super.setView3DType(v);
    }
             
    public ReferenceSoundPressureFDSpectra getReferenceSoundPressureFDSpectra() {
        return (ReferenceSoundPressureFDSpectra) getClientServerObject("ReferenceSoundPressureFDSpectra");
    }
    
    @Override
    public void notifyChildrenChanged() {
        getChangedObservable().notifyObservers();
    }
    
    @Override
    public boolean isEmpty() {
        // Reports the view as never empty, whatever its contents.
        return false;
    }
    
    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";       
               
        if (child == getReferenceSoundPressureFDSpectra()) {
            j += "getReferenceSoundPressureFDSpectra()";     
        } else {
            j = super.journalChild(child);
        }
        
        return j;
    }   
    
    @Override
    protected void firePropertyChange(String property) {
        // After the normal property-change handling, observers of the changed observable are also
        // notified.
        super.firePropertyChange(property);
        getChangedObservable().notifyObservers();
    }
    
    public boolean displayNodeOnTree() {
        return true;
    }
}
