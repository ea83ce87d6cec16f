/*
 * Holds the plotting controls of a profile view as enum-valued properties keyed by string tags,
 * plus span and band child objects. Each typed setter stores the value and then signals observers
 * through notifyChildrenChanged, while the deprecated int accessors convert to and from the enum
 * types. The static list setters first tell DerivedDataUpdater how many views will change, so the
 * updater can batch their output updates, and then apply the value to each view. journalChild
 * turns a known child back into the accessor call that reaches it.
 */
package star.base.report;

import java.util.List;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.SerializableEnum;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.DerivedDataViewType;
import star.vis.DerivedPlotAbscissaType;
import star.vis.OutputFieldType;
import star.vis.View2DDir;
import star.vis.View2DType;

/** Class for storing and handling explorer 2D view data
 */
@StarBean(display="Output Control", hint = "Used to control 2D & 3D plotting data")
public class DerivedDataView2D extends DerivedDataView {         
    /**
     * Tag strings name the stored properties. A getter and its setter must use the same tag, and
     * subclasses that redeclare a tag rely on the identical value to read the same property.
     */
    private static final String VIEW_2D_TYPE_TAG = "View2DType";
    private static final String VIEW_2D_DIR_TAG = "View2DDir";
    private static final String VIEW_3D_TYPE_TAG = "View3DType";
    private static final String _abscissaTypeTag = "AbscissaType";
    private static final String OUTPUT_TYPE_TAG = "OutputType";
    
    public DerivedDataView2D(ClientServerObjectKey key) {
        super(key);                       
    }
       
    @StarBeanProperty(display="Log Data",
            hint = "Display the log of current data",
            bulk = true)
    public boolean getLogData() {
        // Stored as a plain boolean property under LogData; unlike the enum setters, setLogData
        // does not call notifyChildrenChanged.
        return getBoolean("LogData");
    }
    
    public void setLogData(boolean newValue) {
        set("LogData", newValue);
    }
    
    /**
     * The view count must be registered before any setter runs. DerivedDataUpdater adds the list
     * size to its expected output count, and while that count is nonzero it collects each distinct
     * output update it receives and sends one bulk notification when the collected number equals
     * the count. With three views the count becomes 3, and the third distinct update triggers the
     * send. An empty list adds nothing and changes nothing.
     */
    public static void setLogData(boolean logData, List<DerivedDataView2D> derivedDataView2DList) {
        DerivedDataUpdater.getSingleton().setNumBulkPropertiesDerivedDataView(derivedDataView2DList);
        for (DerivedDataView2D derivedDataView2D: derivedDataView2DList) {
            derivedDataView2D.setLogData(logData);
        }
    }    
       
    @StarBeanProperty(display = "Frequency Mode",
        hint = "Output frequency mode (abscissa type)",  
        link = _abscissaTypeTag)
    public DerivedPlotAbscissaType getAbscissaTypeEnum() {
        return getEnum(_abscissaTypeTag, DerivedPlotAbscissaType.class);
    }
    
    public void setAbscissaType(DerivedPlotAbscissaType v) {        
        set(_abscissaTypeTag, v);    
        
        // Let the parent know the abscissa type has changed
        if (getParent() instanceof FDSpectraImportedModelDerivedData2) {
            ((FDSpectraImportedModelDerivedData2) getParent()).notifyChildrenChanged();
        }

    }
    
    @StarBeanProperty(display = "Output Field",
            hint = "Output Field for Visualization",            
            bulk = true, link = OUTPUT_TYPE_TAG)
    public OutputFieldType getOutputTypeEnum() {
        return getEnum(OUTPUT_TYPE_TAG,OutputFieldType.class);        
    }
       
    public void setOutputType(OutputFieldType  v) {        
        set(OUTPUT_TYPE_TAG, v);    
        notifyChildrenChanged();
    }
    
    @Deprecated
    public int getOutputType() {
        return getOutputTypeEnum().getValue();
    }
    
    @Deprecated
    public void setOutputType(int v) {
        // Maps the int to its OutputFieldType element and goes through the typed setter, so
        // observers are notified as well.
        setOutputType(SerializableEnum.Utils.getElement(OutputFieldType.class, v));
    }
    
    /**
     * Calls the int setter on each view, so a DerivedDataViewFDSpectra in the list resolves the
     * int through its own override to an FDSpectraType instead of an OutputFieldType. The view
     * count is registered with the updater first, as in setLogData.
     */
    public static void setOutputType(int outputType, List<DerivedDataView2D> derivedDataView2DList) {
        DerivedDataUpdater.getSingleton().setNumBulkPropertiesDerivedDataView(derivedDataView2DList);
        for (DerivedDataView2D derivedDataView2D: derivedDataView2DList) {
            derivedDataView2D.setOutputType(outputType);
        }
    }   

