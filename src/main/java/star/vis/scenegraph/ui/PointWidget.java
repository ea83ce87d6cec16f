package star.vis.scenegraph.ui;

import java.util.Collection;
import java.util.Observable;
import java.util.Observer;

import star.base.neo.BooleanVector;
import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoObservable;
import star.base.neo.NeoProperty;
import star.vis.Bounds3D;
import star.vis.PointNotifier;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.Widget;

/**
 * Provides access to a point widget in the scene.
 */
public final class PointWidget extends SceneWidget
{
  private static final String PROPKEY_VISIBLE = "Visible";
  private static final String PROPKEY_POSITION = "Position";
  private static final String PROPKEY_BOUNDS = "Bounds";
  private static final String PROPKEY_LOCK_AXES = "Lock";
  private static final String PROPKEY_USE_BOUNDS = "UseBounds";

  private static final double MARGIN_FRACTION = 0.05; // 5% margin when setting bounds from a bounding-box expansion

  /**
   * See {@link #setSnapBehavior}
   */
  private static final Widget.BoundsSnapBehavior DEFAULT_RECENTER_MODE = Widget.BoundsSnapBehavior.RecenterNever;

  /**
   * Default point widget location (the origin)
   */
  public static final double[] DEFAULT_LOCATION = new double[] { 0, 0, 0 };

  /**
   * Point observers are added by show, removed by hide and all dropped in finish.
   */
  private Observable _pointObservable = new NeoObservable();
  /**
   * True only after configureBounds; resetBounds clears it. setPosition clamps to stored bounds
   * when true, and otherwise grows the bounds around the new position.
   */
  private boolean _boundsCnfgd = false;

  private Widget.BoundsSnapBehavior _recenterMode = DEFAULT_RECENTER_MODE;

  public PointWidget(DrawableScene scene)
  {
    super(scene);

    // forward widget changes to the point observers: interactive moves vs. applied positions
    getChangedObservable().addObserver(new Observer()
    {
      @Override
      public void update(Observable o, Object arg)
      {
        // The position is read when the change arrives. Changes during interaction send
        // PointChangedNotifier, and all others send PointApplyNotifier.
        if (isInteracting())
          _pointObservable.notifyObservers(new PointNotifier.PointChangedNotifier(getPosition().toDoubleArray()));
        else
          _pointObservable.notifyObservers(new PointNotifier.PointApplyNotifier(getPosition().toDoubleArray()));
      }
    });
  }

  /**
   * Set the snap behavior of the widget. This determines if, as the widget is manipulated, the widget should
   * "snap" back to the center of the bounds, or if it should be clamped to the edge of the bounds.
   *
   * Default behavior is RecenterNever.
   *
   * @param mode The snap behavior to use when the widget is being moved.
   *
   * If {@code mode} is null, then DEFAULT_RECENTER_MODE will be used
   */
  public void setSnapBehavior(Widget.BoundsSnapBehavior mode)
  {
    if (mode == null)
      mode = DEFAULT_RECENTER_MODE;

    _recenterMode = mode;
  }

  /**
   * Returns {xmin, xmax, ymin, ymax, zmin, zmax} covering both the visible scene and the given
   * position, padded on each side by 5% of the largest scene extent. For example, scene x range
   * [0, 10] with largest extent 10 and position x = 12 give padding 0.5 and x bounds [-0.5, 12.5].
   */
  private DoubleVector computeBounds(DoubleVector vctPostn)
  {
    boolean prevVisible = isVisible();
    // The widget is hidden so its own geometry stays out of the visible bounds. Its previous
    // visibility is then restored.
    setVisible(false);
    Bounds3D sceneBounds = _scene.computeVisibleBounds();
    setVisible(prevVisible);
    double[] postn = vctPostn.toDoubleArray();
    double[] bounds = new double[6];

    double padding = sceneBounds.findMaximumSize() * MARGIN_FRACTION;
    for (int i = 0, j; i <= 2; i++)
    {
      j = 2*i;
      bounds[j] = Math.min(postn[i], sceneBounds.getValue(i, 0)) - padding;
      bounds[j+1] = Math.max(postn[i], sceneBounds.getValue(i, 1)) + padding;
    }
    return new DoubleVector(bounds);
  }

