/*
 * Abstract base for objects that supply display data for a part. Subclasses answer the region,
 * boundary, dimensionality and point-data queries, while center point, bounds, plane and color are
 * read from or written to named properties of the client-server object.
 */
package star.common;

import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.locale.annotation.StarBean;

@StarBean(
        display = "Data Source",
        hint = "Data source")
public abstract class DataSource extends ClientServerObject implements Comparable {

   public DataSource(ClientServerObjectKey key) {
      super(key);
   }

   public abstract Region getRegion();

   public abstract boolean hasRegion(Region aRegion);

   public abstract Boundary getBoundary();

   public abstract boolean isDerived();

   public abstract boolean hasPointData();

   public abstract boolean onlyPoints();

   public DoubleVector getCenterPoint() {
      return getDoubleVector("CenterPoint");
   }

   public double[] getBounds() {
      return getDoubleVector("Bounds").toDoubleArray();
   }

   public DoubleVector getPlane() {
      return getDoubleVector("Plane");
   }

   public abstract double[] getRegionBounds();

   public abstract boolean is3D();

   public void setColor(DoubleVector v) {
      set("Color", v);
   }

   public DoubleVector getColor() {
      return getDoubleVector("Color");
   }

   public abstract int compareTo(Object o);

   public abstract void initialize();
   
   public abstract NamedObject getPartEntity();
   public abstract int getOutputDimension();
   
   /**
    * True if any given class is this object's own class or a subclass of it. A subclass instance
    * tested against DataSource.class alone therefore gives false, and an empty collection gives
    * false.
    */
   public boolean isComprisedOf(Collection<Class> objs) {
       for (Class obj : objs) {
           if (getClass().isAssignableFrom(obj))
               return true;
       }
       return false;
   }
   
   @Override
   @Deprecated
   public String getPresentationName() {
       // The object key's text is used as the name.
       return getObjectKey().toString();
   }
}
