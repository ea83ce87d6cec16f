package star.vis.scenegraph.ui;

import java.util.Collection;
import java.util.Observer;

import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoProperty;
import star.base.neo.Plane;
import star.common.CoordinateSystem;
import star.common.Matrix4;
import star.vis.Bounds3D;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.SsgProcessor;

/**
 * <code>BoxWidget</code> represents a rectangular parallelepiped whose dimensions can be
 * refined to edit a {@link star.vis.VisPart VisPart} instance.
 * 
 */
public final class BoxWidget extends SceneWidget
{
    private static final String PROPKEY_VISIBLE = "Visible";
    private static final String PROPKEY_ROTATE_ALLOWED = "RotateAllowed";
    private static final String PROPKEY_TRANSLATE_ALLOWED = "TranslateAllowed";
    private static final String PROPKEY_RESIZE_ALLOWED = "ResizeAllowed";
    private static final String PROPKEY_TRANSFORM_VALUES = "TransformValues";
    private static final String PROPKEY_BOUNDING_PLANES = "BoundingPlanes";
    private static final String PROPKEY_CHANGED_FROM_EDITOR = "ChangedFromEditor";

    /**
     * Location, orientation and scaling of the box. Orientation holds the angle in degrees at
     * index 0 and the rotation axis at 1..3.
     */
    private class TransformComponents
    {
        double[] location = new double[3];
        double[] orientation = new double[4];
        double[] scaling = new double[3];

        TransformComponents()
        {
            System.arraycopy(DEFAULT_LOCATION, 0, this.location, 0, 3);
            System.arraycopy(DEFAULT_ORIENTATION, 0, this.orientation, 0, 4);
            System.arraycopy(DEFAULT_SCALING, 0, this.scaling, 0, 3);
        }
    }

    private static final double[] DEFAULT_LOCATION = {0.0,0.0,0.0};
    private static final double[] DEFAULT_SCALING = {1.0,1.0,1.0};
    /**
     * A zero angle about the x axis, i.e. no rotation.
     */
    private static final double[] DEFAULT_ORIENTATION = {0.0,1.0,0.0,0.0};
    /**
     * 4x4 identity matrix, so by default the box lives in the lab frame.
     */
    private static final double[] DEFAULT_CSYS_ELEMENTS = {1.0,0.0,0.0,0.0,
                                                           0.0,1.0,0.0,0.0,
                                                           0.0,0.0,1.0,0.0,
                                                           0.0,0.0,0.0,1.0};

    /**
     * The coordinate frame used to compose and decompose the stored transform. Replacing it
     * changes how the same components map to TransformValues.
     */
    private double[] csysElements = new double[16];

    /**
     * Runs only inside SsgProcessor.invokeAndWait. Fills the three component arrays from the 16
     * transform values.
     */
    private static native void
        DecomposeTransformMatrix(double[] transformValues, double[] csysElements,
                                 double[] location, double[] orientation, double[] scaling);
    private static native void
        ComposeTransformMatrix(double[] transformValues, double[] csysElements,
                               double[] location, double[] orientation, double[] scaling);

    /**
     * Constructor.
     *
     * @param ds The <code>DrawableScene</code> object this widget belongs to.
     */
    public BoxWidget(DrawableScene ds)
    {
        super(ds);
        System.arraycopy(DEFAULT_CSYS_ELEMENTS, 0, this.csysElements, 0, 16);
        // Final so the Runnable can fill it. invokeAndWait blocks, so the array is complete before
        // it is stored below.
        final double[] trsfmValues = new double[16];
        SsgProcessor.invokeAndWait(new Runnable()
        {
            @Override
            public void run()
            {
                BoxWidget.ComposeTransformMatrix(trsfmValues, csysElements,
                                                 DEFAULT_LOCATION, DEFAULT_ORIENTATION,
                                                 DEFAULT_SCALING);

            }
            
        });
        NeoProperty props = getProperties();
        props.put(PROPKEY_TRANSFORM_VALUES, new DoubleVector(trsfmValues));
        // All three kinds of editing are enabled by default; Visible is left unset.
        props.put(PROPKEY_TRANSLATE_ALLOWED, true);
        props.put(PROPKEY_ROTATE_ALLOWED, true);
        props.put(PROPKEY_RESIZE_ALLOWED, true);
        setProperties(props);
    }

