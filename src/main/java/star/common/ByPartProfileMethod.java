/*
 * A profile method that groups by one part grouping, held under "Grouping". The selector returned
 * by getGroupingInput offers grouping filters, allows one required choice and starts from the
 * current grouping. setGroupingInput writes the choice back. The display name comes from the
 * grouping manager's model part, and the children come from the profile manager.
 */
package star.common;

import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * <code>ByPartProfileMethod</code> defines a by-part profile method.
 */
@StarBean(
  display="By Part",
  hint="By part grouping")
public class ByPartProfileMethod extends ProfileMethod
{
  public ByPartProfileMethod(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * @return the object selector input.
   */
  @StarBeanProperty(display="Subgrouping",
    hint="Part subgrouping")
  public ObjectSelectorInput getGroupingInput()
  {
    Simulation sim = getSimulation();
    // A new selector is built on each call, so it always starts from the grouping currently
    // stored.
    return new ObjectSelectorInput(
      new SelectorDescriptor.Builder(sim, FilterModel.GroupingsFilterModel).
        multiSelect(false).
        selectionType(ModelDescriptor.SelectionType.SingleRequired).
        context(this).
        selected(getGrouping()).
        build());
  }

  public void setGroupingInput(ObjectSelectorInput v)
  {
    // An empty selection clears the grouping to null; otherwise only the first selected grouping
    // is kept, since the selector is single-select.
    Collection<PartGrouping> objects = v.getSelectedInstances();
    if (objects.isEmpty())
    {
      setGrouping(null);
    }
    else
    {
      setGrouping(objects.iterator().next());
    }
  }

  @Override
  public String getPresentationName()
  {
    // The label comes from the grouping manager's model part, not from the chosen grouping, so it
    // stays the same when the selection changes.
    return getGroupingManager().getModelPart().getByPartProfileMethodLabel();
  }

  @Override
  public String toString()
  {
    return getPresentationName();
  }

  /**
   * Sets the grouping.
   *
   * @param g The grouping.
   */
  public void setGrouping(PartGrouping g)
  {
    set("Grouping", g);
  }

  /**
   * @return the grouping.
   */
  public PartGrouping getGrouping()
  {
    return (PartGrouping) getClientServerObject("Grouping");
  }
  
  public PartGroupingManager getGroupingManager()
  {
    return (PartGroupingManager) getClientServerObject("GroupingManager");
  }
  
  public ProfileManager getProfileManager()
  {
    return (ProfileManager) getClientServerObject("ProfileManager");
  }

  @Override
  public boolean isEmpty()
  {
    // Always reports non-empty, even when the profile manager has no children.
    return false;
  }

  @Override
  public Collection<Object> getChildren()
  {
    // Children are delegated to the profile manager; getObjects returns the same collection under
    // synchronization.
    return getProfileManager().getChildren();
  }

  public synchronized Collection<Object> getObjects()
  {
    return getProfileManager().getChildren();
  }
  
  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = this.asJournalSymbol() + ".";
    // Each of the three directly held objects gets its own getter call in the journal form;
    // anything else uses the superclass form.
    if (child == getGrouping())
      j += "getGrouping()";
    else if (child == getGroupingManager())
      j += "getGroupingManager()";
    else if (child == getProfileManager())
      j += "getProfileManager()";
    else
      j = super.journalChild(child);
    return j;
  }
}
