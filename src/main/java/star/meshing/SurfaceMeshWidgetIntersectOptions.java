/*
 * Stores the settings of a face intersect or boolean operation as named properties on a
 * server-backed options object. Each setter writes a value under a string key through the
 * inherited set method. Each getter reads the same key back through getInt, getString, getBoolean
 * or getDoubleVector. A value only round-trips when the setter and getter use the same key.
 */
package star.meshing;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;

public class SurfaceMeshWidgetIntersectOptions extends SurfaceMeshWidgetSubsetOptions {
	/**
	 * Key under which the intersect method string is stored; setIntersectMethod and
	 * getIntersectMethod both use it.
	 */
	public static final String kIntersectFacesMethod = "IntersectMethod";
	public static final String kBooleanFacesMethod = "BooleanMethod";
	
	// Constructors
	//~~~~~~~~~~~~~~~~~~~~~~~~~ Constructors ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	public SurfaceMeshWidgetIntersectOptions(ClientServerObjectKey repairOptionsKey) {
		super(repairOptionsKey);
	}
	
	/**
	 * Returns the constant 0 and reads no stored property, so nothing set on this object can
	 * change the result.
	 */
	public int getFaceSet1Mode() {
		return 0;
	}

	// Public setters
	//~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ Public Setters ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	public void setIntersectMode(int val) {
		set("IntersectMode", val);
	}
	
	public void setIntersectMethod(String method) {
		set(kIntersectFacesMethod, method);
	}

	public void setFaceSet2Mode(int val) {
		set("FaceSet2Mode", val);
	}
	
	public void setIntersectPlaneSpec(int val) {
		set("IntersectPlaneSpec", val);
	}

	/**
	 * No property is written here, so getPlaneOrigin reflects only setIntersectPlaneOrigin.
	 */
	public void setPlaneOrigin(DoubleVector originVector) {
		// Intentionally does nothing.
	}

	public void setPlaneNormal(DoubleVector normalVector) {
		set("PlaneNormal", normalVector);
	}
	
	public void setIntersectPlaneOrigin(DoubleVector originVector) {
		set("IntersectPlaneOrigin", originVector);
	}
	
	public void setIntersectPlanePoint1(DoubleVector point1) {
		set("IntersectPlanePoint1",point1);	
	}

	public void setIntersectPlanePoint2(DoubleVector point2) {
		set("IntersectPlanePoint2",point2);		
	}

	public void setIntersectPlanePoint3(DoubleVector point3) {
		set("IntersectPlanePoint3",point3);		
	}

	public void setUseOriginForPlanePoint(boolean state) {
		set("UseOriginForPlanePoint",state);
	}

	/**
	 * This is the only setter in this class that writes through setSilently rather than set.
	 */
	public void setPlaneCoordinateSystem(String csys) {
		setSilently("PlaneCoordinateSystem", csys);
	}
	
	public void setBooleanType(int val) {
		set("BooleanType",val);
	}
	
	public void setKeepToolFaces(boolean state) {
		set("KeepToolFaces",state);
	}
	/**
	 * Unlike the keys above, RetainedFacesMode, BooleanType and KeepToolFaces have no getter in
	 * this class.
	 */
	public void setRetainedFacesMode(int val) {
		set("RetainedFacesMode",val);
	}

	// Public getters
	//~~~~~~~~~~~~~~~~~~~~~~~~~ Public Getters ~~~~~~~~~~~~~~~~~~~~~~~~~
	public int getIntersectMode() {
		return getInt("IntersectMode");
	}
	
	public String getIntersectMethod() {
	    return getString(kIntersectFacesMethod);
	}

	public int getFaceSet2Mode() {
		return getInt("FaceSet2Mode");	
	}
	
	public int getIntersectPlaneSpec() {
		return getInt("IntersectPlaneSpec");
	}
	
	public DoubleVector getPlaneOrigin() {
		// Reads the same IntersectPlaneOrigin key as getIntersectPlaneOrigin, so both getters
		// return the value stored by setIntersectPlaneOrigin.
		return getDoubleVector("IntersectPlaneOrigin");
	}

	public DoubleVector getPlaneNormal() {
		return getDoubleVector("PlaneNormal");
	}
	public String getPlaneCoordinateSystem() {
		return getString("PlaneCoordinateSystem");
	}

	public DoubleVector getIntersectPlaneOrigin() {
		return getDoubleVector("IntersectPlaneOrigin");
	}
	
	public DoubleVector getIntersectPlanePoint1() {
		return getDoubleVector("IntersectPlanePoint1");
	}
	
	public DoubleVector getIntersectPlanePoint2() {
		return getDoubleVector("IntersectPlanePoint2");
	}

	public DoubleVector getIntersectPlanePoint3() {
		return getDoubleVector("IntersectPlanePoint3");
	}

	public boolean getUseOriginForPlanePoint() {
		return getBoolean("UseOriginForPlanePoint");
	}
}
