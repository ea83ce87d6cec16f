package star.meshing;

import star.base.neo.BooleanVector;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;

/**
 * Offset tool options class. Holds settings for the widget offset tool
 */
public class SurfaceMeshWidgetOffsetToolOptions extends ClientServerObject {

  /**
   * Default constructor, should not normally be directly called.
   *
   * @param key the ClientServerObjectKey object
   */
  public SurfaceMeshWidgetOffsetToolOptions(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Set the offset action to perform, values are:
   * <p>
   * 0 = Surface
   * <p>
   * 1 = Surface and Edges
   * <p>
   * 2 = Edges Only
   * <p>
   * Invalid values are ignored.
   * 
   * @param action offset action value
   */
  public void setOffsetAction( int action){
    // Every setter in this class stores through setSilently. Each key must stay identical to the
    // one read by its getter.
    setSilently("OffsetAction", action );
  }

  /**
   * Set the thickness of offset surface or distance of edge offset
   * 
   * @param value The distance in meters
   */
  public void setThicknessOrDistance( double value){
    // Taken as meters and stored as a plain double with no units object.
    setSilently("ThicknessOrDistance", value );
  }

  /**
   * Set the offset tool direction mode value, values are:
   * <p>
   * 0 = Average Surface Normal
   * <p>
   * 1 = Normalized Edges Direction
   * <p>
   * Invalid values are ignored.
   * 
   * @param mode The Direction mode value
   */
  public void setDirectionMode( int mode){
    setSilently("DirectionMode", mode );
  }

  /**
   * Set the Offset Direction, if Direction Mode is fixed
   * 
   * @param dir The Direction Vector
   */
  public void setOffsetDirection(DoubleVector dir){
    // Stored under the key "Direction", not "OffsetDirection". getOffsetDirection reads the same
    // key.
    setSilently("Direction", dir );
  }

  /**
   * Set the Seed Point
   * 
   * @param point The Seed Point vector
   */
  public void setSeedPoint(DoubleVector point){
    // The point is given in the coordinate system named by the CoordinateSystem property.
    setSilently("SeedPoint", point );
  }

  /**
   * Show Seed Point tool
   * 
   * @param displayIt Show or hide the point tool
   */

  public void setDisplayPointTool(boolean displayIt){
    setSilently("DisplayPointTool", displayIt );
  }

  /**
   * Set the Coordinate System for specifying the offset tool point
   * 
   * @param csys The Coordinate System name e.g. "Physics 1"
   */
  public void setCoordinateSystem( String csys){
    // The coordinate system is stored by name, not by reference, so the point's frame is resolved
    // from this string.
    setSilently("CoordinateSystem", csys );
  }

  /**
   * Set the locked Axes, vector of size 3 must be spec'd for every Edge in the dataset, so care should be taken
   * when editing this vector programmatically so as not to
   * corrupt state.
   * 
   * @param locks Vector of Boolean values for lock state on Cartesian Axes. e.g. (false, false, true) for Z axis lock.
   */
  public void setLockedAxes(BooleanVector locks){
    // The vector is stored as given. Its length is not checked here against the three entries per
    // edge that the doc describes.
    setSilently("LockedAxes", locks );
  }


  /**
   * @return offset action value, values are:
   * <p>
   * 0 = Surface
   * <p>
   * 1 = Surface and Edges
   * <p>
   * 2 = Edges Only
   */
  public int getOffsetAction() {
    return getInt("OffsetAction"); 
  }

  /**
   * @return Thickness of offset surface or distance of edge offset
   */
  public double getThicknessOrDistance() {
    return getDouble("ThicknessOrDistance");
  }

  /**
   * @return Offset tool direction mode value, values are:
   * <p>
   * 0 = Average Surface Normal
   * <p>
   * 1 = Normalized Edges Direction
   */
  public int getDirectionMode() {
    return getInt("DirectionMode");
  }

  /**
   * @return Offset Direction, if Direction Mode is fixed
   */
  public DoubleVector getOffsetDirection() {
    // Reads the "Direction" key written by setOffsetDirection.
    return getDoubleVector("Direction");
  }
  
  /**
   * @return Seed point
   */
  public DoubleVector getSeedPoint() {
    return getDoubleVector("SeedPoint");
  }

  /**
   * @return Is the seed point tool visible
   */
  public boolean getDisplayPointTool() {
    return getBoolean("DisplayPointTool");
  }

  /**
   * @return Coordinate System name for specifying the offset tool point
   */
  public String getCoordinateSystem() {
    return getString("CoordinateSystem");
  }

  /**
   * @return Vector of Boolean values for lock state on Cartesian Axes. e.g. (false, false, true) for Z axis lock.
   */
  public BooleanVector getLockedAxes() {
    return getBooleanVector("LockedAxes");
  }


}
