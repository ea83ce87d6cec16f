package star.base.report;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.NeoProperty;

/** Manager for updating DerivedData & DerivedDataView Objects
 */
public class DerivedDataUpdater {
    /**
     * Single shared instance, created on the first getSingleton call and returned by every later
     * call.
     */
    private static DerivedDataUpdater _singleton = null;

    /** Mechanism for getting the singleton instance of this class.
     */
    public static DerivedDataUpdater getSingleton() {
        if (null == _singleton) {
            _singleton = new DerivedDataUpdater();
        }
        return _singleton;
    }
    
    /** Constructor: should never be called directly
     */
    private DerivedDataUpdater() {    
    }
    
    /** A list of samples to be updated.
     */
    private Vector<DerivedData> _queUpdateSamplesList = new Vector<>();
    /**
     * The que lists hold objects deferred while an update is in progress. The update lists gather
     * a bulk batch until it reaches the expected count.
     */
    private Vector<DerivedData> _updateSamplesList = new Vector<>();    
    
    /** The expected number of bulk properties that will be updated 
     */
    private int _numBulkPropertiesSamples = 0;
    
    /** A list of DerivedData objects to update Output
     */
    private Vector<DerivedData> _queUpdateOutputList = new Vector<>();
    private Vector<DerivedData> _updateOutputList = new Vector<>();
    
    /** An expected number of bulk properties to set Output
     */
    private int _numBulkPropertiesOutput = 0;    
     
    /** Flag to determine if an automatic update is in progress
     */
    private boolean _isUpdating = false;
    
    public void setIsUpdating(boolean isUpdating) {
        _isUpdating = isUpdating;
    }
    
    public boolean getIsUpdating() {
        return _isUpdating;
    }
    
    /** Function to add the derived data needing a delayed update to the number of bulk properties
     */
    public void setNumBulkPropertiesDerivedData(Collection drvdatas, 
            boolean override, boolean overrideValue) {
        // Adds to the samples count rather than resetting it, one per object that needs a delayed
        // update. Without override, only objects whose update is active count. With override, all
        // of them count when overrideValue is true and none when it is false. Each element must be
        // a DerivedData or the cast fails.
        for (Object object: drvdatas) {
            DerivedData derivedData = (DerivedData) object;            
            if (derivedData.getDelayedUpdateRequired()) {
                if (!override) {
                    if (derivedData.getUpdateActive()) {
                        _numBulkPropertiesSamples++;
                    }
                } else {
                    if (overrideValue) {
                        _numBulkPropertiesSamples++;
                    }
                }
            }
        }     
    }
    
    /** Function to add the views to the number of bulk properties for output
     */
    public void setNumBulkPropertiesDerivedDataView(Collection ddviews) {
        // Adds one to the output count per element, whatever its state. For example, three views
        // raise it by 3.
        for (Object object: ddviews) {
            _numBulkPropertiesOutput++;
        }         
    }
    
    protected int getNumBulkPropertiesSamples() {
        return _numBulkPropertiesSamples;
    }
    
    protected int getNumBulkPropertiesOutput() {
        return _numBulkPropertiesOutput;
    }
    
    /** Function to signify that an update has been completed.
     */
    public void finishUpdateSamples() {
        // A zero count makes the next sample update go out at once instead of waiting for a batch.
        _numBulkPropertiesSamples = 0;
    }
    
    public void finishUpdateOutput() {
        _numBulkPropertiesOutput = 0;
    }
    
    /** Function to add a DerivedData to be updated
     */
    public void queUpdateSamplesDerivedData(DerivedData dd) {
        // An object already queued is skipped, so it is sent once per flush.
        if (!_queUpdateSamplesList.contains(dd)) {
            _queUpdateSamplesList.add(dd);
        }
    }
    
    /** Mechanism to add a DerivedData whose output is to be updated
     */
    public void queUpdateOutputDerivedData(DerivedData dd) {
        if (!_queUpdateOutputList.contains(dd)) {
            _queUpdateOutputList.add(dd);
        }
    }
    
    public void notifyQueUpdate() { 
        // Samples are flushed before output.
        doQueUpdateSamples();
        doQueUpdateOutput();
    }
    
    /** Method to update the DerivedData
     */
    public void updateSamplesDerivedData(Vector<DerivedData> derivedDataList) {
        // An empty list does nothing and leaves the samples count as it is.
        if (derivedDataList.size() > 0) {        
            // The whole batch goes to the manager of the first element.
            DerivedData dd = derivedDataList.get(0);                        
            Vector<NeoProperty> ddList = new Vector<>();            
            for (int i=0;i<derivedDataList.size();i++) {
                NeoProperty ddp = new NeoProperty();
                ddp.put("DerivedData", derivedDataList.get(i));                
                ddList.add(ddp);
            }
            // The caller's list is emptied and the count reset before notifying, so updates raised
            // during the notification start fresh.
            derivedDataList.clear();
            finishUpdateSamples();
            dd.getDerivedDataManager().notifyUpdateSamplesBulk(ddList);
        }        
    }
    
