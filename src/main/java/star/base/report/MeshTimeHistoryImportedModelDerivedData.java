package star.base.report;

import java.util.Collection;
import java.util.List;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.common.PartGroup;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display= "Mesh Time History Imported Model Derived Data", hint="A data derived from a imported model" )
public class MeshTimeHistoryImportedModelDerivedData extends MappedTimeHistoryImportedModelDerivedData 
{

    public MeshTimeHistoryImportedModelDerivedData(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Get the target Parts
     * @return the target Part collection
     */
    public PartGroup getTargetParts()
    {
        // The target group is stored under the "TargetGroup" child tag. journalChild matches this
        // same object.
        return (PartGroup) getClientServerObject("TargetGroup");
    }

    /**
     * Get the target selected Parts
     * @return the target selected Part collection
     */
    @StarBeanProperty(display = "Target Surfaces ", hint = "Surfaces to extract data to", bulk =true)
    public ObjectSelectorInput getTargetPartsInput() {
        // Wraps the current group. Edits return through setTargetPartsInput.
        return new ObjectSelectorInput(getTargetParts());
    }

    /**
     * Set the selected target Parts
     * @param v the selected target
     */
    public void setTargetPartsInput(ObjectSelectorInput v) {
        // Replaces the whole target selection with the selected instances.
        getTargetParts().setObjects(v.getSelectedInstances());
    }

    /**
     * The updater runs once before the loop, not once per item. Every list entry is cast to this
     * class, so any other DerivedData type throws ClassCastException.
     */
    public static void setTargetPartsInput(ObjectSelectorInput v, List<DerivedData> derivedDataList) {
        DerivedDataUpdater.getSingleton().setNumBulkPropertiesDerivedData(derivedDataList, false, false);
        for (DerivedData derivedData : derivedDataList) {
            ((MeshTimeHistoryImportedModelDerivedData) derivedData).setTargetPartsInput(v);
        }
    }

    /**
     * Get the target objects
     * @return the objects of the target Part collection
     */
    public Collection<NamedObject> getTargetObjects()
    {
        return getTargetParts().getObjects();
    }


    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol()+".";

        if (child==getTargetParts()) {
            j+= "getTargetParts()";
        } else {
            j=super.journalChild(child);
        }

        return j;
    }
}
