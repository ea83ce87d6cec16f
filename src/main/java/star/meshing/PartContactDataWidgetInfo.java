/*
 * Holds the part contact query results for a merge/imprint controller and feeds them into a
 * MultiPartImprintReviewTableData built from that controller's widget. The constructor creates the
 * table once from the parent, which must be a SurfaceMeshWidgetMergeImprintControllerBase or the
 * cast throws ClassCastException. updatePartContactReviewTableData reads the named vector
 * properties that match a PartContactQueryMetricOption and passes them to the table in one call.
 * The sort methods record themselves in the journal and then reorder that same table object.
 */
package star.meshing;

import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.base.neo.StringVector;
import star.common.GeometryPart;
import star.common.PartSurfaceContact;

/**
 * Class for storing tabular data for the Part Contacts widget.
 *
 */
public class PartContactDataWidgetInfo extends ClientServerObject {

    /**
     * Every update and sort writes into this one instance, so callers of getImprintReviewTableData
     * see the result of the latest update and sort.
     */
    private MultiPartImprintReviewTableData _reviewTableData = null;

    public PartContactDataWidgetInfo(ClientServerObjectKey key) {
        super(key);
        // Builds the table during construction, because the sort and update methods use the field
        // directly rather than going through the getter.
        createTableData();
    }

    private final void createTableData() {
        // The null check means only the first call creates a table. Later calls keep the existing
        // instance.
        if (_reviewTableData == null) {
            SurfaceMeshWidgetMergeImprintControllerBase cont = 
                    (SurfaceMeshWidgetMergeImprintControllerBase) getParent();
            _reviewTableData = new MultiPartImprintReviewTableData(cont.getWidget());
        }
    }
    /**
     * Creates the table if the field is still null, so callers get the same instance that the sort
     * and update methods modify.
     */
    public MultiPartImprintReviewTableData getImprintReviewTableData() {
        if (_reviewTableData == null)
            createTableData();
        return _reviewTableData;
    }

    /**
     * Read from the BasePartsList property on each call. The entry indices used by the two index
     * methods below are positions in this vector.
     */
    private Vector<GeometryPart> getBasePartList() {
        return getObjectVector("BasePartsList");
    }

    private Vector<GeometryPart> getOtherPartList() {
        return getObjectVector("OtherPartsList");
    }

    private StringVector getContactingPartsList() {
        return getStringVector("ContactingPartNamesList");
    }

    private Vector<PartSurfaceContact> getPartSurfaceContactList() {
        return getObjectVector("PartSurfaceContacts");
    }
    
    /**
     * Four generic count columns, whose meaning depends on the option given to
     * updatePartContactReviewTableData. For example, PSC_TOPOLOGY_ERRORS uses all four, while
     * CONTACTING_PART_COUNT uses only Count0List.
     */
    public IntVector getCountList0() { return getIntVector("Count0List"); }
    public IntVector getCountList1() { return getIntVector("Count1List"); }
    public IntVector getCountList2() { return getIntVector("Count2List"); }
    public IntVector getCountList3() { return getIntVector("Count3List"); }

    /**
     * Single floating-point column, passed as an area ratio, an area or a ratio depending on the
     * option; the contact types list is passed with every option.
     */
    public DoubleVector getDoubleList0() { return getDoubleVector("Double0List"); }
    public IntVector getPartContactTypesList() { return getIntVector("PartContactTypesList"); }

    /**
     * Journals the column and direction first, then sorts the table treating column values as
     * objects. The two sibling methods below differ only in comparing as integers or as doubles.
     */
    public void sortColumnByObject(int col, boolean ascending) {
        NeoJournableArgument[] argsArray = {
            new NeoIntArg(col),
            new NeoBoolArg(ascending)
        };
        methodToJournal("sortColumnByObject", argsArray);

        _reviewTableData.sortColumnByObject(col, ascending);
    }

    public void sortColumnByInteger(int col, boolean ascending) {
        NeoJournableArgument[] argsArray = {
            new NeoIntArg(col),
            new NeoBoolArg(ascending)
        };
        methodToJournal("sortColumnByInteger", argsArray);

        _reviewTableData.sortColumnByInteger(col, ascending);
    }

    public void sortColumnByDouble(int col, boolean ascending) {
        NeoJournableArgument[] argsArray = {
            new NeoIntArg(col),
            new NeoBoolArg(ascending)
        };
        methodToJournal("sortColumnByDouble", argsArray);

        _reviewTableData.sortColumnByDouble(col, ascending);
    }

    /**
     * Returns null instead of throwing for an out-of-range index. With three base parts, index 2
     * gives the third part, while 3 or -1 give null.
     */
    public GeometryPart getBasePartForEntryIndex(int index) {
        Vector<GeometryPart> baseList = getBasePartList();
        if (index >= 0 && index < baseList.size()) {
            return baseList.get(index);
        }
        return null;
    }

