/*
 * Validates sphere, cylinder, cone and block parameters, returning false and showing a localized
 * error dialog when a check fails. Each public check chains private predicates with &&, so
 * evaluation stops at the first failure and at most one dialog appears per call. All labels and
 * messages are localized constants resolved once when the class loads.
 */
package star.common;

import star.base.neo.DoubleVector;
import star.coremodule.ui.ErrorDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class DegenerateShapeChecker {
  // Shapes
  @StarField("Sphere")
  protected static final String DSC_SPHERE = Localizer.getField("DSC_SPHERE");
  @StarField("Cone")
  protected static final String DSC_CONE = Localizer.getField("DSC_CONE");
  @StarField("Cylinder")
  protected static final String DSC_CYLINDER = Localizer.getField("DSC_CYLINDER");
  @StarField("Cylinder or Cone")
  protected static final String DSC_CYLCONE = Localizer.getField("DSC_CYLCONE");
  @StarField("Block")
  protected static final String DSC_BLOCK = Localizer.getField("DSC_BLOCK");

  // Variables
  @StarField("Points")
  protected static final String DSC_POINTS = Localizer.getField("DSC_POINTS");
  @StarField("Volume")
  protected static final String DSC_VOLUME = Localizer.getField("DSC_VOLUME");
  @StarField("Radius")
  protected static final String DSC_RADIUS = Localizer.getField("DSC_RADIUS");
  @StarField("Start Radius")
  protected static final String DSC_START_RADIUS = Localizer.getField("DSC_START_RADIUS");
  @StarField("End Radius")
  protected static final String DSC_END_RADIUS = Localizer.getField("DSC_END_RADIUS");
  @StarField("Origin")
  protected static final String DSC_ORIGIN = Localizer.getField("DSC_ORIGIN");

  // Strings
  @StarField("shape must have a nonzero volume")
  protected static final String DSC_MSG_ZERO_VOLUME = Localizer.getField("DSC_MSG_ZERO_VOLUME");
  @StarField("end points must be at different locations")
  protected static final String DSC_MSG_COINSIDING = Localizer.getField("DSC_MSG_COINSIDING");
  @StarField("must have at least one nonzero radius")
  protected static final String DSC_MSG_ONE_NONZERO_RADIUS = Localizer.getField("DSC_MSG_ONE_NONZERO_RADIUS");
  @StarField("must be positive")
  protected static final String DSC_MSG_NOT_POSITIVE = Localizer.getField("DSC_MSG_NOT_POSITIVE");
  @StarField("can't be negative")
  protected static final String DSC_MSG_NEGATIVE = Localizer.getField("DSC_MSG_NEGATIVE");
  @StarField("Degenerate Shape Parameter")
  protected static final String DSC_TITLE_MESSAGE = Localizer.getField("DSC_TITLE_MESSAGE");

  /**
   * A sphere radius must be strictly positive; zero or a negative value shows the "must be
   * positive" message.
   */
  public static boolean checkSphere(double radius) {
    return (checkRadiusPositive(DSC_SPHERE,DSC_RADIUS, radius, false));
  }

  public static boolean checkCylinder(DoubleVector p1, DoubleVector p2, double radius) {
    // The radius is checked before the axis points, so a bad radius is reported even when the
    // points also coincide. The coordinate error uses the shared cylinder-or-cone label.
    return (checkRadiusPositive(DSC_CYLINDER,DSC_RADIUS, radius, false) &&
        checkDifferentCoordinates(DSC_CYLCONE,p1,p2));
  }

  public static boolean checkCone(DoubleVector p1, DoubleVector p2, double r1, double r2) {
    // Each cone radius may be zero but not negative. For example, r1 = 0 and r2 = 2 passes. r1 = 0
    // and r2 = 0 passes both single-radius checks and then fails the at-least-one-nonzero check.
    return (checkRadiusPositive(DSC_CONE,DSC_START_RADIUS,r1,true) &&
        checkRadiusPositive(DSC_CONE,DSC_END_RADIUS,r2,true) &&
        checkAtLeastOneNonZeroRadius(DSC_CONE, r1, r2) &&
        checkDifferentCoordinates(DSC_CYLCONE, p1, p2));
  }


  public static boolean checkBlock(DoubleVector p1, DoubleVector p2) {
    // Coinciding corners are reported first; a box that is flat along any axis then fails the
    // volume check. For example, corners (0,0,0) and (1,1,0) are distinct but give volume 0.
    return (checkDifferentCoordinates(DSC_BLOCK,p1, p2) &&
        (checkNonZeroBoundingBoxVolume(DSC_BLOCK,p1, p2)));
  }

  public static boolean checkInfiniteCylinder(double radius) {
    // This is the same rule as checkSphere, but the dialog names a cylinder.
    return (checkRadiusPositive(DSC_CYLINDER, DSC_RADIUS, radius, false));
  }
  private static boolean checkDifferentCoordinates(String shapeName, DoubleVector p1, DoubleVector p2) {
    // This is the squared distance over the first three components. It is zero only when all three
    // are exactly equal, so points that differ by any tiny amount pass.
    double dsqr = Math.pow(p1.elementAt(0) - p2.elementAt(0), 2) +
                  Math.pow(p1.elementAt(1) - p2.elementAt(1), 2) +
                  Math.pow(p1.elementAt(2) - p2.elementAt(2), 2);
   if(dsqr == 0){
    GenerateErrorDialog(shapeName, DSC_POINTS + ": " + p1 + ", " + p2, DSC_MSG_COINSIDING);
     return false;
   }
   else{
     return true;
   }
  }
  private static boolean checkRadiusPositive(String shapeName, String name, double val, boolean canBeZero) {
    // canBeZero sets both what is accepted and which message appears. When it is true, only a
    // negative value fails, with "can't be negative". When it is false, zero also fails, with
    // "must be positive".
    if (val < 0 || (val == 0 && !canBeZero)) {
      GenerateErrorDialog(shapeName, name + ": " + val, (!canBeZero ? DSC_MSG_NOT_POSITIVE : DSC_MSG_NEGATIVE));
      return false;
    }
    return true;
  }

  private static boolean checkAtLeastOneNonZeroRadius(String shapeName, double r1, double r2) {
    // Using <= 0 treats negative radii like zero here, although checkCone has already rejected
    // negatives before reaching this check.
    if (r1 <= 0 && r2 <= 0) {
      GenerateErrorDialog(shapeName, DSC_RADIUS + ": " + r1+", "+r2, DSC_MSG_ONE_NONZERO_RADIUS);
      return false;
    }
    return true;
  }

  private static boolean checkNonZeroBoundingBoxVolume(String shapeName, DoubleVector startPoint, DoubleVector endPoint) {
    Vector3 v1 = new Vector3(startPoint.toDoubleArray());
    Vector3 v2 = new Vector3(endPoint.toDoubleArray());
    Vector3 dimensions = new Vector3();
    v2.sub(v1,dimensions);

    // The volume is the product of the absolute extents along x, y and z, so any single zero
    // extent makes it exactly 0.0.
    double vol = 1.0;
    vol = vol*Math.abs(dimensions.x);
    vol = vol*Math.abs(dimensions.y);
    vol = vol*Math.abs(dimensions.z);
    if(vol == 0.0){
      GenerateErrorDialog(shapeName, DSC_VOLUME + ": " + vol, DSC_MSG_ZERO_VOLUME);
      return false;
    }
    return true;
  }

  @StarField("Shape")
  private static final String SHAPE = Localizer.getField("SHAPE");

  /**
   * The dialog text is the title, then a "Shape:" line, then the variable line, then the message,
   * each on its own line. Every call in this class passes non-empty shape and variable text.
   */
  private static void GenerateErrorDialog(String shapeName, String varType, String message) {
    new ErrorDialog(
        DSC_TITLE_MESSAGE +
            (shapeName == "" ? "" : "\n" + SHAPE +": " + shapeName )+
            (varType == "" ? "" : "\n" + varType) +
            "\n" + message).show();
  }

}
