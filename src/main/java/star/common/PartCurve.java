package star.common;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * The geometry curve element of a GeometryPart.
 *
 * @see PartCurveManager
 */
@StarBean(display="Part Curve",
 hint="A Part Curve")
public class PartCurve extends GeometryPartEntity {
  public PartCurve(ClientServerObjectKey key) {
    super(key);
  }

  public PartCurveManager getManager() {
    return (PartCurveManager) getParent();
  }

  /**
   * Identity comparison against the manager's default curve, not a name match.
   */
  public boolean isDefault() {
    return (getManager()).getDefaultPartCurve() == this;
  }

  /**
   * Gets the simulation
   * @return Simulation
   */
  public Simulation getSimulation() {return getManager().getSimulation();}

  /**
   * Gets part-curves.
   * @return a collection of PartCurves

   */
  public Collection<PartCurve> getPartCurves() {
    // A fresh one-element collection, so a single curve can be passed wherever a set of curves is
    // expected.
    Collection<PartCurve> curves = new Vector<PartCurve>();
    curves.add(this);
    return curves;
  }

  //  True when the icon source of this PartCurve is GeometryObjectSource.REGULAR.
  @Deprecated
  @Internal
  public boolean hasDefaultIcon() {
    return getSourceForIcon() == GeometryObjectSource.REGULAR;
  }


  @Internal
  public boolean isCreatedByCurveOperation() {
    // True when the icon source is GeometryObjectSource.PARTCURVECREATOR.
    return getSourceForIcon() == GeometryObjectSource.PARTCURVECREATOR;
  }

    

  /**
   * Despite the name, this returns the feature curve object itself, not a boolean. getFeatureCurve
   * delegates here.
   */
  public FeatureCurve hasFeatureCurve()
  {
    return (FeatureCurve)getClientServerObject("FeatureCurve");
  }

  /**
   * Obtain the related feature curve, if exists
   * @return Feature Curve
   */
  public FeatureCurve getFeatureCurve()
  {
    return hasFeatureCurve();
  }

  /**
   * Read/write the FeatureCurve
   * @param featureCurve FeatureCurve
   */
  public void setFeatureCurve(FeatureCurve featureCurve) {
    // Assigning is refused while the target's curve group has a query. Clearing is refused while
    // the current curve's group has one. Both checks run before anything is set.
    if (featureCurve != null && featureCurve.getPartCurveGroup().hasQuery()) {
      throw new IllegalStateException("Cannot set feature curve with a query present. Call featureCurve.setQuery(null) first.");
    }
    if ((featureCurve == null) && (getFeatureCurve() != null) && getFeatureCurve().getPartCurveGroup().hasQuery()) {
      throw new IllegalStateException("Cannot unset feature curve because a query matches it");
    }

    set ("FeatureCurve", featureCurve);
  }

  /**
   * The feature curve that can be associated to this part curve
   * @return an Object Selector Input
   */
  @StarBeanProperty(display="Feature Curve",
  hint="Feature Curve associated with this Curve")
  public ObjectSelectorInput getFeatureCurveInput() {

    // With no part, the selector gets a null region context.
    Region region = getPart()!=null? getPart().hasRegion():null;
    SelectorDescriptor descriptor = new SelectorDescriptor.Builder(getSimulation(), FilterModel.FeatureCurvePartCurvesAvailableForStaticAssignementFilterModel)
                                        .selected(getFeatureCurve())
                                        .context(region)
                                        .multiSelect(false).build();
    return new ObjectSelectorInput(descriptor );
  }

  /**
   * Set the feature curve associated with this part curve
   * @param v an Object Selector Input
   */
  public void setFeatureCurveInput(ObjectSelectorInput v)
  {
    // Only the first selected curve is used. An empty selection clears the link.
    Collection<FeatureCurve> curves  = v.getSelectedInstances();
    Iterator iterator = curves.iterator();
    if(iterator.hasNext())
    {
      FeatureCurve curve = (FeatureCurve)iterator.next();
      setFeatureCurve(curve);
    }
    else
    {
      setFeatureCurve(null);
    }
  }
  /**
   * Return the geometryPart,i.e. GeometryPartEntity
   * @return Geometry Part
   */
  public GeometryPart getPart()
  {
    return getManager().getPart();
  }

  /**
   * Return a qualifiedName, PartCurve Name
   * @return String Name
   */
  @Override
  public String getQualifiedName()
  {
    // Yields "part.curve". For example, a part printing as "Body" and a curve named "Edge 1" give
    // "Body.Edge 1". Without a part it is just the presentation name.
    GeometryPart part = getPart();
    if (part != null)
    {
      return (new StringBuilder()).append(part.toString()).append(".").append(getPresentationName()).toString();
    }
    else
    {
      return super.getPresentationName();
    }
  }

  @Deprecated
  public FilterModel getFeatureCurvesInRegionFilterModel()
  {
    return FilterModel.FeatureCurvesInRegionFilterModel;
  }

    /**
     * Returns the one region shared by all curves. It returns null if any curve's part has no
     * region, if the regions differ (compared by identity), or if the input is null or empty.
     */
    public static Region getRegionFromCurves(Collection<PartCurve> curves) {
        Region region = null;
        if (curves != null) {
            for (PartCurve curve : curves) {
                Region thisRegion = curve.getPart().hasRegion();
                if (thisRegion == null) {
                    return null;
                } else if (region == null) {
                    region = thisRegion;
                } else if (region != thisRegion) {
                    return null;
                }
            }
        }
        return region;
    }

  @Internal
  public boolean canBeAssignedToBoundary() {
    // Always false for this type.
    return false;
  }


}