    /**
     * Inverse of getBasePartForEntryIndex through Vector.indexOf. It returns -1 when the part is
     * absent, and the first position when the part appears more than once.
     */
    public int getEntryIndexForBasePart(GeometryPart basePart) {
        Vector<GeometryPart> baseList = getBasePartList();
        return baseList.indexOf(basePart);
    }
    
    /**
     * Picks the columns for the chosen metric and hands them to the matching
     * setMultiPartImprintReviewData overload. Each of the seven enum constants has a case, and the
     * contact types list is always passed last. A null option makes the enum switch throw
     * NullPointerException.
     */
    public void updatePartContactReviewTableData(PartContactQueryMetricOption opt) {
        switch(opt) {
            case PART_CONTACT_SUMMARY:{
                    Vector<GeometryPart> baseList = getBasePartList();
                    Vector<GeometryPart> otherList = getOtherPartList();
                    IntVector countList0 = getCountList0();
                    IntVector countList1 = getCountList1();
                    IntVector typesList = getPartContactTypesList();
                    
                    _reviewTableData.setMultiPartImprintReviewData(baseList, otherList, 
                                                                   countList0, countList1, typesList);
                }
                break;
                
            // Uses the contacting part names as strings instead of the other-part objects,
            // together with a single count column.
            case CONTACTING_PART_COUNT:{
                    Vector<GeometryPart> baseList = getBasePartList();
                    StringVector contactingParts = getContactingPartsList();
                    IntVector countList = getCountList0();
                    IntVector typesList = getPartContactTypesList();
                    
                    _reviewTableData.setMultiPartImprintReviewData(baseList, contactingParts, 
                                                                   countList, typesList);
                }
                break;
                
            case PART_CONTACT_AREA_RATIO:{
                    Vector<GeometryPart> baseList = getBasePartList();
                    IntVector countList0 = getCountList0();
                    IntVector countList1 = getCountList1();
                    DoubleVector areaRatioList = getDoubleList0();
                    IntVector typesList = getPartContactTypesList();
                    
                    _reviewTableData.setMultiPartImprintReviewData(baseList, countList0, countList1,
                                                                   areaRatioList, typesList);
                }
                break;
                
            // The contact-based options pass the PartSurfaceContact list alongside the part lists;
            // this one adds the double column.
            case CONTACT_AREA_MISMATCH:{
                    Vector<GeometryPart> baseList = getBasePartList();
                    Vector<GeometryPart> otherList = getOtherPartList();
                    Vector<PartSurfaceContact> pscList = getPartSurfaceContactList();
                    DoubleVector areaList = getDoubleList0();
                    IntVector typesList = getPartContactTypesList();
                    
                    _reviewTableData.setMultiPartImprintReviewData(baseList, otherList, pscList,
                                                                   areaList, typesList);
                }
                break;
                
            case NON_CONTIGUOUS_CONTACT:{
                    Vector<GeometryPart> baseList = getBasePartList();
                    Vector<GeometryPart> otherList = getOtherPartList();
                    Vector<PartSurfaceContact> pscList = getPartSurfaceContactList();
                    IntVector countList0 = getCountList0();
                    IntVector typesList = getPartContactTypesList();
                    
                    _reviewTableData.setMultiPartImprintReviewData(baseList, otherList, pscList,
                                                                   countList0, typesList);
                }
                break;
                
            case NON_CONTACTING_ISLAND:{
                    Vector<GeometryPart> baseList = getBasePartList();
                    Vector<GeometryPart> otherList = getOtherPartList();
                    Vector<PartSurfaceContact> pscList = getPartSurfaceContactList();
                    IntVector countList0 = getCountList0();
                    DoubleVector ratioList0 = getDoubleList0();
                    IntVector typesList = getPartContactTypesList();
                    
                    _reviewTableData.setMultiPartImprintReviewData(baseList, otherList, pscList,
                                                                   countList0, ratioList0, typesList);
                }
                break;
                
            // Only case without any part list: rows come from the surface contacts with all four
            // count columns.
            case PSC_TOPOLOGY_ERRORS:{
                    Vector<PartSurfaceContact> pscList = getPartSurfaceContactList();
                    IntVector countList0 = getCountList0();
                    IntVector countList1 = getCountList1();
                    IntVector countList2 = getCountList2();
                    IntVector countList3 = getCountList3();
                    IntVector typesList = getPartContactTypesList();
                    
                    _reviewTableData.setMultiPartImprintReviewData(pscList, countList0, countList1, 
                                                                   countList2, countList3, typesList);
                }
                break;
        }
    }

    /**
     * Runs notifyObservers on the captured subject with the captured property whenever this
     * Runnable is executed. As an inner class, each instance also holds a reference to its
     * enclosing info object.
     */
    private class InvokeNotifyLater implements Runnable {
        NeoSubject _subject;
        NeoProperty _props;

        public InvokeNotifyLater(NeoSubject subj, NeoProperty props) {
            _subject = subj;
            _props = props;
        }

        @Override
        public void run() {
            _subject.notifyObservers(_props);
        }
    }
}