    /** DerivedDataUpdater signature for updating the DerivedData
     */
    public void updateSamplesDerivedData(DerivedData dd) {
        // While an update is in progress the object is queued for notifyQueUpdate. Otherwise a
        // zero count sends it at once, and a non-zero count adds it to the pending batch.
        if (!getIsUpdating()) { 
            if (getNumBulkPropertiesSamples()==0) {
                updateSamples(dd);
            } else {
                bulkUpdateSamples(dd);
            }            
        } else
            queUpdateSamplesDerivedData(dd);
    }
    
    /** DerivedDataUpdater signature for updating the output of the DerivedData
     */
    public void updateOutputDerivedData(DerivedData dd) {        
        if (!getIsUpdating()) { 
            if (getNumBulkPropertiesOutput()==0) {
                updateOutput(dd);
            } else {
                bulkUpdateOutput(dd);
            }
        } else
            queUpdateOutputDerivedData(dd);
    }
    
    /** Our default version for allowing us to update a single drvdata
     */    
    private void updateSamples(DerivedData dd) {
        Vector<NeoProperty> derivedDataList = new Vector<>();
        NeoProperty ddp = new  NeoProperty();
        ddp.put("DerivedData",dd);
        derivedDataList.add(ddp);        
        
        // Drops any partly gathered bulk batch and resets the count before sending this single
        // object.
        _updateSamplesList.clear();
        finishUpdateSamples();
        dd.getDerivedDataManager().notifyUpdateSamplesBulk(derivedDataList);               
    }
    
    private void updateOutput(DerivedData dd) {
        Vector<NeoProperty> derivedDataList = new Vector<>();
        NeoProperty ddp = new  NeoProperty();
        ddp.put("DerivedData",dd);
        derivedDataList.add(ddp);
        
        _updateOutputList.clear();
        finishUpdateOutput();                
        dd.getDerivedDataManager().notifyUpdateOutputBulk(derivedDataList);
    }
    
    /** Notification used when bulk updating Samples
     */
    private void bulkUpdateSamples(DerivedData dd){
        // A repeated object does not count twice towards the expected total.
        if (_updateSamplesList.indexOf(dd) == -1) {
            _updateSamplesList.add(dd);        
        }
        // Sends only when the number of distinct objects equals the expected count. With a count
        // of 3, the third distinct object sends all three. The batch goes to the manager of the
        // object passed last.
        if (_updateSamplesList.size()>0 && 
                _updateSamplesList.size() == getNumBulkPropertiesSamples()) {
            Vector<NeoProperty> derivedDataList = new Vector<>();
            
            for (DerivedData derivedData: _updateSamplesList) {
                NeoProperty ddp = new NeoProperty();
                ddp.put("DerivedData", derivedData);                
                derivedDataList.add(ddp);
            }
            // Cleared and reset before notifying, so calls made from inside the notification take
            // the single-object path instead of joining this batch.
            _updateSamplesList.clear();
            finishUpdateSamples();
            dd.getDerivedDataManager().notifyUpdateSamplesBulk(derivedDataList);
        }
    }
    
    private void bulkUpdateOutput(DerivedData dd) {
        if (_updateOutputList.indexOf(dd) == -1) {
            _updateOutputList.add(dd);        
        }
        if (_updateOutputList.size()>0 && 
                _updateOutputList.size() == getNumBulkPropertiesOutput()) {
            Vector<NeoProperty> derivedDataList = new Vector<>();
            
            for (DerivedData derivedData: _updateOutputList) {
                NeoProperty ddp = new NeoProperty();
                ddp.put("DerivedData", derivedData);                
                derivedDataList.add(ddp);
            }
            _updateOutputList.clear();
            finishUpdateOutput();
            dd.getDerivedDataManager().notifyUpdateOutputBulk(derivedDataList);
        }
    }
    
    /** Sends all queued updates until the queue stays empty.
     */
    public void doQueUpdateSamples() {
        // Loops because the notification can queue more objects. Each pass sends everything queued
        // so far to the manager of the first one.
        while (_queUpdateSamplesList.size()>0){
            DerivedData dd = _queUpdateSamplesList.get(0);
            Vector<NeoProperty> derivedDataList = new Vector<>();
            for (DerivedData derivedData: _queUpdateSamplesList) {
                NeoProperty ddp = new NeoProperty();
                ddp.put("DerivedData",derivedData);
                derivedDataList.add(ddp);
            }
            // Emptied before notifying, so objects queued during the notification are picked up by
            // the next pass rather than lost or sent twice.
            _queUpdateSamplesList.clear();            
            dd.getDerivedDataManager().notifyUpdateSamplesBulk(derivedDataList);                        
        }        
    }
    
    public void doQueUpdateOutput() {
        // Same flush as doQueUpdateSamples, for output updates.
        while (_queUpdateOutputList.size()>0) {
            DerivedData dd = _queUpdateOutputList.get(0);
            Vector<NeoProperty> derivedDataList = new Vector<>();
            for (DerivedData derivedData: _queUpdateOutputList) {
                NeoProperty ddp = new NeoProperty();
                ddp.put("DerivedData",derivedData);
                derivedDataList.add(ddp);
            }
            _queUpdateOutputList.clear();
            dd.getDerivedDataManager().notifyUpdateOutputBulk(derivedDataList);
        }        
    }
}