    /**
     * Indicates whether the driver is currently visible or not.
     *
     * @return True if the driver is visible.
     */
    public final boolean isVisible()
    {
        NeoProperty props = getProperties();
        return props.getBoolean(PROPKEY_VISIBLE);
    }

    /**
     * Shows this widget to the user.
     *
     * @param obsvr This observer will listen for updates to the widget's location.
     */
    public void show(Observer obsvr)
    {
        NeoProperty props = getProperties();
        // Acts only on a hidden widget. The observer is registered only then, so it is never added
        // twice. An observer passed while the widget is already visible is ignored.
        if(!props.getBoolean(PROPKEY_VISIBLE))
        {
            if(obsvr!=null)
            {
                getChangedObservable().addObserver(obsvr);
            }
            props.put(PROPKEY_VISIBLE, true);
            setProperties(props);
        }
    }

    /**
     * Shows this widget to the user.
     *
     * @deprecated
     * This variant is deprecated in favor of {@link #show(Observer) show(Observer)}.
     */
    @Deprecated
    public void show()
    {
        show(null);
    }

    /**
     * Hides this widget from the user.
     *
     * @param obsvr This observer will no longer listen for updates to the widget's location.
     */
    public void hide(Observer obsvr)
    {
        NeoProperty props = getProperties();
        // Mirrors show: the observer is removed only if the widget was visible.
        if(props.getBoolean(PROPKEY_VISIBLE))
        {
            props.put(PROPKEY_VISIBLE, false);
            setProperties(props);
            if(obsvr!=null)
            {
                getChangedObservable().deleteObserver(obsvr);
            }
        }
    }

    /**
     * Hides this widget from the user.
     *
     * @deprecated
     * This variant is deprecated in favor of {@link #hide(Observer) hide(Observer)}.
     */
    @Deprecated
    public void hide()
    {
        hide(null);
    }

    /**
     * Refines the coordinates of this widget to match the limits of a group of <code>VisPart</code>s.
     *
     * @param lstParts The <code>VisPart</code>s to be edited.
     */
    public void configureBounds(Collection<NamedObject> lstParts)
    {
        // An empty collection leaves the widget unchanged. Only location and size are replaced;
        // the current orientation is kept.
        if(!lstParts.isEmpty())
        {
            NeoProperty props = getProperties();
            TransformComponents components = retrieveComponents(props);
            Bounds3D bounds = this._scene.computeBoundsForParts(lstParts);
            components.location = bounds.computeCenter();
            components.scaling = bounds.computeSize();
            submitComponents(props, components);
        }
    }
    
    /**
     *  Resets the bounds of this widget, based on the current visible bounds of its associated scene.
     */
    public void resetBounds()
    {
        NeoProperty props = getProperties();
        // Read before hiding so the current orientation is carried over.
        TransformComponents components = retrieveComponents(props);

        // Compute the visible scene bounds while the widget is hidden
        hide(null);
        // The widget's own geometry is kept out of the visible bounds. Afterwards the widget is
        // always shown, even if it was hidden before the call.
        Bounds3D sceneBounds = this._scene.computeVisibleBounds();
        show(null);

        components.location = sceneBounds.computeCenter();
        components.scaling = sceneBounds.computeSize();
        submitComponents(getProperties(), components);
    }

    /**
     * Indicates if this driver object may be rotated.
     *
     * @return True if this driver rotation is configured.
     */
    public final boolean isRotatable()
    {
        NeoProperty props = getProperties();
        return props.getBoolean(PROPKEY_ROTATE_ALLOWED);
    }

    /**
     * Sets the rotation configuration for this widget.
     *
     * @param rotatable The rotation capability for the driver.
     */
    public final void setRotatable(boolean rotatable)
    {
        NeoProperty props = getProperties();
        props.put(PROPKEY_ROTATE_ALLOWED, rotatable);
        setProperties(props);
    }

