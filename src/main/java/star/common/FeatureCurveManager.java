package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.common.ui.DynamicQueryGroupListEditor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * The manager for all Feature Curves in a Region.
 */
@StarBean(display = "Feature Curves", hint = "Region feature curves")
public class FeatureCurveManager extends ClientServerObjectManager<FeatureCurve>
{
  public FeatureCurveManager(ClientServerObjectKey lockedKey)
  {
    super(lockedKey);
  }

  /**
   * @return The region this FeatureCurveManager belongs to.
   */
  public Region getRegion()
  {
    return (Region)getParent();
  }

  /**
   * @param name
   * @return The feature curve with the specified name.
   */
  public FeatureCurve getFeatureCurve(String name)
  {
    return getObject(name);
  }

  private static final String DEFAULT_FEATURECURVE = "DefaultFeatureCurve";

  /**
   * @return The default feature curve.
   */
  public FeatureCurve getDefaultFeatureCurve()
  {
    return (FeatureCurve)getClientServerObject(DEFAULT_FEATURECURVE);
  }

  /**
   * Creates an empty feature curve.
   *
   * @return Empty feature curve.
   */
  public FeatureCurve createEmptyFeatureCurve()
  {
    // Meshing is loaded on the owning simulation before the server command runs. This requires a
    // parent region and simulation.
    this.getRegion().getSimulation().loadMeshing();

    // The server creates the curve and returns its key under "FeatureCurve". The client object is
    // then resolved through this manager's registry.
    NeoProperty response = this.execute("CreateEmptyFeatureCurve");
    ClientServerObjectKey newFeatureCurveKey = response.getObjectKey("FeatureCurve", this.getObjectRegistry());
    FeatureCurve created = (FeatureCurve) newFeatureCurveKey.getObject();

    // Journaled only after creation, with the new curve recorded as the return value.
    methodToJournal("createEmptyFeatureCurve",  created, FeatureCurve.class);
    return created;
  }

  /**
   * Creates an empty feature curve.
   *
   * @param requestedName
   * @return Feature curve with the given name.
   */
  public FeatureCurve createEmptyFeatureCurveWithName(String requestedName)
  {
    this.getRegion().getSimulation().loadMeshing();

    NeoProperty args = new NeoProperty();
    // The name is sent as "RequestedName" and journaled as a string argument, so replay passes the
    // same name.
    args.put("RequestedName", requestedName);

    NeoProperty response = this.execute("CreateEmptyFeatureCurveWithName", args);
    ClientServerObjectKey newFeatureCurveKey = response.getObjectKey("FeatureCurve", this.getObjectRegistry());
    FeatureCurve created = (FeatureCurve) newFeatureCurveKey.getObject();

    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
        new NeoStringArg(requestedName) };
    methodToJournal("createEmptyFeatureCurveWithName", argsArray, created, FeatureCurve.class);
    return created;
  }

  /**
   * Gets a collection of all feature curves.
   *
   * @return A collection of all feature curves.
   */
  public Collection<FeatureCurve> getFeatureCurves()
  {
    return getObjects();
  }

  private static final String PART_CURVES_PROPERTY_GROUP = "PartCurvesPropertyGroup";

  /**
   * @return a DynamicQueryGroup representing the order in which feature curves
   *         are considered for part curve selection.
   */
  public DynamicQueryGroup<FeatureCurve> getPartCurvesPropertyGroup()
  {
    return (DynamicQueryGroup<FeatureCurve>) this.getClientServerObject(PART_CURVES_PROPERTY_GROUP);
  }

  /**
   * Input the selection priority of part curves with respect to their feature
   * curve.
   *
   * @return the priority order of feature curves when selecting part curves
   */
  @StarBeanProperty(display = "Part Curve Selection Priority", hint = "The priority order of feature curves when selecting part curves", editor = DynamicQueryGroupListEditor.class, stringValues = {
      @StarBeanProperty.StringValue(key = "PropertyKey", value = "PartCurves") })
  public List<FeatureCurve> getPartCurvesPropertyGroupInput()
  {
    // Returns a copy, so editing the list changes nothing until it is passed back to the setter.
    return new ArrayList<>(this.getPartCurvesPropertyGroup().getObjects());
  }

  /**
   * Set the order in which feature curves are considered for part curve
   * selection.
   *
   * @param curves The preferred feature curves for part curve selection.
   */
  public void setPartCurvesPropertyGroupInput(List<FeatureCurve> curves)
  {
    // The order of the given list sets the priority of the feature curves for part curve
    // selection.
    this.getPartCurvesPropertyGroup().setObjects(curves);
  }

  /**
   * @return The number of feature curves maintained by this manager.
   */
  @Override
  @StarBeanProperty(display = "Feature Curves", hint = "Number of feature curves")
  public int getChildrenCount()
  {
    return super.getChildrenCount();
  }

  /** @return {@link FeatureCurve} */
  @Override
  public Class<? extends ClientServerObject> getManagedType()
  {
    return FeatureCurve.class;
  }

  /**
   * @param s
   * @return True if child deletion succeeded
   */
  @Override
  public boolean deleteChildren(Collection<? extends FeatureCurve> s)
  {
    // Always reports success; the removal result is not checked.
    this.removeObjects(s);
    return true;
  }

  /**
   * Provides a journal entry representing the child.
   * @param child Child being journaled
   * @return Journal entry representing the given child
   */
  @Override
  public String journalChild(ClientServerObject child)
  {
    // The priority group is journaled through its getter. Any other child falls back to the
    // superclass.
    if (child == getPartCurvesPropertyGroup())
    {
      return asJournalSymbol() + ".getPartCurvesPropertyGroup()";
    }
    return super.journalChild(child);
  }
  
}