  /**
   * Computes the bounds of the widget based on the collection of parts and configures the widget with those bounds.
   * @param lstParts The list of parts.
   */
  public void configureBounds(Collection<NamedObject> lstParts)
  {
    Bounds3D bounds = _scene.computeBoundsForParts(lstParts);

    setBounds(new DoubleVector(bounds.toArray()));
    _boundsCnfgd = true;
  }

  /**
   * Resets the bounds to the visible contents of the scene.
   */
  public void resetBounds()
  {
    DoubleVector vctPostn = getPosition();

    // Use-bounds is switched off only while the scene is measured, and switched back on only if it
    // was on before.
    boolean toggleOff = getUseBounds();
    if (toggleOff)
      setUseBounds(false);

    DoubleVector vctBounds = computeBounds(vctPostn);

    if (toggleOff)
      setUseBounds(true);

    // setBounds re-clamps the current position. The flag is then cleared, so later setPosition
    // calls grow the bounds instead of clamping.
    setBounds(vctBounds);
    _boundsCnfgd = false;
  }

  /**
   * Checks to see if the bounds of the point widget have been set explicitly.
   * @return true if the bounds have been set explicitly; false, otherwise.
   */
  public boolean boundsConfigured()
  {
    return _boundsCnfgd;
  }

  /**
   * Sets whether the bounds of the point should be restricted.
   * @param useBounds true to restrict the movement of the point to the bounding box; false, otherwise.
   */
  public void setUseBounds(boolean useBounds)
  {
    NeoProperty props = getProperties();
    props.put(PROPKEY_USE_BOUNDS, useBounds);
    setProperties(props);
  }

  /**
   * Gets whether the bounds of the point are being respected.
   * @return true to restrict the movement of the point to the bounding box; false, otherwise.
   */
  public boolean getUseBounds()
  {
    NeoProperty props = getProperties();
    return props.getBoolean(PROPKEY_USE_BOUNDS);
  }

  /**
   * Sets visibility, position, bounds and locks in a single property update. The position is
   * stored as given and is not clamped to the bounds.
   */
  public void show(Observer obsvr, DoubleVector postn, DoubleVector bounds, boolean[] lock)
  {
    _pointObservable.addObserver(obsvr);
    NeoProperty props = getProperties();
    props.put(PROPKEY_VISIBLE, true);
    props.put(PROPKEY_POSITION, postn);
    props.put(PROPKEY_BOUNDS, bounds);
    props.put(PROPKEY_LOCK_AXES, new BooleanVector(lock));
    setProperties(props);
  }

  public void show(Observer obsvr)
  {
    _pointObservable.addObserver(obsvr);
    NeoProperty props = getProperties();
    props.put(PROPKEY_VISIBLE, true);
    setProperties(props);
  }

  /**
   * Hides the widget.
   * @param pointObserver The point observer object to be removed.
   */
  public void hide(Observer pointObserver)
  {
    _pointObservable.deleteObserver(pointObserver);
    NeoProperty props = getProperties();
    props.put(PROPKEY_VISIBLE, false);
    setProperties(props);
  }

  public void setVisible(boolean vsbl)
  {
    NeoProperty props = getProperties();
    props.put(PROPKEY_VISIBLE, vsbl);
    setProperties(props);
  }

  public boolean isVisible()
  {
    NeoProperty props = getProperties();
    return props.getBoolean(PROPKEY_VISIBLE);
  }

  /**
   * Locks and position are written together in one update. The position is not checked against the
   * bounds.
   */
  public void lockAxes(boolean[] axes, double[] pt)
  {
    NeoProperty props = getProperties();
    props.put(PROPKEY_LOCK_AXES, new BooleanVector(axes));
    props.put(PROPKEY_POSITION, new DoubleVector(pt));
    setProperties(props);
  }

  public void lockAxes(boolean[] lock)
  {
    NeoProperty props = getProperties();

    props.put(PROPKEY_LOCK_AXES, new BooleanVector(lock));
    setProperties(props);
  }

  public void unlockAllAxes()
  {
    lockAxes(new boolean[] { false, false, false });
  }