    /**
     * Indicates if the location of this driver may be altered through translation.
     *
     * @return True if the driver location can be translated.
     */
    public final boolean isTranslateAllowed()
    {
        NeoProperty props = getProperties();
        return props.getBoolean(PROPKEY_TRANSLATE_ALLOWED);
    }

    /**
     * Sets the translation capability of this driver.
     *
     * @param allwd Indicates if the driver may be translated.
     */
    public final void setTranslateAllowed(boolean allwd)
    {
        NeoProperty props = getProperties();
        props.put(PROPKEY_TRANSLATE_ALLOWED, allwd);
        setProperties(props);
    }

    /**
     * Indicates if this widget can be resized.
     *
     * @return True if the driver dimensions can be altered.
     */
    public final boolean isResizeAllowed()
    {
        NeoProperty props = getProperties();
        return props.getBoolean(PROPKEY_RESIZE_ALLOWED);
    }

    /**
     * Sets the size configuration for this widget.
     *
     * @param allwd Size flag for this widget.
     */
    public final void setResizeAllowed(boolean allwd)
    {
        NeoProperty props = getProperties();
        props.put(PROPKEY_RESIZE_ALLOWED, allwd);
        setProperties(props);
    }

    /**
     * Returns the frame's lab transform with the origin in the translation column, transposed and
     * flattened to 16 values. This is the layout csysElements uses.
     */
    private static final double[] computeCoordinateTransformElements(CoordinateSystem csys)
    {
        // Compute the transformation matrix for the given coordinate system
        final DoubleVector vctOrigin = csys.getOriginVector();
        final Matrix4 labTransform = csys.getLabTransform();
        labTransform.m03 = vctOrigin.getComponent(0);
        labTransform.m13 = vctOrigin.getComponent(1);
        labTransform.m23 = vctOrigin.getComponent(2);
        final Matrix4 mtrxTrsps =
            labTransform.transpose(null); // Transpose for use with double *[]
        return mtrxTrsps.toArray1D(null);
    }

    /**
     * Provides the location of the widget.
     *
     * @return The widget's current location.
     */
    public final DoubleVector getPosition()
    {
        NeoProperty props = getProperties();
        TransformComponents components = retrieveComponents(props);
        // Location as decomposed in the current coordinate frame, not a raw matrix entry.
        return new DoubleVector(components.location);
    }

    /**
     * Sets the current location of this widget.
     *
     * @param vctPostn The desired position of the widget.
     */
    public final void setPosition(DoubleVector vctPostn)
    {
        NeoProperty props = getProperties();
        TransformComponents components = retrieveComponents(props);
        // Orientation and size are kept; only the location is replaced.
        components.location = vctPostn.toDoubleArray();
        submitComponents(props, components);
    }

    /**
     * Provides the size of the widget.
     *
     * @return The widget size.
     */
    public final DoubleVector getSize()
    {
        NeoProperty props = getProperties();
        TransformComponents components = retrieveComponents(props);
        return new DoubleVector(components.scaling);
    }

    /**
     * Sets the size of this widget.
     *
     * @param vctSize The desired widget size.
     */
    public final void setSize(DoubleVector vctSize)
    {
        NeoProperty props = getProperties();
        TransformComponents components = retrieveComponents(props);
        components.scaling = vctSize.toDoubleArray();
        submitComponents(props, components);
    }

    /**
     * Retrieves the transform properties of this scene widget.
     *
     * @return Contains the transform properties of this box widget.
     */
    public final DoubleVector getTransformValues()
    {
        NeoProperty props = getProperties();
        // The composed 4x4 matrix as 16 values, already combined with csysElements.
        return props.getDoubleVector(PROPKEY_TRANSFORM_VALUES);
    }

