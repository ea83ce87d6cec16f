package star.vis.scenegraph.ui;

import java.util.Collection;
import java.util.Observable;
import java.util.Observer;

import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoObservable;
import star.base.neo.NeoProperty;
import star.vis.Bounds3D;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.Widget;

/**
 * Base class for manipulating one of the section widgets: plane, sphere, or box
 */
public abstract class SectionWidget extends SceneWidget
{
  protected static final String PROPKEY_VISIBLE = "Visible";
  protected static final String PROPKEY_BOUNDS = "Bounds";

  private static final double MARGIN_FRACTION = 0.05; // 5% margin when setting bounds from a bounding-box expansion

  /**
   * See {@link #setSnapBehavior}
   */
  private static final Widget.BoundsSnapBehavior DEFAULT_RECENTER_MODE = Widget.BoundsSnapBehavior.RecenterNever;

  /**
   * Observers are added by show(Observer), removed by hide(Observer) and all dropped in finish. A
   * null observer is skipped.
   */
  protected Observable _widgetObservable = new NeoObservable();
  /**
   * Protected so subclasses can update it along with their own bounds handling.
   */
  protected boolean _boundsCnfgd = false;

  private Widget.BoundsSnapBehavior _recenterMode = DEFAULT_RECENTER_MODE;

  protected SectionWidget(DrawableScene ds)
  {
    super(ds);
  }

  /**
   * Show the widget.
   * @param obsvr Optional observer to add to the widget observable
   */
  public final void show(Observer obsvr)
  {
    if (obsvr != null)
      _widgetObservable.addObserver(obsvr);
    // The private show and hide change only visibility and never touch observers, so computeBounds
    // can call them.
    show();
  }

  private void show()
  {
    NeoProperty props = getProperties();
    props.put(PROPKEY_VISIBLE, true);
    setProperties(props);
  }

  /**
   * Hide the widget.
   * @param obsvr Optional observer to remove from the widget observable
   */
  public final void hide(Observer obsvr)
  {
    if (obsvr != null)
      _widgetObservable.deleteObserver(obsvr);
    hide();
  }

  private void hide()
  {
    NeoProperty props = getProperties();
    props.put(PROPKEY_VISIBLE, false);
    setProperties(props);
  }

  public final boolean isVisible()
  {
    NeoProperty props = getProperties();
    return props.getBoolean(PROPKEY_VISIBLE);
  }

  /**
   * Set the snap behavior of the widget. This determines if, as the widget is manipulated, the widget should
   * "snap" back to the center of the bounds, or if it should be clamped to the edge of the bounds.
   *
   * Default behavior is {@link Widget.BoundsSnapBehavior#RecenterNever}
   *
   * @param mode The snap behavior to use when the widget is being moved.
   *
   * If {@code mode} is null, then DEFAULT_RECENTER_MODE will be used
   */
  public final void setSnapBehavior(Widget.BoundsSnapBehavior mode)
  {
    if (mode == null)
      mode = DEFAULT_RECENTER_MODE;

    _recenterMode = mode;
  }

  /**
   * Utility function used for computing bounds for the widget.
   * @param vctPostn The (nominal) position of the widget
   * @return The computed bounds {xlow, xhigh, ylow, yhigh, zlow, zhigh}
   */
  protected final Bounds3D computeBounds(DoubleVector vctPostn)
  {
    double[] postn = vctPostn.toDoubleArray();
    double[] bounds = new double[6];

    // The widget is hidden only if it was visible, so that its own geometry is excluded from the
    // scene bounds. The visible state is then restored.
    boolean prevVisible = isVisible();
    if (prevVisible)
      hide();

    Bounds3D sceneBounds = _scene.computeVisibleBounds();

    if (prevVisible)
      show();

    // Padding is 2.5% of the largest scene extent per side, half of PointWidget's. For example, a
    // largest extent of 20 gives padding 0.5.
    double padding = (sceneBounds.findMaximumSize() * MARGIN_FRACTION) / 2;
    for (int i = 0, j; i <= 2; i++)
    {
      j = 2*i;
      // Each axis range is widened to include the position, so the result always contains it.
      bounds[j] = Math.min(postn[i], sceneBounds.getValue(i, 0)) - padding;
      bounds[j+1] = Math.max(postn[i], sceneBounds.getValue(i, 1)) + padding;
    }

    return new Bounds3D(bounds);
  }

  /**
   * Computes the bounds of the widget based on the collection of parts and configures the widget with those bounds.
   * @param lstParts The list of parts
   */
  public final void configureBounds(Collection<NamedObject> lstParts)
  {
    Bounds3D bounds = _scene.computeBoundsForParts(lstParts);

    setBounds(bounds);
    // The flag is set after the subclass setBounds runs.
    _boundsCnfgd = true;
  }

  /**
   * Resets the bounds to the visible contents of the scene.
   */
  public void resetBounds()
  {
    DoubleVector vctPostn = getPosition();
    // Bounds grow to include the current position, and are then marked as not explicitly
    // configured.
    Bounds3D bounds = computeBounds(vctPostn);

    setBounds(bounds);
    _boundsCnfgd = false;
  }

  /**
   * Gets the bounds of the widget.
   * @return The bounds
   */
  public Bounds3D getBounds()
  {
    NeoProperty props = getProperties();
    DoubleVector vctBounds = props.getDoubleVector(PROPKEY_BOUNDS);

    return new Bounds3D(vctBounds);
  }

  public abstract DoubleVector getPosition();

  /**
   * Checks to see if the bounds of the widget have been set explicitly.
   * @return true if the bounds have been set explicitly, otherwise false
   */
  public final boolean boundsConfigured()
  {
    return _boundsCnfgd;
  }

  @Override
  public void finish()
  {
    _widgetObservable.deleteObservers();
    super.finish();
  }

  /**
   * Utility function used for applying bounds to a position. Used by derivatives
   * when bounds are being set.
   * @param vctPostn The (nominal) position of the widget
   * @param vctBounds The scene's bounds {xlow, xhigh, ylow, yhigh, zlow, zhigh}
   * @return The applied bounds within the position {xpos, ypos, zpos}
   */
  protected final DoubleVector applyBounds(DoubleVector vctPostn, DoubleVector vctBounds)
  {
    double[] postn = vctPostn.toDoubleArray();

    // Same rules as PointWidget: always recenter, recenter every axis if any axis is outside, or
    // clamp per axis. If vmin > vmax, clamping yields vmax.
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
        v = Math.max(v, vmin);
        v = Math.min(v, vmax);
      }

      postn[i] = v;
    }

    return new DoubleVector(postn);
  }

  /**
   * Sets the bounds for the SectionWidget. This will always move the position to be within the bounds, applying
   * the set snapping behavior
   * @param bnds bounds to set
   */
  protected abstract void setBounds(Bounds3D bnds);
}
