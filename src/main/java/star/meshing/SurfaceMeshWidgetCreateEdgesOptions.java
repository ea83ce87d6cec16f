/*
 * Holds the settings for creating surface edges as named properties on a client-server object.
 * These cover offset and projection modes, the projection direction and its coordinate system,
 * offset distance and tolerance quantities, a sample rate, sharp-angle removal iterations and an
 * offset coordinate vector. Enum-valued setters write a journal entry naming the enum constant and
 * then store only its ordinal through setSilently, so the matching getters return ints. Quantity
 * setters change units and value on the child quantity objects in place. journalChild gives those
 * children a path through this object's journal symbol.
 */
package star.meshing;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoPrimitiveArgument;
import star.base.neo.StringHelper;
import star.common.Coordinate;
import star.common.CoordinateSystem;
import star.common.DoubleWithUnits;
import star.common.ScalarPhysicalQuantity;

/**
 * SurfaceMeshWidgetCreateEdgesOptions - Create Surface Edges operation options.
 */
public class SurfaceMeshWidgetCreateEdgesOptions extends SurfaceMeshWidgetSubsetOptions
{
  public SurfaceMeshWidgetCreateEdgesOptions(ClientServerObjectKey key)
  {
    super(key);
  }
  
  public void setCreateEdgesOffsetMode(EdgeOffsetModeOption mode) {
    // The journal text is the enum's bare class name, a dot and its journal symbol, so the
    // recorded call names the constant rather than its index.
    String argStr = StringHelper.getJustClassName(mode) + "." + mode.getJournalSymbol();
    // The journal gets the readable enum form while the stored property gets mode.ordinal(), an
    // int index into the enum.
    journalPropertyChange("CreateEdgesOffsetMode", new NeoPrimitiveArgument(argStr));   setSilently("CreateEdgesOffsetMode", mode.ordinal());
  }

  public int getCreateEdgesOffsetMode() {
    // Returns the stored ordinal, not the enum; callers must map it back themselves.
    return getInt("CreateEdgesOffsetMode");
  }

  public void setCreateEdgesProjectionMethod(ProjectionMethodOption mode) {
    String argStr = StringHelper.getJustClassName(mode) + "." + mode.getJournalSymbol();
    journalPropertyChange("CreateEdgesProjectionMethod", new NeoPrimitiveArgument(argStr));   setSilently("CreateEdgesProjectionMethod", mode.ordinal());
  }

  public int getCreateEdgesProjectionMethod() {
    return getInt("CreateEdgesProjectionMethod");
  }

  public void setProjectionDirection(DoubleVector direction) {
    set("ProjectionDirection", direction);
  }

  public DoubleVector getProjectionDirection() {
    return getDoubleVector("ProjectionDirection");
  }

  public CoordinateSystem getProjectionDirectionCsys() {
    return (CoordinateSystem)getClientServerObject("ProjectionDirectionCsys");
  }

  public void setProjectionDirectionCsys(CoordinateSystem csys) {
    set("ProjectionDirectionCsys", csys);
  }

  public ScalarPhysicalQuantity getOffsetDistanceQuantity() {
    return (ScalarPhysicalQuantity)getClientServerObject("OffsetDistanceQuantity");
  }

  public void setOffsetDistanceQuantity(DoubleWithUnits dwu) {
    // Units are applied first and then the bare number, so the child quantity ends up with the
    // same number and units as dwu; for example, 5 with units mm gives 5 mm.
    getOffsetDistanceQuantity().setUnits(dwu.getUnits());
    getOffsetDistanceQuantity().setValue(dwu.doubleValue());
  }

  public double getOffsetDistance() {
    // Reads through the child quantity object, so it reflects the latest setOffsetDistanceQuantity
    // call.
    return getOffsetDistanceQuantity().getInternalValue();
  }

  public ScalarPhysicalQuantity getToleranceQuantity() {
    return (ScalarPhysicalQuantity)getClientServerObject("ToleranceQuantity");
  }

  public void setToleranceQuantity(DoubleWithUnits dwu) {
    getToleranceQuantity().setUnits(dwu.getUnits());
    getToleranceQuantity().setValue(dwu.doubleValue());
  }

  public double getTolerance() {
    return getToleranceQuantity().getInternalValue();
  }

  public void setFlagOffsetEdges(boolean flag) {
    set("FlagOffsetEdges", flag);
  }

  public boolean getFlagOffsetEdges() {
    return getBoolean("FlagOffsetEdges");
  }

  public void setOffsetEdgeSampleRate(EdgeOffsetSampleRateOption opt) {
    String argStr = StringHelper.getJustClassName(opt) + "." + opt.getJournalSymbol();
    journalPropertyChange("OffsetEdgeSampleRate", new NeoPrimitiveArgument(argStr));   setSilently("OffsetEdgeSampleRate", opt.ordinal());
  }

  /**
   * Stores a raw rate index with no journal entry, unlike the enum overload above; any int is
   * accepted unchecked.
   */
  @Internal
  public void setOffsetEdgeSampleRate(int rate) {
    setSilently("OffsetEdgeSampleRate", rate);
  }

  @Internal
  public int getOffsetEdgeSampleRate() {
    return getInt("OffsetEdgeSampleRate");
  }

  public void setRemoveSharpAnglesIterations(int iter) {
    set("RemoveSharpAnglesIterations", iter);
  }

  public int getRemoveSharpAnglesIterations() {
    return getInt("RemoveSharpAnglesIterations");
  }

  /**
   * Set the x-, y- and z-coordinate of the offset coordinate vector.
   * @param c a 3D coordinate.
   * @see Coordinate
   */
  public void setOffsetCoordinateVector(Coordinate c) {
    set("OffsetCoordinateVector", c);
  }

  /**
   * @return the x-, y- and z-coordinate of the offset coordinate vector.
   * @see Coordinate
   */
  public Coordinate getOffsetCoordinateVector() {
    return (Coordinate) getClientServerObject("OffsetCoordinateVector");
  }

  @Override
  public String journalChild(ClientServerObject child){
    // The prefix is this object's journal symbol; each branch appends the getter call that reaches
    // the matching child.
    String j = asJournalSymbol() + ".";
    
    // Children are matched by identity (==) against the objects the getters return at the time of
    // the call.
    if (child == getToleranceQuantity()) {
      j += "getToleranceQuantity()";
    } else if (child == getOffsetCoordinateVector()) {
      j += "getOffsetCoordinateVector()";
    } else if (child == getOffsetDistanceQuantity()) {
      j += "getOffsetDistanceQuantity()";
    } else {
      // Any other child falls back to the superclass, whose result replaces the prefix built
      // above.
      j = super.journalChild(child);
    }
    
    return j;
  }
}