    /**
     * Sets the transform properties of this scene widget.
     *
     * @param vctTrsfmValues Contains the transform properties of this box widget.
     */
    public final void setTransformValues(DoubleVector vctTrsfmValues)
    {
        NeoProperty props = getProperties();
        // Stored as given; later decompositions read it, so it must hold 16 values.
        props.put(PROPKEY_TRANSFORM_VALUES, vctTrsfmValues);
        setProperties(props);
    }
    
    /**
     * Sets the coordinate system of this widget.
     * 
     * @param csys The new coordinate system for this widget.
     */
    public final void changeCoordinateSystem(CoordinateSystem csys)
    {
        NeoProperty props = getProperties();
        TransformComponents components = retrieveComponents(props);
        // Order matters: the components are decomposed with the old frame before csysElements is
        // replaced. They are then recomposed in the new frame, so location, size and orientation
        // keep their values.
        this.csysElements = computeCoordinateTransformElements(csys);
        submitComponents(props, components);
    }

    public final void resetCoordinateSystem()
    {
        NeoProperty props = getProperties();
        TransformComponents components = retrieveComponents(props);
        // Same order as changeCoordinateSystem, returning to the identity frame.
        System.arraycopy(DEFAULT_CSYS_ELEMENTS, 0, this.csysElements, 0, 16);
        submitComponents(props, components);
    }

    /**
     * Relies on TransformValues being present; the constructor always sets it. Decomposes on the
     * SsgProcessor thread using the current csysElements.
     */
    private TransformComponents retrieveComponents(final NeoProperty props)
    {
        final TransformComponents components = new TransformComponents();
        final double[] trsfmValues =
            props.getDoubleVector(PROPKEY_TRANSFORM_VALUES).toDoubleArray();
        SsgProcessor.invokeAndWait(new Runnable()
        {
            @Override
            public void run()
            {
                BoxWidget.DecomposeTransformMatrix(trsfmValues, csysElements,
                                                   components.location, components.orientation,
                                                   components.scaling);
            }
        });
        return components;
    }

    private void submitComponents(final NeoProperty props,
                                  final TransformComponents components)
    {
        // 16 entries, one 4x4 matrix.
        final double[] trsfmValues = new double[16];
        SsgProcessor.invokeAndWait(new Runnable()
        {
            @Override
            public void run()
            {
                BoxWidget.ComposeTransformMatrix(trsfmValues, csysElements,
                                                 components.location, components.orientation,
                                                 components.scaling);
            }
        });
        // Writes into the caller's property set, so any other entry the caller put there is
        // published in the same setProperties call.
        props.put(PROPKEY_TRANSFORM_VALUES, new DoubleVector(trsfmValues));
        setProperties(props);
    }

    /**
     * Provides the rotation axis of this driver object.
     *
     * @return The tilt axis for the driver, if such a transformation has been applied.
     */
    public final DoubleVector getRotationAxis()
    {
        NeoProperty props = getProperties();
        TransformComponents components = retrieveComponents(props);
        double[] rotateAxis = new double[3];
        // The axis sits at orientation indices 1..3.
        System.arraycopy(components.orientation, 1, rotateAxis, 0, 3);
        return new DoubleVector(rotateAxis);
     }

    /**
     * Provides the rotation angle of this driver object.
     *
     * @return The rotation angle of this object about its rotation axis.
     */
    public final double getRotationAngle()
    {
        NeoProperty props = getProperties();
        TransformComponents components = retrieveComponents(props);
        // Stored in degrees, returned in radians; for example, 90 becomes about 1.5708.
        return Math.toRadians(components.orientation[0]);
    }

    private TransformComponents getComponents(DoubleVector vctPosition, DoubleVector vctScaling,
                                              DoubleVector vctRotateAxis, double rotateAngle)
    {
        TransformComponents components = new TransformComponents();
        components.location = vctPosition.toDoubleArray();
        components.scaling = vctScaling.toDoubleArray();
        // Radians in, degrees stored; for example, Math.PI/2 becomes 90.0.
        components.orientation[0] = Math.toDegrees(rotateAngle);
        double[] rotateAxis = vctRotateAxis.toDoubleArray();
        // The axis vector needs at least three components, or arraycopy throws.
        System.arraycopy(rotateAxis, 0, components.orientation, 1, 3);
        return components;
    }

