/*
 * Derived data that reads a field function over a group of source parts, with an optional
 * representation. Field function and source parts are bulk properties. Their static setters first
 * call DerivedDataUpdater.setNumBulkPropertiesDerivedData on the whole list, then apply the
 * instance setter to each element. Source parts live in a part group under the SurfaceGroup key
 * and are edited through a selector input built on each read. journalChild names the field
 * function, source parts and representation children.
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
import star.common.Representation;
import star.common.TimeHistoryFunctionEditor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Derived data that extracts a signal of a field function from the surfaces
 * of an imported model.
 */
@StarBean(display = "Imported Model Derived Data",
        hint = "A data derived from a imported model")
public class ImportedModelDerivedData extends ImportedDerivedData {

  public ImportedModelDerivedData(final ClientServerObjectKey key) {
    super(key);
  }

  @Override
  boolean hasBulkProperties() {
    return true;
  }

  @StarBeanProperty(display = "Field Function 1",
          hint = "A scalar field function to extract a signal from",
          bulk = true,
          editor = TimeHistoryFunctionEditor.class)
  public FieldFunction getFieldFunction() {
    // Returns the same object as getInputFunction, which reads the FieldFunction key that the
    // setter writes.
    return getInputFunction();
  }


  public void setFieldFunction(final FieldFunction fieldFunction) {
    set("FieldFunction", fieldFunction);
  }

  public static void setFieldFunction(final FieldFunction fieldFunction, final List<DerivedData> derivedDataList) {
    // The bulk update is registered for the list before any element changes. Every element must be
    // an ImportedModelDerivedData, or the cast in the loop throws.
    DerivedDataUpdater.getSingleton().setNumBulkPropertiesDerivedData(derivedDataList, false, false);
    for (final DerivedData derivedData : derivedDataList) {
      ((ImportedModelDerivedData) derivedData).setFieldFunction(fieldFunction);
    }
  }

  public FieldFunction getInputFunction() {
    return (FieldFunction) getClientServerObject("FieldFunction");
  }

  public PartGroup getSourceParts() {
    return (PartGroup) getClientServerObject("SurfaceGroup");
  }

  @StarBeanProperty(display = "Data Surfaces 1",
          hint = "Surfaces to extract data from",
          bulk = true)
  public ObjectSelectorInput getSourcePartsInput() {
    // Wraps the current part group in a new selector input on each call instead of keeping one.
    return new ObjectSelectorInput(getSourceParts());
  }

  public void setSourcePartsInput(final ObjectSelectorInput v) {
    // Replaces the group's contents with the selected instances.
    getSourceParts().setObjects(v.getSelectedInstances());
  }

  public static void setSourcePartsInput(final ObjectSelectorInput v, final List<DerivedData> derivedDataList) {
    DerivedDataUpdater.getSingleton().setNumBulkPropertiesDerivedData(derivedDataList, false, false);
    for (final DerivedData derivedData : derivedDataList) {
      ((ImportedModelDerivedData) derivedData).setSourcePartsInput(v);
    }
  }

  public Collection<NamedObject> getSourceObjects() {
    return getSourceParts().getObjects();
  }

  public Representation getRepresentation() {
    return (Representation) getClientServerObject("Representation");
  }

  public void setRepresentation(final Representation r) {
    set("Representation", r);
  }

  @Deprecated
  public void setImportedSurface(final ImportedSurface importedSurface) {
    // Replaces all source parts with this single surface.
    getSourceParts().setObjects(new NamedObject[]{importedSurface});
  }

  public Part getInputPart() {
    return (Part) getClientServerObject("Part");
  }

  @Override
  public String journalChild(final ClientServerObject child) {
    String j = asJournalSymbol() + ".";
    // Identity comparison against current getter results; any other child is journalled by the
    // superclass, which replaces this prefix.
    if (child == getFieldFunction()) {
      j += "getFieldFunction()";
    } else if (child == getSourceParts()) {
      j += "getSourceParts()";
    } else if (child == getRepresentation()) {
      j += "getRepresentation()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }
}
