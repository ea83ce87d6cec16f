package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.coremodule.ApplicationManager;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * A coherent chain of edges.
 */
@StarBean(display="Feature Curve", visualId="FeatureCurveIcon", hint="A Feature Curve", inherit=false)
public class FeatureCurve extends ObjectWithConditions implements ProvidesIcon, VolumeSelectable
{
  /**
   * Held only in this Java object and never written with set(), so it is not a stored property.
   */
  private boolean _beingEdited = false;

  public FeatureCurve(ClientServerObjectKey lockedKey)
  {
    super(lockedKey);

  }

  /**
   * Get whether this feature curve is being edited in the user interface.
   * @return true if edited in the user interface
   */
  public boolean isBeingEdited()
  {
    return _beingEdited;
  }

  /**
   * Set whether this feature curve is being edited in the user interface.
   * @param val true if feature curve being edited, false if not
   */
  public void setBeingEdited(boolean val)
  {
    _beingEdited = val;
  }

  /**
   * @return The FeatureCurveManager that manages this feature curve.
   */
  public FeatureCurveManager getManager()
  {
    // The parent must be a FeatureCurveManager, or this cast throws ClassCastException.
    return (FeatureCurveManager)getParent();
  }

  /**
   * @return The region this feature curve is in.
   */
  public Region getRegion()
  {
    // Requires a manager parent; with a null parent this throws NullPointerException.
    return getManager().getRegion();
  }

  static final String PART_CURVES_TAG = "PartCurves";

  /**
   * Get the part curves associated with this feature curve.
   *
   * @return The part curves associated with this feature curve.
   */
  public PartCurveGroup getPartCurveGroup()
  {
    return (PartCurveGroup)this.getClientServerObject(PART_CURVES_TAG);
  }

  /**
   * Has no effect.
   * @param iconProvider ignored
   */
  @Deprecated
  public void setIconProvider(ProvidesIcon iconProvider)
  {
    // do nothing
  }

  /**
   * {@link DynamicQuerySelectorInput} for the part curves group.
   */
  @StarBeanProperty(display = "Part Curves", hint = "Part curves associated with this Feature Curve", link = PART_CURVES_TAG)
  public DynamicQuerySelectorInput getPartCurveGroupInput()
  {
    return new DynamicQuerySelectorInput(this.getPartCurveGroup());
  }

  /**
   * Set contents of part curve group using an input.
   * @param input
   */
  public void setPartCurveGroupInput(DynamicQuerySelectorInput input)
  {
    // The input is applied directly to the current part curve group, and a null input throws.
    input.applyTo(getPartCurveGroup());
  }

  @Override
  public NamedObject getVolumeObject()
  {
    return getRegion();
  }

  /**
   * With this default form, region "Body" and curve "Edges" give "Body:Edges".
   */
  @StarField("%1$s:%2$s")
  private static final String TO_STRING_FORM = Localizer.getField("TO_STRING_FORM");

  @Override
  public String getQualifiedName()
  {
    // Without a region, only the curve's own name is returned.
    if (getRegion()!=null)
    {
      return String.format(TO_STRING_FORM, getRegion().getPresentationName(), getPresentationName());
    }
    return getPresentationName();
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    // This prefix is used only for the part curve group. Other children return the superclass
    // string as it is.
    String j  = this.asJournalSymbol() + ".";
    if (child == getPartCurveGroup())
    {
      j = j + "getPartCurveGroup()";
    }
    else
    {
      j = super.journalChild(child);
    }
    return j;
  }

  /**
   * The property used to access the tags for this object.
   *
   * @return The ObjectSelectorInput for this object's tags
   */
  @Override
  @StarBeanProperty(expert = false, display = "Tags", hint = "Tags", index = 1000, link = "TagGroup")
  public ObjectSelectorInput getTagsInput()
  {
    RootObject root = ApplicationManager.getSingleton().getRootObject(this);
    // Offers all tags and preselects the objects already in this curve's tag group.
    ModelDescriptor descriptor = new SelectorDescriptor.Builder(root, FilterModel.TagFilterModel).selected(getTagGroup().getObjects()).build();
    return new ObjectSelectorInput(descriptor);
  }

  /**
   * The property used to set the tags for this object.
   */
  @Override
  public void setTagsInput(ObjectSelectorInput input)
  {
    // Replaces the whole tag set with the selection; tags that are not selected are removed.
    getTagGroup().setObjects(input.getSelectedInstances());
  }

}
