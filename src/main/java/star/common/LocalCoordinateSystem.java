/*
 * Abstract base for coordinate systems placed inside a reference system. Its state is an origin,
 * an x-axis vector and an xy-plane vector, each a server child fetched by key, plus
 * server-reported error codes for the two axis inputs. Subclasses supply the geometry: basis
 * vectors, the lab transform and point conversions. This class adds server-side point transforms
 * sent as commands, origin unit handling and journalling of its children. Two nested matrix
 * classes build a frame from two basis vectors and their cross product.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Local Coordinate System", hint = "A Local Coordinate System")
public abstract class LocalCoordinateSystem extends CoordinateSystem {

    protected static final String X_VECTOR = "XVector";
    protected static final String X_VECTOR_INPUT = "XVectorInput";
    protected static final String XY_PLANE = "XyPlane";
    protected static final String XY_PLANE_INPUT = "XyPlaneInput";
    public static final String X_VECTOR_ERROR_CODE = "XVectorErrorCode";
    public static final String XY_PLANE_ERROR_CODE = "XyPlaneErrorCode";

    /**
     * Codes are serialized by their int value. Only None is valid, so areAxisInputsValid is true
     * only when both axis codes are None.
     */
    public enum AxisInputErrorCode implements SerializableEnum {
        None(0),
        ZeroVector(1),
        ExpressionInvalid(2),
        ParallelVectors(3),
        FloatingPointError(4);

        private final int value;

        AxisInputErrorCode(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        public boolean isValid() {
            return this == None;
        }
    }

    public LocalCoordinateSystem(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public String getQualifiedName() {
        // Names chain through the reference system. A reference named "Laboratory" and a
        // presentation name "Cyl 1" give "Laboratory->Cyl 1", and deeper nesting adds one more
        // "->" segment per level.
        return getReferenceSystem().getQualifiedName() + "->" + getPresentationName();
    }

    public Coordinate getOrigin() {
        return (Coordinate) getClientServerObject("Origin");
    }

    public VectorPhysicalQuantity getXVector() {
        return (VectorPhysicalQuantity) getClientServerObject(X_VECTOR);
    }

    public VectorPhysicalQuantity getXyPlane() {
        return (VectorPhysicalQuantity) getClientServerObject(XY_PLANE);
    }

    public AxisInputErrorCode getXVectorErrorCode() {
        return getEnum(X_VECTOR_ERROR_CODE, AxisInputErrorCode.class);
    }

    public AxisInputErrorCode getXyPlaneErrorCode() {
        return getEnum(XY_PLANE_ERROR_CODE, AxisInputErrorCode.class);
    }

    @Override
    public DoubleVector getOriginVector() {
        return getOrigin().getInternalVector();
    }

    protected DoubleVector getOriginInternalUnits() {
        // Each of the three components is converted with its own unit through convertInput,
        // because the origin can carry a different unit per component. The origin must have at
        // least three components.
        double[] origin = getOrigin().getValue().toDoubleArray();

        for (int i = 0; i < 3; i++) {
            origin[i] = getOrigin().getUnits(i).convertInput(origin[i]);
        }

        return new DoubleVector(origin);
    }

    public void setOrigin(DoubleVector vec, Units[] units) {
        // Units are set before the value, and one "OriginInput" change is fired afterwards, the
        // same event setOriginInput fires.
        getOrigin().setUnits(units);
        getOrigin().setValue(vec);
        firePropertyChange("OriginInput");
    }

    @Override
    abstract public Dimensions getComponentDimensions(int component);

    @Override
    public abstract Vector3 transformCoordinate(Vector3 point);

    @Override
    public Vector3 transformCoordinateServer(Vector3 localPosition) {
        // Unlike the abstract transformCoordinate, this sends this system and the point to the
        // server and reads the lab position from the response's "Vector3" entry, so each call is a
        // round trip.
        NeoProperty args = new NeoProperty();
        args.put("LocalCoordinateSystem", this);
        args.put("Vector3", new DoubleVector(localPosition.toArray()));
        NeoProperty response = execute("TransformCoordinateServer", args);

        Vector3 labPosition = new Vector3(response.getDoubleVector("Vector3").toDoubleArray());
        return labPosition;
    }

    @Override
    public abstract Vector3 transformLabCoordinate(Vector3 labPoint);

    @Override
    public Vector3 transformLabCoordinateServer(Vector3 labPosition) {
        // This mirrors transformCoordinateServer in the opposite direction, using the
        // "TransformLabCoordinateServer" command.
        NeoProperty args = new NeoProperty();
        args.put("LocalCoordinateSystem", this);
        args.put("Vector3", new DoubleVector(labPosition.toArray()));
        NeoProperty response = execute("TransformLabCoordinateServer", args);

        Vector3 localPosition = new Vector3(response.getDoubleVector("Vector3").toDoubleArray());
        return localPosition;
    }

    @Override
    public abstract Matrix4 getLabTransform();

    /**
     * Frame built from two basis vectors; the third axis is their cross product.
     */
    protected class LabTransform extends Matrix4 {
        public LabTransform() {
            // Unit x and y axes give a third axis of (0,0,1), which is the identity orientation.
            setFrame(new Vector3(1.0, 0.0, 0.0), new Vector3(0.0, 1.0, 0.0));
        }

        public LabTransform(Vector3 basis0, Vector3 basis1) {
            setFrame(basis0, basis1);
        }

        public LabTransform(double[] basis0, double[] basis1) {
            setFrame(new Vector3(basis0), new Vector3(basis1));
        }

        protected void setFrame(Vector3 basis0, Vector3 basis1) {
            // The third axis is basis0 × basis1; for example, (1,0,0) × (0,1,0) = (0,0,1). The
            // inputs are used as given, so parallel inputs give a zero third axis.
            Vector3 basis2 = basis0.cross(basis1, null);
            load_frame(basis0, basis1, basis2);
        }
    }

    /**
     * Frame built from two basis vectors; the third axis is their cross product.
     */
    protected class CartesianTransform extends Matrix4 {
        public CartesianTransform() {
            // The construction is identical to LabTransform's.
            setFrame(new Vector3(1.0, 0.0, 0.0), new Vector3(0.0, 1.0, 0.0));
        }

        public CartesianTransform(Vector3 basis0, Vector3 basis1) {
            setFrame(basis0, basis1);
        }

        public CartesianTransform(double[] basis0, double[] basis1) {
            setFrame(new Vector3(basis0), new Vector3(basis1));
        }

        protected void setFrame(Vector3 basis0, Vector3 basis1) {
            Vector3 basis2 = basis0.cross(basis1, null);
            load_frame(basis0, basis1, basis2);
        }
    }

    @StarBeanProperty(index = 5, display = "Origin", hint = "Coordinate system origin",
                      editor = CoordinateInputEditor.class)
    public CoordinateInput getOriginInput() {
        return getOrigin().getInput();
    }

    public void setOriginInput(CoordinateInput v) {
        getOrigin().setInput(v);
        firePropertyChange("OriginInput");
    }

    @StarBeanProperty(readOnly = true, display = "Reference System", hint = "Reference system", index = 6)
    public CoordinateSystem getReferenceSystem() {
        return (CoordinateSystem) getClientServerObject("ReferenceSystem");
    }

    public Units getUnits(int component) {
        return getOrigin().getUnits(component);
    }

    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";

        // Only the origin and reference system are resolved here; any other child goes to the
        // superclass.
        if (child == getOrigin()) {
            j += "getOrigin()";
        } else if (child == getReferenceSystem()) {
            j += "getReferenceSystem()";
        } else {
            j = super.journalChild(child);
        }

        return j;
    }

    @Override
    public abstract Vector3 getLocalCartesianCoordinate(Vector3 point);

    @Override
    public abstract Vector3 getLocalFromCartesian(Vector3 cartesianPoint);

    /***
    /*
    /* Older methods.
    /*
     */

    @Deprecated
    public void setBasis0(DoubleVector v) {
        // Short vectors are padded to three components before the write, which goes straight to
        // the x-vector quantity.
        DoubleVector nv = validateBasis(v);
        getXVector().setVector(nv);
    }

    @Deprecated
    public void setBasis1(DoubleVector v) {
        DoubleVector nv = validateBasis(v);
        getXyPlane().setVector(nv);
    }

    protected DoubleVector validateBasis(DoubleVector v) {
        // A three-component vector is returned unchanged. Any other length is copied and resized
        // to three with zero padding, so (1,2) becomes (1,2,0) and the caller's vector is never
        // altered.
        if (v.size() == 3) {
            return v;
        }

        DoubleVector nv = new DoubleVector(v);
        nv.setSizeWithPad(3, 0.0);
        return nv;
    }

    public abstract DoubleVector getBasis0();

    public abstract DoubleVector getBasis1();

    public abstract DoubleVector getBasis2();

    protected CoordinateSystemAxisInput getXVectorInput() {
        // Each call builds a new wrapper holding a method reference, so the error code is read
        // when the wrapper asks for it, not when the wrapper is built.
        return new CoordinateSystemAxisInput(getXVector(), this::getXVectorErrorCode);
    }

    public void setXVectorInput(CoordinateSystemAxisInput v) {
        getXVector().setInput(v);
    }

    protected CoordinateSystemAxisInput getXyPlaneInput() {
        return new CoordinateSystemAxisInput(getXyPlane(), this::getXyPlaneErrorCode);
    }

    public void setXyPlaneInput(CoordinateSystemAxisInput v) {
        getXyPlane().setInput(v);
    }

    public boolean areAxisInputsValid() {
        return getXVectorErrorCode().isValid() && getXyPlaneErrorCode().isValid();
    }

}
