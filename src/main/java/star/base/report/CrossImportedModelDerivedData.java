/*
 * Imported-model derived data that adds a second field function, a second point part and a second
 * set of data surfaces to those of its parent. The function and part are stored as keyed
 * references, while the surfaces live in a PartGroup whose contents are read and replaced through
 * ObjectSelectorInput. Each static bulk setter calls the updater singleton with the whole list
 * before it applies the value to every element. journalChild builds journal text for the cross
 * part and the cross source group and defers to the parent for any other child.
 */
package star.base.report;

import java.util.Collection;
import java.util.List;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.common.FieldFunction;
import star.common.ImportedSurface;
import star.common.Part;
import star.common.PartGroup;
import star.common.PointPartEditor;
import star.common.TimeHistoryFunctionEditor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Cross Imported Model Derived Data", hint="A cross of data at two points from a imported model")
public class CrossImportedModelDerivedData extends PointImportedModelDerivedData
{
  public CrossImportedModelDerivedData(ClientServerObjectKey key)
  {
    super(key);
  }

  @StarBeanProperty(display="Field Function 2", hint="A scalar field function to extract a signal from", bulk=true, editor=TimeHistoryFunctionEditor.class)
  public FieldFunction getCrossFieldFunction()
  {
    // Reads the same "CrossFieldFunction" key that the setter writes.
    return getCrossInputFunction();
  }

  public void setCrossFieldFunction(FieldFunction crossFieldFunction)
  {
    set("CrossFieldFunction", crossFieldFunction);
  }

  public static void setCrossFieldFunction(FieldFunction crossFieldFunction, List<DerivedData> derivedDataList)
  {
    // The updater is called with the whole list before any element changes; the two false flags
    // are passed as they stand.
    DerivedDataUpdater.getSingleton().setNumBulkPropertiesDerivedData(derivedDataList, false, false);
    // Every element is cast to CrossImportedModelDerivedData, so a list holding another
    // DerivedData type throws ClassCastException partway through.
    for(DerivedData derivedData: derivedDataList)
    {
      ((CrossImportedModelDerivedData)derivedData).setCrossFieldFunction(crossFieldFunction); 
    }
  }
  
  public FieldFunction getCrossInputFunction()
  {
    return (FieldFunction)getClientServerObject("CrossFieldFunction");
  }
  
  public PartGroup getCrossSourceParts()
  {
    return (PartGroup)getClientServerObject("CrossSurfaceGroup");
  }

  @StarBeanProperty(display="Data Surfaces 2", hint="Surfaces to extract data from")
  public ObjectSelectorInput getCrossSources()
  {
    // A new selector is built around the group on each call; edits reach the group only through
    // setCrossSources.
    return new ObjectSelectorInput(getCrossSourceParts());
  }

  public void setCrossSources(ObjectSelectorInput value)
  {
    // Replaces the group's whole object set with the selected instances, rather than adding to it.
    getCrossSourceParts().setObjects(value.getSelectedInstances());
  }
  
  public Collection<NamedObject> getCrossSourceObjects()
  {
    return getCrossSourceParts().getObjects();
  }

  
  @StarBeanProperty(display="Point Part 2", hint="A part which gives the position at which to extract the field function", bulk=true, editor=PointPartEditor.class)
  public Part getCrossPart()
  {
    return getCrossInputPart();
  }

  public void setCrossPart(Part crossPart)
  {
    set("CrossPart", crossPart);
  }
  
  public static void setCrossPart(Part crossPart, List<DerivedData> derivedDataList)
  {
    // Uses the same updater-then-loop order as the field function bulk setter.
    DerivedDataUpdater.getSingleton().setNumBulkPropertiesDerivedData(derivedDataList, false, false);
    for(DerivedData derivedData: derivedDataList)
    {
      ((CrossImportedModelDerivedData)derivedData).setCrossPart(crossPart); 
    }
  }

  public ImportedSurface getCrossInputSurface()
  {
    return (ImportedSurface)getClientServerObject("CrossImportedSurface");
  }
  
  public Part getCrossInputPart()
  {
    return (Part)getClientServerObject("CrossPart");
  }
  
  public String journalChild(ClientServerObject child)
  {
    // Starts from this object's journal symbol; a matched child then appends its getter call.
    String journal = asJournalSymbol();

    // The child is compared by identity with the current references, so only the exact stored
    // objects match.
    if(child==getCrossPart())
      journal+=".getCrossPart()";
    else if(child==getCrossSourceParts())
      journal+=".getCrossSourceParts()";
    else
      journal = super.journalChild(child);
    
    return journal;
  }

}
