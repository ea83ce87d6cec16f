/*
 * Holds an interface's intersection tolerance settings as named properties, each with a setter and
 * getter keyed by one of the string constants. setValue and getValue alias the geometric
 * tolerance, so code that treats the leaf as a single-valued parameter reads and writes that one
 * field. getBoundaryInterface walks up the parent chain to the owning interface. It takes one of
 * two fixed paths depending on whether the leaf sits directly under the condition or under a
 * by-part parameter method.
 */
package star.common;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Intersection tolerance", hint="Interface intersection tolerances",
          visualId="BoundaryConditionNodeIcon")
public class InterfaceToleranceConditionLeaf extends ClientServerObject
{
  /**
   * These keys are shared by set and the typed getters; renaming one would stop reading values
   * stored under the old key.
   */
  public static final String GEOMETRIC_TOLERANCE     = "GeometricTolerance";
  public static final String MATCH_BOUNDARY          = "MatchBoundary";
  public static final String PROJECTION_TOLERANCE    = "ProjectionTolerance";
  public static final String ANGLE_THRESHOLD         = "AngleThreshold";
  public static final String SNAPPING_FRACTION       = "SnappingFraction";
  public static final String DUPLICATE_TOLERANCE     = "DuplicateTolerance";
  public static final String CONFORMAL_TOLERANCE     = "ConformalTolerance";
  public static final String NONCONFORMAL_TOLERANCE  = "NonconformalTolerance";



  public InterfaceToleranceConditionLeaf(ClientServerObjectKey key)
  {
    super(key);
  }
  
  /**
   * Get the BoundaryInterface associated with this tolerance object.
   */
  public BoundaryInterface getBoundaryInterface()
  {
    // Direct path, three levels up: leaf, then InterfaceToleranceCondition, then ConditionManager,
    // then BoundaryInterface.
    if (getParent() instanceof InterfaceToleranceCondition)
    {
      InterfaceToleranceCondition condition = (InterfaceToleranceCondition)getParent();
      ConditionManager cMgr = (ConditionManager)condition.getParent();
      return (BoundaryInterface)cMgr.getParent();
    }
    else
    {
      // Leaf held by a by-part parameter method.
      ParameterLeafHolder holder = (ParameterLeafHolder)getParent();
      // Any other parent is cast as a ParameterLeafHolder, so this path climbs six levels; each
      // cast throws ClassCastException if the tree has another shape.
      ParameterLeafManager lMgr = (ParameterLeafManager)holder.getParent();
      ByPartParameterMethod method = (ByPartParameterMethod)lMgr.getParent();
      InterfaceToleranceCondition condition = (InterfaceToleranceCondition)method.getParent();
      ConditionManager cMgr = (ConditionManager)condition.getParent();
      return (BoundaryInterface)cMgr.getParent();      
    }
  }


  public void setMatchBoundary(boolean newValue)
  {
    set(MATCH_BOUNDARY, newValue);
  }

  @StarBeanProperty(display="Match Outer Boundary", hint="Flag to indicate that boundaries are expected to fully overlap on large-scale topological features.")
  public boolean getMatchBoundary()
  {
    return getBoolean(MATCH_BOUNDARY);
  }

  public void setProjectionTolerance(double newValue)
  {
    set(PROJECTION_TOLERANCE, newValue);
  }

  @StarBeanProperty(display="Projection Tolerance", hint="Maximum orthogonal projection distance in terms of a fraction of local element diameter.")
  public double getProjectionTolerance()
  {
    return getDouble(PROJECTION_TOLERANCE);
  }

  public void setAngleThreshold(double newValue)
  {
    set(ANGLE_THRESHOLD, newValue);
  }

  @StarBeanProperty(display="Angle Threshold", hint="Maximum angle in degrees to distinguish large-scale topological features.")
  public double getAngleThreshold()
  {
    return getDouble(ANGLE_THRESHOLD);
  }

  public void setSnappingFraction(double newValue)
  {
    set(SNAPPING_FRACTION, newValue);
  }

  @Internal
  public double getSnappingFraction()
  {
    return getDouble(SNAPPING_FRACTION);
  }

  public void setDuplicateTolerance(double newValue)
  {
    set(DUPLICATE_TOLERANCE, newValue);
  }

  @Internal
  public double getDuplicateTolerance()
  {
    return getDouble(DUPLICATE_TOLERANCE);
  }

  public void setConformalTolerance(double newValue)
  {
    set(CONFORMAL_TOLERANCE, newValue);
  }

  @StarBeanProperty(display="Conformal Tolerance", hint="Tolerance to detect conformal faces in terms of a fraction of local element diameter.")
  public double getConformalTolerance()
  {
    return getDouble(CONFORMAL_TOLERANCE);
  }

  public void setNonconformalTolerance(double newValue)
  {
    set(NONCONFORMAL_TOLERANCE, newValue);
  }

  @StarBeanProperty(display="Nonconformal Tolerance", hint="Tolerance to detect nonconformal faces in terms of a fraction of local element diameter.")
  public double getNonconformalTolerance()
  {
    return getDouble(NONCONFORMAL_TOLERANCE);
  }

  public void setGeometricTolerance(double newValue)
  {
    set(GEOMETRIC_TOLERANCE, newValue);
  }

  @StarBeanProperty(display="Geometric Tolerance", hint="A fraction of minimum local edge length.")
  public double getGeometricTolerance()
  {
    return getDouble(GEOMETRIC_TOLERANCE);
  }

  public void setValue(double newValue)
  {
    // Writes the same stored field as setGeometricTolerance and as
    // InterfaceToleranceCondition.setTolerance.
    setGeometricTolerance(newValue);
  }

  public double getValue()
  {
    return getGeometricTolerance();
  }
}