  /**
   * Gets the position of point widget in world coordinates.
   * @return The position of point widget in world coordinates.
   */
  public DoubleVector getPosition()
  {
    NeoProperty props = getProperties();
    return props.getDoubleVector(PROPKEY_POSITION);
  }

  /**
   * Gets which axes of the point widget are locked.
   * @return The locked axes of the point widget.
   */
  public BooleanVector getAxesLocked()
  {
    NeoProperty props = getProperties();
    return props.getBooleanVector(PROPKEY_LOCK_AXES);
  }

  /**
   * Sets the position of point widget in world coordinates.
   * @param vctPostn The position of point widget.
   */
  public void setPosition(DoubleVector vctPostn)
  {
    NeoProperty props = getProperties();
    // Configured bounds move the position into range. Otherwise the bounds are recomputed to
    // enclose it, so the requested position is kept.
    if (_boundsCnfgd)
    {
      DoubleVector vctBounds = props.getDoubleVector(PROPKEY_BOUNDS);
      vctPostn = applyBounds(vctPostn, vctBounds);
    }
    else
    {
      DoubleVector vctBounds = computeBounds(vctPostn);
      props.put(PROPKEY_BOUNDS, vctBounds);
    }

    props.put(PROPKEY_POSITION, vctPostn);
    setProperties(props);
  }

  /**
   * Expects 3 position components and 6 bounds components. RecenterAlways moves every axis to its
   * midpoint. RecenterAsNeeded recenters all three axes if any one is out of range, and otherwise
   * leaves the position as it is. RecenterNever clamps each axis on its own. For example, bounds x
   * [0, 10] and x = 12 give 10 under RecenterNever and 5 under RecenterAsNeeded.
   */
  private DoubleVector applyBounds(DoubleVector vctPostn, DoubleVector vctBounds)
  {
    double[] postn = vctPostn.toDoubleArray();

    boolean recenter = _recenterMode == Widget.BoundsSnapBehavior.RecenterAlways;
    if (!recenter && _recenterMode == Widget.BoundsSnapBehavior.RecenterAsNeeded)
    {
      // check if the position lies outside the current bounds
      for (int i = 0; i <= 2 && !recenter; i++)
      {
        double v = postn[i];
        int j = 2*i;
        double vmin = vctBounds.getComponent(j);
        double vmax = vctBounds.getComponent(j+1);
        recenter = v < vmin || v > vmax;
      }
    }

    for (int i = 0, j; i <= 2; i++)
    {
      double v = postn[i];
      j = 2*i;
      double vmin = vctBounds.getComponent(j);
      double vmax = vctBounds.getComponent(j+1);
      if (recenter)
        v = (vmax + vmin) / 2;
      else
      {
        // If vmin > vmax, the result is vmax.
        v = Math.max(v, vmin);
        v = Math.min(v, vmax);
      }
      postn[i] = v;
    }

    return new DoubleVector(postn);
  }

  /**
   * The position is stored without applying bounds.
   */
  public void unlockAllAxes(double[] pt)
  {
    boolean[] lckd = new boolean[3];
    for (int i = 0; i <= 2; i++)
      lckd[i] = false;

    NeoProperty props = getProperties();

    props.put(PROPKEY_LOCK_AXES, new BooleanVector(lckd));

    props.put(PROPKEY_POSITION, new DoubleVector(pt));

    setProperties(props);
  }

  /**
   * Sets the range (bounds) of the individual axes.
   * @param vctBounds The range: {xmin, xmax, ymin, ymax, zmin, zmax}.
   *
   */
  public void setBounds(DoubleVector vctBounds)
  {
    NeoProperty props = getProperties();

    DoubleVector vctPostn = props.getDoubleVector(PROPKEY_POSITION);
    // The position is fitted to the new bounds before both are stored. boundsConfigured is left
    // unchanged.
    vctPostn = applyBounds(vctPostn, vctBounds);

    // re-apply the position with the new bounds
    props.put(PROPKEY_POSITION, vctPostn);
    props.put(PROPKEY_BOUNDS, vctBounds);

    setProperties(props);
  }

  @Override
  public void finish()
  {
    // Observers are dropped before the base widget finishes.
    _pointObservable.deleteObservers();
    super.finish();
  }
}