    @StarBeanProperty(display = "2D Profile Range",
        hint = "Control for definition of 2D profile",
        link = VIEW_2D_TYPE_TAG, bulk = true)
    public View2DType getView2DTypeEnum() {
        return getEnum(VIEW_2D_TYPE_TAG,View2DType.class);        
    }
    
    public void setView2DType(View2DType v) {        
        set(VIEW_2D_TYPE_TAG, v);    
        notifyChildrenChanged();
    }
    
    @Deprecated    
    public int getView2DType() {
        return getView2DTypeEnum().getValue();
    }
    
    @Deprecated
    public void setView2DType(int v) {
        setView2DType(SerializableEnum.Utils.getElement(View2DType.class, v));
    }
    
    public static void setView2DType(int view2DType, List<DerivedDataView2D> derivedDataView2DList) {
        DerivedDataUpdater.getSingleton().setNumBulkPropertiesDerivedDataView(derivedDataView2DList);
        for (DerivedDataView2D derivedDataView2D: derivedDataView2DList) {
            derivedDataView2D.setView2DType(view2DType);
        }
    }

    @StarBeanProperty(display = "2D Profile Axis",
        hint = "Control for definition of 2D profile",
        bulk = true, link = VIEW_2D_DIR_TAG)
    public View2DDir getView2DDirEnum() {
        return getEnum(VIEW_2D_DIR_TAG,View2DDir.class);        
    }
    
    public void setView2DDir(View2DDir v) {        
        set(VIEW_2D_DIR_TAG, v);    
        notifyChildrenChanged();
    }
    
    @Deprecated    
    public int getView2DDir() {
        return getView2DDirEnum().getValue();
    }
    
    @Deprecated
    public void setView2DDir(int v) {
        setView2DDir(SerializableEnum.Utils.getElement(View2DDir.class, v));
    }
    
    public static void setView2DDir(int view2DDir, List<DerivedDataView2D> derivedDataView2DList) {
        DerivedDataUpdater.getSingleton().setNumBulkPropertiesDerivedDataView(derivedDataView2DList);
        for (DerivedDataView2D derivedDataView2D: derivedDataView2DList) {
            derivedDataView2D.setView2DDir(view2DDir);
        }
    }

    @StarBeanProperty(display = "3D Profile Type",
        hint = "View Type for 3D Scene", hidden = true,  
        bulk = true, link = "View3DType")
    public DerivedDataViewType getView3DTypeEnum() {
        return getEnum(VIEW_3D_TYPE_TAG,DerivedDataViewType.class);        
    }
    
    public void setView3DType(DerivedDataViewType v) {        
        set(VIEW_3D_TYPE_TAG, v);    
        notifyChildrenChanged();
    }
    
    @Deprecated    
    public int getView3DType() {
        return getView3DTypeEnum().getValue();
    }
    
    @Deprecated
    public void setView3DType(int v) {
        setView3DType(SerializableEnum.Utils.getElement(DerivedDataViewType.class, v));
    }
    
    /**
     * Follows the same pattern as the other static setters: the list size is counted with the
     * updater before each view's int setter runs, and subclass overrides of setView3DType(int)
     * decide how the int is mapped.
     */
    public static void setView3DType(int view3DType, List<DerivedDataView2D> derivedDataView2DList) {
        DerivedDataUpdater.getSingleton().setNumBulkPropertiesDerivedDataView(derivedDataView2DList);
        for (DerivedDataView2D derivedDataView2D: derivedDataView2DList) {
            derivedDataView2D.setView3DType(view3DType);
        }
    }        
    
    /**
     * Each span and band child is looked up by its key on every call, and journalChild compares
     * the child against these lookups.
     */
    public SingleValue2D getXSpanValue() {
        return (SingleValue2D) getClientServerObject("XSpanValue");
    }
    
    public SingleBand getXSpanBand() {
        return (SingleBand) getClientServerObject("XSpanBand");
    }
    
    public SingleValue2D getYSpanValue() {
        return (SingleValue2D) getClientServerObject("YSpanValue");
    }
    
    public SingleBand getYSpanBand() {
        return (SingleBand) getClientServerObject("YSpanBand");
    }
    
    public SingleBand getCalculationBand() {
        return (SingleBand) getClientServerObject("CalculationBand");
    }
        
    @Override
    public String journalChild(ClientServerObject child) {
        // The child is matched by identity against each named child. A match appends that child's
        // accessor text, for example getXSpanBand(), to this view's journal symbol and a dot.
        String j = asJournalSymbol() + ".";
        if (child == getXSpanValue()) {
            j += "getXSpanValue()";
        } else if (child == getXSpanBand()) {
            j += "getXSpanBand()";
        } else if (child == getYSpanValue()) {
            j += "getYSpanValue()";
        } else if (child == getYSpanBand()) {
            j += "getYSpanBand()";
        } else if (child == getCalculationBand()) {
            j += "getCalculationBand()";            
        } else {
            // Any other child is journaled entirely by the superclass, and that result replaces
            // the prefix built above.
            j = super.journalChild(child);
        }
        
        return j;        
    }
}
