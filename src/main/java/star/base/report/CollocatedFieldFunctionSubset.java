/*
 * Stores the collocated field function a report watches and offers it to the editor as a
 * single-choice selector. No selection is held as the field function manager's null function, not
 * as Java null. getCollocatedFieldFunctionInput turns that sentinel into an empty selection, and
 * setCollocatedFieldFunctionInput turns an empty selection back into the sentinel. The owning
 * report, read from the "Report" child, is handed to the selector's filter as context.
 */
package star.base.report;

import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.common.FieldFunction;
import star.common.FieldFunctionManager;
import star.common.FilterModel;
import star.common.RootObject;
import star.coremodule.ApplicationManager;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Holds the collocated field function whose value a report monitors.
 * The null field function stands for no selection.
 */
@StarBean(display = "Collocated Field Function", 
hint = "Collocated field function to monitor value of")
public class CollocatedFieldFunctionSubset extends ClientServerObject
{
  private static final String _functionTag = "CollocatedFieldFunction";
  private static final String _reportTag = "Report";
  private static final String _collocatedReportValueProviderTag = "AbstractCollocatedReportValueProvider";

  public CollocatedFieldFunctionSubset(ClientServerObjectKey key) { super(key); }

  public FieldFunction getCollocatedFieldFunction()
  { return (FieldFunction) getClientServerObject(_functionTag); }

  public void setCollocatedFieldFunction(FieldFunction ff) 
  { set(_functionTag, ff); }

  private Report getReport() 
  { return (Report) getClientServerObject(_reportTag); }

  /**
   * Looks up the sentinel through the root object's field function manager on each call rather
   * than caching it.
   */
  private FieldFunction getNullFieldFunction() 
  { 
    RootObject root = ApplicationManager.getSingleton().getRootObject(this);
    FieldFunctionManager ffm = root.get(FieldFunctionManager.class);
    return ffm.getNullFunction();
  }  

  @StarBeanProperty(display = "Collocated Field Function",
    hint = "Collocated field function to monitor value of")
  public ObjectSelectorInput getCollocatedFieldFunctionInput() 
  { 
    RootObject root = ApplicationManager.getSingleton().getRootObject(this);

    NeoProperty context = new NeoProperty();
    // The report goes into the context map under the value-provider key, where the collocated
    // field function filter model can read it.
    context.put(_collocatedReportValueProviderTag, getReport());

    FieldFunction selectedFF = getCollocatedFieldFunction();
    // Compared by identity with the sentinel, so the selector shows nothing chosen instead of
    // offering the null function as the current choice.
    if (selectedFF == getNullFieldFunction()) selectedFF = null;

    ModelDescriptor descriptor = 
      new SelectorDescriptor.Builder(root, FilterModel.CollocatedFieldFunctionFilterModel)
      .selected(selectedFF)
      .selectionType(ModelDescriptor.SelectionType.Single)
      .contextMap(context)
      .build();

    return new ObjectSelectorInput(descriptor);
  }

  public void setCollocatedFieldFunctionInput(ObjectSelectorInput v)
  { 
    Collection<FieldFunction> selected = v.getAllSelectedInstances();
    // An empty selection stores the sentinel, matching how the getter above reads no selection;
    // otherwise the first selected function is kept.
    if (selected.isEmpty())
    {
      setCollocatedFieldFunction(getNullFieldFunction());
    }
    else
    {
      setCollocatedFieldFunction(selected.iterator().next());
    }
  }

}
