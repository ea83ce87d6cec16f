/*
 * Validates colour control points laid out as position, r, g, b quadruples. setValue checks first,
 * so input that fails never reaches the superclass.
 */
package star.vis;

import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorEditor;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class TableControlPointsEditor extends DoubleVectorEditor {
 @StarField("Control points are not in the correct format [pos0,r0,g0,b0...posn,rn,gn,bn]")
 static final String INVALID_FORMAT = Localizer.getField("INVALID_FORMAT");

 @StarField("Control points must be in groups of 4")
 static final String INVALID_COUNT = Localizer.getField("INVALID_COUNT");

 @StarField("The range for control points is 0 to 1")
 static final String INVALID_VALUE = Localizer.getField("INVALID_VALUE");

 /**
  * The checks run in this order: type, then a length divisible by 4, then every entry (positions
  * included) within [0,1]. For example, [0,1,0,0,1,0,0,1] passes, a 7-entry vector fails on count,
  * and null fails on format.
  */
 protected void validateControlPoints(Object points) {
  if (points != null && points instanceof DoubleVector) {
   DoubleVector pts = (DoubleVector) points;

   if (pts.size() % 4 != 0) {
    throw new NeoException(INVALID_COUNT, NeoErrorManager.EXCEPTION_WITH_DETAILS);
   }

   for (double d : pts.toDoubleArray()) {
    if (d < 0 || d > 1) {
     throw new NeoException(INVALID_VALUE, NeoErrorManager.EXCEPTION_WITH_DETAILS);
    }
   }
  } else {
   throw new NeoException(INVALID_FORMAT, NeoErrorManager.EXCEPTION_WITH_DETAILS);
  }
 }

 @Override
 public void setValue(Object value) {
  validateControlPoints(value);
  super.setValue(value);
 }
}
