package star.vis;

/**
 * Class that holds the 4 Lighting properties for a Plot.
 */
public class SurfaceLighting {
/**
 * All four components default to zero.
 */
private double ambient = 0;
private double diffuse = 0;
private double specular = 0;
private double specularpower = 0;

/**
 * Constructor
 */
public SurfaceLighting() {
   this(0,0,0,0);
   }

/**
 * Constructor
 */
public  SurfaceLighting( double[] d) {
   // The array must hold at least four values, in the order ambient, diffuse, specular, specular
   // power. Any extra entries are ignored.
   this(d[0], d[1], d[2], d[3]);
   }

/**
 * Constructor
 */
public SurfaceLighting(double amb, double diff, double spec, double specpow) {
  ambient = amb;
  diffuse = diff;
  specular = spec;
  specularpower = specpow;
  }

/**
 * Set this SurfaceLighting equal to this argument double vector.
 * @param d The primitive type double vector of lighting settings
 */
public void setLighting( double[] d) {
   // Uses the same four-value order as the array constructor. Arrays shorter than four values
   // throw.
   ambient       = d[0];
   diffuse       = d[1];
   specular      = d[2];
   specularpower = d[3];
   }

/**
 * Get a primitive array of the current settings.
 * @return double Primitive array of doubles of current settings
 */
public double[] getLighting() {
    // Returns a new array on each call, so changing it does not change this object.
    double[] d = new double[4];
     d[0] = ambient;
     d[1] = diffuse;
     d[2] = specular;
     d[3] = specularpower;
     return d;
    }


/**
 *  Set the Ambient component.
 *  @param amb Ambient component
 */
public void setAmbient(double amb) {  ambient = amb; }

/**
 * Set the Diffuse Component
 * @param diff Diffuse component
 */
public void setDiffuse( double diff) { diffuse = diff; }

/**
 * Set the Specular Component
 * @param spec Specular component
 */
public void setSpecular(     double spec ) { specular = spec; }

/**
 * Set the Specular Power Component
 * @param specpow SpecularPower component
 */
public void setSpecularPower( double specpow )
             { specularpower= specpow; }

 /**
  * Get the Ambient Component
  * @return Ambient component
  */
 public double getAmbient() { return ambient; }

 /**
  * Get the Diffuse Component
  * @return Diffuse component
  */
 public double getDiffuse() { return diffuse; }

 /**
  * Get the Specular Component
  * @return Specular component
  */
 public double getSpecular() { return specular; }

 /**
  * Get the SpecularPower Component
  * @return SpecularPower component
  */
 public double getSpecularPower() { return specularpower; }

 /**
  * Compare the lighting settings of two SurfaceLighting objects
  * @param o The object to do the compare on
  * @return Boolean comparison
  */
public boolean  equals( Object o ) {
               // All four components are compared with ==, so 0.0 equals -0.0 and a NaN component
               // never matches.
               if (!( o instanceof SurfaceLighting ))  return false;
               else {
                  double d[] = ((SurfaceLighting) o).getLighting();
                  double d2[] = getLighting();
                  return ((d[0]==d2[0]) && (d[1]==d2[1]) && (d[2]==d2[2])&&(d[3]==d2[3])  );
                  }
               }
}
