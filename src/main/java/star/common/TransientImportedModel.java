/*
 * Imported model read from transient data that adds time controls: start and end time quantities
 * and a display-time slider whose range runs between them. It exposes an extra child for exporting
 * mapped transient data, listed among its children only while that flag is enabled. An observer
 * registered in the constructor turns each property change into a general change notification and
 * is finished on disconnect. The model always reports itself as non-empty and cannot be renamed.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.ScalarRange;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(
    display = "Transient Imported Model",
    hint = "An imported model from a trn file")
public class TransientImportedModel extends ImportedModel {

  /**
   * Server name of the export child, looked up by getExportMappedTransientData.
   */
  private static final String EXPORT_MAPPED_TRANSIENT_DATA = "ExportMappedTransientData";
  private InputsChangedObserver _inputsChangedObserver;

  public TransientImportedModel(ClientServerObjectKey key) {
    super(key);
    _inputsChangedObserver = new InputsChangedObserver();
    this.getPropertyChangeObservable().addObserver(_inputsChangedObserver);
  }

  @StarBeanProperty(
    display = "Transient Display Time",
    hint = "Slider Value",
    booleanValues = @StarBeanProperty.BooleanValue(key = "Use_Slider", value = true))
  @StarBeanBounded(
    dynamic = true)
  public double getDisplayTimeValue() {
    return getDisplayTime().getValue();
  }

  public void setDisplayTimeValue(double v) {
    getDisplayTime().setValue(v);
  }

  /**
   * Built from the current start and end values on each call, so the range follows them; start 0
   * and end 5 give a range of 0 to 5.
   */
  public ScalarRange getDisplayTimeValueRange() {
    return new ScalarRange(getStartTime().getValue(), getEndTime().getValue());
  }

  @StarBeanProperty(
    display = "Transient End Time",
    hint = "End Time",
    readOnly = true)
  public ScalarPhysicalQuantityInput getEndTimeInput() {
    return getEndTime().getInput();
  }

  /**
   * The property is displayed read-only, but this setter still replaces the input on the end time
   * child.
   */
  public void setEndTimeInput(ScalarPhysicalQuantityInput v) {
    getEndTime().setInput(v);
  }

  /**
   * Wraps the single display-time value as a one-element vector.
   */
  public DoubleVector getValues() {
    return new DoubleVector(new double[] { getDisplayTime().getValue() });
  }

  public ScalarPhysicalQuantity getStartTime() {
    return (ScalarPhysicalQuantity) this.getClientServerObject("StartTime");
  }

  public ScalarPhysicalQuantity getEndTime() {
    return (ScalarPhysicalQuantity) this.getClientServerObject("EndTime");
  }

  public SingleSliderValue getDisplayTime() {
    return (SingleSliderValue) this.getClientServerObject("DisplayTime");
  }

  @StarBeanProperty(
      display = "Export Mapped Transient Data",
      hint = "Map transient data onto target surface(s) and then export to files.")
  public boolean getExportMappedTransientDataEnabled() {
    return getBoolean("ExportMappedTransientDataEnabled");
  }

  public void setExportMappedTransientDataEnabled(boolean newValue) {
    set("ExportMappedTransientDataEnabled", newValue);
  }

  @StarBeanProperty(
      display = "Update Data Set Functions",
      hint = "mark data set functions from this model dirty upon input field functions change")
  public boolean getUpdateEnabled() {
    return getBoolean("UpdateEnabled");
  }

  public void setUpdateEnabled(boolean v) {
    set("UpdateEnabled", v);
  }

  /**
   * Always reports non-empty, whatever the superclass would compute.
   */
  @Override
  public boolean isEmpty() {
    return false;
  }

  public InputsChangedObserver inputsChangedObserver() {
    return _inputsChangedObserver;
  }

  /**
   * Any property change triggers a general change notification; the source and message are
   * ignored.
   */
  public class InputsChangedObserver extends NeoObserver {

    @Override
    public void update(NeoSubject source, Object message) {
      getChangedObservable().notifyObservers();
    }
  }

  @Override
  public void disconnect() {
    // The observer is finished before the superclass disconnect, so it stops relaying changes
    // while the object is torn down.
    _inputsChangedObserver.finish();
    super.disconnect();
  }

  public ExportMappedTransientData getExportMappedTransientData() {
    return (ExportMappedTransientData) this.getClientServerObject(EXPORT_MAPPED_TRANSIENT_DATA);
  }

  @Override
  public Collection<Object> getChildren() {
    // Returns a new vector of the superclass children, with the export child appended last only
    // while the export flag is on. Turning the flag off only hides it here;
    // getExportMappedTransientData still looks it up.
    Vector<Object> objects = new Vector<Object>();
    objects.addAll(super.getChildren());
    if(getExportMappedTransientDataEnabled()) {
      objects.add(getExportMappedTransientData());
    }
    return objects;
  }

  @Override
  public boolean canRename() {
    // Renaming is disabled for this model.
    return false;
  }

  @Override
  public String journalChild(ClientServerObject child) {
    // Prefix built from this object's journal symbol; it is discarded when the superclass text is
    // used.
    String j = this.asJournalSymbol() + ".";

    // Known children are journaled as accessor calls on this object. For any other child, the
    // superclass text is used as it is.
    if (child == getDisplayTime()) {
      j += "getDisplayTime()";
    } else if (child == getStartTime()) {
      j += "getStartTime()";
    } else if (child == getEndTime()) {
      j += "getEndTime()";
    } else if (child == getImportedSurfaceManager()) {
      j += "getImportedSurfaceManager()";
    } else if (child == getImportedVolumeManager()) {
      j += "getImportedVolumeManager()";
    } else if (child == getExportMappedTransientData()) {
      j += "getExportMappedTransientData()";
    } else {
      j = super.journalChild(child);
    }

    return j;
  }
}
