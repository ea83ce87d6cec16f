package star.vis;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.NamedObject;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.base.neo.ui.DataFlavorRegistry;
import star.common.Coordinate;
import star.common.CoordinateInput;
import star.common.CoordinateInputEditor;
import star.common.CoordinateSystem;
import star.common.Vector3;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * The Star CCM+ View.
 */
@StarBean(display = "View", hint = "Visualization view", visualId = "CameraNodeIcon")
public class VisView extends NamedObject {

  /**
   * The data flavor for copying this piece of data.
   */
  public static final DataFlavor VIEW_FLAVOR = new DataFlavor(VisView.class, "View");
  static {
    // Runs once when the class loads, so the flavor is registered before any view can be copied.
    DataFlavorRegistry.registerRenderWindowDataFlavor(VIEW_FLAVOR);
  }
  // Cached view button icon.
  private ImageIcon _icon = null;

  /**
   * Constructor for the VisView.
   *
   * @param key Instantiation key
   */
  public VisView(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Gets the internal coordinates of the this view's focal point.  Shortcut for
   *   <code>getFocalPointCoordinate().getInternalVector()</code>
   *
   * @return Internal focal point.
   */
  public DoubleVector getFocalPoint() {
    return getFocalPointCoordinate().getInternalVector();
  }


  /**
   * Sets the internal value of the focal point. This is non-journaled
   *   equivalent of <blockquote>
   * <code>getFocalPointCoordinate().setInternalVector(vec), where vec
   *   = new DoubleVector(((double) x, (double) y, (double) z))</code>
   * </blockquote>
   *
   * @param vals The new internal coordinates for the this view's focal point.
   */
  public void setFocalPoint(DoubleVector vals) {
    // The camera takes the values whatever their length, but the stored coordinate changes only
    // for exactly three components. A two-element vector moves the camera and leaves FocalPoint as
    // it was.
    this.getCameraInternal().setFocalPoint(vals.toDoubleArray());
    if (!vals.isEmpty() && vals.size() == 3) {
      getFocalPointCoordinate().setInternalVector(vals);
    }
    // FocalPointInput listeners are told of a change even when the coordinate was not updated.
    this.firePropertyChange("FocalPointInput");
  }


  /**
   * Returns the node holding the focal point coordinate.
   *
   * @return Node holding the focal point coordinate
   */
  public Coordinate getFocalPointCoordinate() {
    return (Coordinate) this.getClientServerObject("FocalPoint");
  }


  /**
   * Return the Coordinate used to set the focal point location.
   *
   * @return Coordinate used to set the focal point location.
   */
  @StarBeanProperty(display = "Focal Point", hint = "The point you are looking at",
    editor = CoordinateInputEditor.class)
  public CoordinateInput getFocalPointInput() {
    return getFocalPointCoordinate().getInput();
  }


  /**
   * Set the Coordinate used to set the focal point location.
   *
   * @param inp Simulation.getCoordinateSystemManager is the source of the
   *   inputs used in this parameter.
   */
  public void setFocalPointInput(CoordinateInput inp) {
    this.getCameraInternal().setFocalPoint(inp.getVector().toDoubleArray());
    getFocalPointCoordinate().setInput(inp);
  }


  /**
   * Gets the position of the view in internal units.
   *
   * @return Position of the view in internal units.
   */
  public DoubleVector getPosition() {
    return getPositionCoordinate().getInternalVector();
  }


  /**
   * Set the View postion in internal units.
   *
   * @param vals The new view position.
   */
  public void setPosition(DoubleVector vals) {
    // Same rule as setFocalPoint: the camera always changes, but the Position coordinate changes
    // only for three components.
    this.getCameraInternal().setPosition(vals.toDoubleArray());
    if (vals.size() == 3) {
      getPositionCoordinate().setInternalVector(vals);
    }
    this.firePropertyChange("PositionInput");
  }


  /**
   * Gets the view position in display units.
   *
   * @return Position of the view in display units.
   */
  @StarBeanProperty(display = "Position", hint = "The position of the observer",
    editor = CoordinateInputEditor.class)
  public CoordinateInput getPositionInput() {
    return getPositionCoordinate().getInput();
  }


  /**
   * Sets the view position in display units.
   *
   * @param inp Simulation.getCoordinateSystemManager is the source of the
   *   inputs used in this parameter.
   */
  public void setPositionInput(CoordinateInput inp) {
    getCameraInternal().setPosition(inp.getVector().toDoubleArray());
    getPositionCoordinate().setInput(inp);
  }


  /**
   * The Coordinate holding the view position.
   *
   * @return Coordinate holding the view position.
   */
  public Coordinate getPositionCoordinate() {
    return (Coordinate) this.getClientServerObject("Position");
  }


  /**
   * Gets the internal coordinates for the 'up' vector of this view.
   *
   * @return The internal coordinates for the up vector of this view.
   */
  public DoubleVector getViewUp() {

    DoubleVector v = this.getViewUpCoordinate().getInternalVector();

    DoubleVector o = this.getCoordinateSystem().getOriginVector();

    // The returned up vector is relative to the coordinate system origin. Stored (1, 3, 0) with
    // origin (1, 1, 0) gives (0, 2, 0).
    Vector3 axis = new Vector3(v.toDoubleArray()).sub(new Vector3(o
      .toDoubleArray()), null);

    return new DoubleVector(axis.toArray());

  }


  /**
   * Sets the ViewUp vector.  The DOF is non-journaled equivalent
   *   of <code>getViewUpCoordinate().setInternalVector(vec), where
   *   vec =  new DoubleVector((double) x, (double) y, (double) z)
   * </code>
   *
   * @param vals The DOF for specifying the view up value.
   */
  public void setViewUp(DoubleVector vals) {
    // The values are stored as given. getViewUp subtracts the coordinate system origin when
    // reading them back. The coordinate changes only for three components.
    this.getCameraInternal().setViewUp(vals.toDoubleArray());
    if (vals.size() == 3) {
      getViewUpCoordinate().setInternalVector(vals);
    }
    this.firePropertyChange("ViewUpInput");
  }


  /**
   * This Coordinate is used to set the interanl coordinates for the view up
   *   relative to the origin of the coordinate system.
   *
   * @return The Coordinate used to set the internal position for the view up.
   */
  public Coordinate getViewUpCoordinate() {
    return (Coordinate) this.getClientServerObject("ViewUp");
  }


  /**
   * Gets the coordinates, includign their display units for
   *   the view up vector.
   *
   * @return The input dof for the view up value.
   */
  @StarBeanProperty(display = "View Up", hint = "The up vector",
    editor = CoordinateInputEditor.class)
  public CoordinateInput getViewUpInput() {
    return getViewUpCoordinate().getInput();
  }


  /**
   * Sets the input dof for the view up vector.
   *
   * @param inp Simulation.getCoordinateSystemManager is the source of the
   *   inputs used in this parameter.
   */
  public void setViewUpInput(CoordinateInput inp) {
    this.getCameraInternal().setViewUp(inp.getVector().toDoubleArray());
    getViewUpCoordinate().setInput(inp);
  }

  /**
   * This method changes the view's coordiante system.
   *
   * @param csys The new coordinate system for this view
   */
  public void setCoordinateSystem(CoordinateSystem csys) {
    this.set("CoordinateSystem", csys);
  }


  /**
   * This method silently changes the view's coordiante system.
   *
   * @param csys The new coordinate system for this view
   */
  protected void setCoordinateSystemSilently(CoordinateSystem csys) {
    this.setSilently("CoordinateSystem", csys);
  }

  /**
   * This method gets the view's coordiante system.
   *
   * @return Return the view's coordiante system.
   */
  @StarBeanProperty(display = "Coordinate System", hint = "Coordinate System",
    stringValues = @StarBeanProperty.StringValue(key = "excludeClass",
      value = "BlockMappedCoordinateSystem"))
  public CoordinateSystem getCoordinateSystem() {
    return (CoordinateSystem) this.getClientServerObject("CoordinateSystem");
  }

  /** Projection mode for camera. */
  /** @deprecated use getProjectionModeEnum() instead. */
  @Deprecated
  protected final static int PROJECTION_MODE_PERSPECTIVE = VisProjectionMode.PERSPECTIVE.getValue();
  /** Projection mode for camera. */
  /** @deprecated use getProjectionModeEnum() instead. */
  @Deprecated
  protected final static int PROJECTION_MODE_PARALLEL = VisProjectionMode.PARALLEL.getValue();

  /**
   * Get the view's projection mode.
   */
  @StarBeanProperty(display = "Projection Mode", hint = "Projection Mode", link = "ProjectionMode")
  public VisProjectionMode getProjectionModeEnum() {
    return this.getEnum("ProjectionMode", VisProjectionMode.class);
  }

  /**
   * Set the view's projection mode.
   * @param v the new projection mode for this view
   */
  public void setProjectionMode(VisProjectionMode v) {
    // The local camera and the server property are both changed. Setting only the property would
    // leave getCameraInternal on the old mode.
    getCameraInternal().setProjectionMode(v.getValue());
    this.set("ProjectionMode", v);
  }

  /**
   * Get the view's projection mode.
   * @return Projection mode of this view.
   */
  /** @deprecated use getProjectionModeEnum() instead. */
  @Deprecated
  public int getProjectionMode() {
    return getProjectionModeEnum().getValue();
  }

  /**
   * Set the view's projection mode.
   * @param v the new projection mode for this view
   */
  /** @deprecated use setProjectionMode(VisProjectionMode) instead. */
  @Deprecated
  public void setProjectionMode(int v) {
    // Looks up the VisProjectionMode constant whose value is v.
    setProjectionMode(SerializableEnum.Utils.getElement(VisProjectionMode.class, v));
  }

  /**
   * This method silently set the view's projection mode.
   *
   * @param m The new projection mode.
   */
  protected void setProjectionModeSilently(int m) {
    // Stores the raw int, not the enum constant, as the property value.
    getCameraInternal().setProjectionMode(m);
    this.setSilently("ProjectionMode", m);
  }


  /**
   * Set the mode to perspective.
   */
  public void setProjectionModeToPerspective() {
    setProjectionMode(VisProjectionMode.PERSPECTIVE);
  }

  /**
   * Returns if the view is rendered with perspective calculations.
   *
   * @return if the view is rendered with perspective calculations.
   */
  public boolean isPerspectiveProjection() {
    return getProjectionModeEnum() == VisProjectionMode.PERSPECTIVE;
  }

  /**
   * Set the mode to parallel.
   */
  public void setProjectionModeToParallel() {
    setProjectionMode(VisProjectionMode.PARALLEL);
  }

  /**
   * Returns if the view is rendered with parallel calculations.
   *
   * @return if the view is rendered with parallel calculations.
   */
  public boolean isParallelProjection() {
    return getProjectionModeEnum() == VisProjectionMode.PARALLEL;
  }



  /**
   * @return false
   */
  @Override
  public boolean isEmpty() {
    return false;
  }

  @Override
  public Collection<Object> getChildren() {
    ArrayList<Object> objects = new ArrayList<Object>();
    // Only the control for the current mode is listed: ParallelScale in parallel projection,
    // ViewAngle otherwise.
    if (isParallelProjection())
      objects.add(getParallelScale());
    else
      objects.add(getViewAngle());
    return objects;
  }

  /**
   * Given a double value for the parallel scale
   *   of the view, update the camera state.
   *
   * @param v parallel scale of this view
   */
  protected void updataCameraStateParallelScale(double v) {
    // Pushes the whole camera with doJournal false, so this change is not journaled and
    // storeCamera is not called.
    getCameraInternal().setParallelScale(v);
    setInput(getCameraInternal(), getCoordinateSystem(), true, false);
  }

  /**
   * Returns the parallel scale of this view.
   *
   * @return parallel scale of this view
   */
  public ParallelScale getParallelScale() {
    return (ParallelScale) this.getClientServerObject("ParallelScale");
  }

  /**
   * Given a double value for the view angle
   *  of the view, update the camera state.
   *
   * @param v view angle of this view
   */
  protected void updateCameraViewAngle(double v) {
    // Like the parallel scale update, this change is neither journaled nor passed to storeCamera.
    getCameraInternal().setViewAngle(v);
    setInput(getCameraInternal(), getCoordinateSystem(), true, false);
  }

  /**
   * Returns the view angle of this view.
   *
   * @return The view angle of  this
   */
  public ViewAngle getViewAngle() {
    return (ViewAngle) this.getClientServerObject("ViewAngle");
  }

  /**
   * @deprecated Redundant with the utility method provided on the
   *   ParallelScale instance.
   *
   * @param v new parallel scale of this view
   */
  @Deprecated
  public void setParallelScale(double v) {
    getParallelScale().setValue(v);
  }


  /**
   * Applies the camera state and records the change.
   *
   * @param cs CameraState
   * @param coordsys CoordSystem
   * @param changeView change of view state on/off.
   * @internal
   */
  public void setInput(CameraStateInput cs, CoordinateSystem coordsys, boolean changeView) {
    // Journaling is on by default for this overload.
    setInput(cs, coordsys, changeView, true);
  }



  /**
   * Applies the camera state to this view.
   *
   * @param cs CameraState
   * @param coordsys CoordSystem
   * @param changeView change of view state on/off.
   * @param doJournal allow property recording
   * @internal
   */
  public void setInput(CameraStateInput cs, CoordinateSystem coordsys, boolean changeView,
      boolean doJournal) {

      // The local camera is updated first. Every value sent to the server below is read from cs
      // itself, so both hold the same state.
      this.getCameraInternal().copyFrom(cs);

      // now update the properties on the server because the view is changing
      NeoProperty args = new NeoProperty();
      args.put("CoordinateSystem", coordsys);
      DoubleVector fp = new DoubleVector(cs.getFocalPointAsVec().toArray());
      args.put("FocalPoint", fp);
      DoubleVector pos = new DoubleVector(cs.getPositionAsVec().toArray());
      args.put("Position", pos);
      DoubleVector vu = new DoubleVector(cs.getViewUpAsVec().toArray());
      args.put("ViewUp", vu);
      int pm = cs.getProjectionMode();
      args.put("ProjectionMode", pm);
      double ps = cs.getParallelScale();
      args.put("ParallelScale", ps);
      args.put("VisView", this);
      args.put("ChangeView", changeView);
      double va = cs.getViewAngle();
      args.put("ViewAngle", va);

      // A single server call carries all camera values and the coordinate system together.
      this.execute("SetNewView", args);


    if(doJournal) {
        // This order must match the eight-argument setInput(fp, pos, vu, ps, pm, cs, changeView,
        // va). The journaled call replays through that overload.
        NeoJournableArgument[] argsArray = {
            new DoubleVectorArg(fp),
            new DoubleVectorArg(pos),
            new DoubleVectorArg(vu),
            new NeoDoubleArg(ps),
            new NeoIntArg(pm),
            coordsys,
            new NeoBoolArg(changeView), new NeoDoubleArg(va)
        };
        methodToJournal("setInput", argsArray);
        // Runs only when the change is journaled. It does nothing in this class.
        this.storeCamera(cs);
      }
  }


  /**
   * Applies the given camera values and records the change.
   *
   * @internal
   */
  public void setInput(DoubleVector fp, DoubleVector pos, DoubleVector vu, double ps, int pm,
      CoordinateSystem cs, boolean changeView, double va) {
    this.setInput(new CameraStateInput(fp, pos, vu, ps, pm, va), cs, changeView);
  }

  /**
   * Applies the given camera values with a view angle of 30.
   *
   * @internal
   */
  @Deprecated
  public void setInput(DoubleVector fp, DoubleVector pos, DoubleVector vu, ParallelScale ps,
      int pm, CoordinateSystem cs, boolean changeView) {
    // The view angle is fixed at 30 in this overload and the next one.
    this.setInput(fp, pos, vu, ps.getValue(), pm, cs, changeView, 30);
  }


  /**
   * Applies the given camera values with a view angle of 30.
   *
   * @internal
   */
  @Deprecated
  public void setInput(DoubleVector fp, DoubleVector pos, DoubleVector vu, double ps, int pm,
      CoordinateSystem cs, boolean changeView) {
    setInput(fp, pos, vu, ps, pm, cs, changeView, 30);
  }


  /**
   * Matches this view to the given camera state, updating only the values
   *   that differ.
   *
   * @param cs camera state to apply
   *
   * @internal
   */
  public void setInput(CameraStateInput cs) {


    // The camera already holds cs after this copy. Each value below is compared with the stored
    // one and set only if it differs. Doubles are compared exactly, so any difference, however
    // small, triggers the setter.
    this.getCameraInternal().copyFrom(cs);

    DoubleVector v = new DoubleVector(cs.getFocalPointAsVec().toArray());
    if (!v.equals(this.getFocalPoint())) {
      setFocalPoint(v);
    }
    v = new DoubleVector(cs.getPositionAsVec().toArray());
    if (!v.equals(this.getPosition())) {
      setPosition(v);
    }
    v = new DoubleVector(cs.getViewUpAsVec().toArray());
    // getViewUp is origin-relative, so this compares against the shifted vector when the
    // coordinate system origin is not zero.
    if (!v.equals(this.getViewUp())) {
      setViewUp(v);

    }

    // Compared and applied through the int form of the projection mode.
    if (cs.getProjectionMode() != this.getProjectionMode()) {
      setProjectionMode(cs.getProjectionMode());
    }
    if (cs.getParallelScale() != this.getParallelScale().getValue()) {
      getParallelScale().setValue(cs.getParallelScale());
    }
    if (cs.getViewAngle() != this.getViewAngle().getValue()) {
      getViewAngle().setValue(cs.getViewAngle());
    }
  }

  /**
   * Sets the icon of this view.
   *
   * @param ico the icon associated with this VisView button for the View Panel
   */
  public void setIcon(ImageIcon ico) {
    _icon = ico;
  }


  /**
   * This method sets the ViewButton icon in the View Panel and stores
   *   the icon as a property on the VisView object.
   *
   * @param ico The icon for this view.
   * @internal
   */
  @Internal
  public void setAndStoreIcon(ImageIcon ico) {

    // The cached icon is replaced first. It therefore changes even if PNG conversion below fails
    // and nothing is stored.
    setIcon(ico);

    Image iconImage = ico.getImage();
    int w = iconImage.getWidth(null);
    int h = iconImage.getHeight(null);

    // Here are all the intermediate versions of the imge we'll go through.
    // 1. RenderedImage.
    // 2. PNG stream.
    // 3. Byte array.
    RenderedImage renderedImage = null;
    ByteArrayOutputStream pngByteStream = new ByteArrayOutputStream();

    // Images that are already a RenderedImage are encoded directly without a copy.
    if (iconImage instanceof RenderedImage) {
      renderedImage = (RenderedImage) iconImage;
    } else {
      // Have to get the image rendered so we can convert it to bytes.
      BufferedImage bufferedImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
      // The copy is TYPE_INT_RGB, so any transparency in the icon is lost before encoding.
      Graphics2D graphics2D = bufferedImage.createGraphics();
      graphics2D.drawImage(iconImage, 0, 0, null);
      graphics2D.dispose();
      renderedImage = bufferedImage;
    }

    // Convert to PNG.
    try {
      ImageIO.write(renderedImage, "PNG", pngByteStream);
    } catch (IOException e) {
      // Leave the icon unstored if conversion fails.
      return;
    }

    // Convert to byte array.
    byte[] pngBytes = pngByteStream.toByteArray();
    // Each byte is stored as a signed Integer, so 0xFF becomes -1. getViewButtonIcon reverses this
    // with byteValue().
    Vector<Integer> v = new Vector<Integer>();
    for (byte b : pngBytes) {
      v.add(Integer.valueOf(b));
    }

    setSilently("image", v);
  }



  /**
   * Returns the icon of this view, rebuilding it from the stored image if needed.
   *
   * @return The icon associated with this VisView.
   */
  public ImageIcon getViewButtonIcon() {
    // The icon is built once from the stored PNG bytes and then cached. With no stored bytes, null
    // is returned and nothing is cached, so the next call reads the property again.
    if (_icon == null) {
      Vector<?> v = getVector("image");
      if (v.size() == 0) {
        return null;
      }

      byte[] bytes = new byte[v.size()];
      int i = 0;

      for (Iterator<?> it = v.iterator(); it.hasNext();) {
        // Elements must be Integers, as written by setAndStoreIcon. Any other type throws
        // ClassCastException.
        Integer item = (Integer) it.next();
        bytes[i] = item.byteValue();
        i++;
      }
      _icon = new ImageIcon(bytes);
    }
    return _icon;
  }


  /**
   * Set the view to use the camera state specified by the input.
   *
   * @param csi CameraStateInput values to being used.
   * @param cs The new coordinate system which, can be null.
   * @internal
   */
  public void applyAndUpdate(CameraStateInput csi, CoordinateSystem cs) {
    // Always journals and always passes changeView as true.
    this.setInput(csi, cs, true);
  }

  /**
   * Always Editable
   *
   * @return true
   */
  public boolean isEditable() {
    return true;
  }


  /**
   * Hook called after a journaled setInput. It does nothing here; subclasses may override it.
   */
  protected void storeCamera(final CameraStateInput cs) {
 // NOOP
  }

  /**
   * args is ignored. Observers are notified with no argument.
   */
  public void notifyProjectionModeChanged(NeoProperty args) {
    getChangedObservable().notifyObservers();
  }

  /**
   * Does nothing.
   *
   * @param args not used
   * @internal
   */
  public void CSChanged(NeoProperty args) {
    return;
  }

  /**
   * Vectors are printed with the pattern %13.6e, which gives 1.5 as " 1.500000e+00". The
   * projection mode is printed as its int value.
   */
  public String print() {
    return "focal point: " + this.getFocalPoint().sprintf("%13.6e") + '\n'
      + "position: " + this.getPosition().sprintf("%13.6e") + '\n'
      + "view up: " + getViewUp().sprintf("%13.6e") + '\n'
      + "projection mode: " + this.getProjectionMode() + '\n' + "parallel scale: "
      + this.getParallelScale().getValue() + '\n' + "view angle: "
      + this.getViewAngle().getValue();
  }

  @Override
  public String journalChild(ClientServerObject child) {
    // Children are matched by identity against each getter. Anything else takes the parent's
    // journal text, which replaces the prefix built here.
    String j = this.asJournalSymbol() + ".";
    if (child == this.getCoordinateSystem()) {
      j = j + "getCoordinateSystem()";
    } else if (child == getFocalPointCoordinate()) {
      j = j + "getFocalPointCoordinate()";
    } else if (child == getPositionCoordinate()) {
      j = j + "getPositionCoordinate()";
    } else if (child == getViewUpCoordinate()) {
      j = j + "getViewUpCoordinate()";
    } else if (child == getParallelScale()) {
      j = j + "getParallelScale()";
    } else if (child == getViewAngle()) {
      j = j + "getViewAngle()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }

  @Override
  public boolean isGraphicsObject() {
    return true;
  }

  /**
   * Returns a copy of the camera state of this VisView.
   *
   * @return a CameraStateInput object representing the camera state of this VisView
   */
  public CameraStateInput getCamera() {
    // A new CameraStateInput is built from the internal camera on every call.
    return new CameraStateInput(getCameraInternal());
  }

  private CameraStateInput _camera;

  /**
   * Requests the current camera view from the server.
   *
   * @return camera state reported by the server
   */
  protected CameraStateInput getCameraFromServer() {
    final NeoProperty args = new NeoProperty();
    args.put("VisView", this);
    // Reads the camera from the server's GetCameraView reply, not from the local camera.
    final NeoProperty response = this.execute("GetCameraView", args);
    final DoubleVector pos = response.getDoubleVector("Position");
    final DoubleVector fp = response.getDoubleVector("FocalPoint");
    final DoubleVector vu = response.getDoubleVector("ViewUp");
    final int pm = response.getInt("ProjectionMode");
    final double ps = response.getDouble("ParallelScale");
    final double va = response.getDouble("ViewAngle");
    return new CameraStateInput(fp, pos, vu, ps, pm, va);
  }

  /**
   * This method is responsible for setting the parallel scale on the camera
   * when it detects perspective projection, and vice versa.
   *
   * @param cs requested camera state
   * @return the camera state, adjusted if the projection mode changes
   */
  protected CameraStateInput matchCameraViewOnProjectionChange(CameraStateInput cs) {
    // With the same mode, the input object is returned as is. Otherwise a copy is adjusted, so cs
    // itself is never changed.
    if (cs.getProjectionMode() == getCameraInternal().getProjectionMode()) {
      return cs;
    }
    // new projection mode differs from current; we want to
    // switch over the 'view distance value' to match visually
    CameraStateInput newCam = cs.copy();
    // Only parallel/perspective switches are adjusted. If the modes differ but match neither
    // branch, the copy comes back unchanged.
    if (cs.isParallelProjection()  && getCameraInternal().isPerspectiveProjection()) {
      newCam.matchParallelScaleToPerspectiveFocalDistance();
    } else if (cs.isPerspectiveProjection() && getCameraInternal().isParallelProjection()) {
      newCam.matchPerspectiveFocalDistanceToParallelScale();
    }
    return newCam;
  }


  protected CameraStateInput getCameraInternal() {
    // Created lazily from this view on first use and reused afterwards. Every camera setter in
    // this class writes into this one instance.
    if (_camera == null) {
      _camera = new CameraStateInput(this);
    }
    return _camera;
  }

  @Override
  public void copyProperties(ClientServerObject from) {
    super.copyProperties(from);
    // The icon is copied only from another VisView.
    if (from instanceof VisView) {
      ImageIcon fromIcon = ((VisView) from).getViewButtonIcon();
      if (fromIcon != null) {
        // Scaled to the source's own size, giving this view a separate Image.
        _icon = new ImageIcon(fromIcon.getImage().getScaledInstance(fromIcon.getIconWidth(),
            fromIcon.getIconHeight(), java.awt.Image.SCALE_SMOOTH));
      } else if (_icon != null){
          Vector<Integer> v = new Vector<Integer>();
          setSilently("image", v);
          _icon = null;
      }
    }
  }

}  // VisView