    /**
     * Configures the position, size, and orientation of this widget.
     *
     * @param vctPosition The position of this widget.
     * @param vctScaling The scaling of this widget.
     * @param vctRotateAxis The axis about this widget will be rotated.
     * @param rotateAngle The angle by which this widget will be rotated.
     */
    public final void placeWidget(DoubleVector vctPosition, DoubleVector vctScaling,
                                  DoubleVector vctRotateAxis, double rotateAngle)
    {
        TransformComponents components =
            getComponents(vctPosition, vctScaling, vctRotateAxis, rotateAngle);
        NeoProperty props = getProperties();
        submitComponents(props, components);
    }

    /**
     * Configures the position, size, and orientation of this widget, marking the
     * change as made from the editor.
     *
     * @param vctPosition The position of this widget.
     * @param vctScaling The scaling of this widget.
     * @param vctRotateAxis The axis about this widget will be rotated.
     * @param rotateAngle The angle by which this widget will be rotated.
     */
    public final void placeWidgetSilent(DoubleVector vctPosition, DoubleVector vctScaling,
                                        DoubleVector vctRotateAxis, double rotateAngle)
    {
        TransformComponents components =
            getComponents(vctPosition, vctScaling, vctRotateAxis, rotateAngle);
        NeoProperty props = getProperties();
        // Set on the same property set so the flag and the new transform go out together. It is
        // never cleared here.
        props.put(PROPKEY_CHANGED_FROM_EDITOR, true);
        submitComponents(props, components);
    }

    /**
     * Configures the position and size of this widget.
     *
     * @param vctPosition The position of this widget.
     * @param vctScaling The scaling of this widget.
     */
    public void placeWidget(DoubleVector vctPosition, DoubleVector vctScaling)
    {
        // Unlike the four-argument variant, this one keeps the current orientation.
        NeoProperty props = getProperties();
        TransformComponents components = retrieveComponents(props);
        components.location = vctPosition.toDoubleArray();
        components.scaling = vctScaling.toDoubleArray();
        submitComponents(props, components);
    }

    /**
     * Orients this widget about the specified axis by the given amount.
     *
     * @param vctRotateAxis The axis about this widget will be rotated.
     * @param rotateAngle The angle by which this widget will be rotated.
     */
    public final void orientWidget(DoubleVector vctRotateAxis, double rotateAngle)
    {
        NeoProperty props = getProperties();
        TransformComponents components = retrieveComponents(props);
        // Sets an absolute orientation, replacing the current one rather than adding to it.
        components.orientation[0] = Math.toDegrees(rotateAngle);
        double[] rotateAxis = vctRotateAxis.toDoubleArray();
        System.arraycopy(rotateAxis, 0, components.orientation, 1, 3);
        submitComponents(props, components);
    }

    /**
     * Provides the planes for this widget.
     *
     * @return The planes of this widget.
     */
    public final Plane[] getPlanes()
    {
        NeoProperty props = getProperties();
        DoubleVector vctPlaneValues = props.getDoubleVector(PROPKEY_BOUNDING_PLANES);
        // Six planes of six values each, origin x,y,z then normal x,y,z, so 36 values are read.
        // Plane i starts at 6*i; for example, plane 2 uses 12..17.
        Plane[] planes = new Plane[6];
        for(int i=0; i<=5; i++)
        {
            double[] origin = new double[3];
            double[] normal = new double[3];
            int j=6*i;
            origin[0] = vctPlaneValues.getComponent(j);
            origin[1] = vctPlaneValues.getComponent(j+1);
            origin[2] = vctPlaneValues.getComponent(j+2);
            normal[0] = vctPlaneValues.getComponent(j+3);
            normal[1] = vctPlaneValues.getComponent(j+4);
            normal[2] = vctPlaneValues.getComponent(j+5);
            planes[i] = new Plane(origin, normal);
        }
        return planes;
    }
}
