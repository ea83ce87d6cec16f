/*
 * Abstract base for an annotation's placement in a view. It stores size, position, coordinate
 * system, location, visibility and interactivity as server properties and mirrors some of them
 * onto an on-canvas widget that the subclass creates. The constructor builds that widget once,
 * feeds its position changes back into setPosition, turns right clicks into the tree node's popup
 * menu, and installs it first in the view's interactor. The view is reached through the parent
 * chain AnnotationPropManager then SimpleViewObject, and names and display text come from the
 * linked Annotation.
 */
package star.vis;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.JPopupMenu;

import org.openide.nodes.Node;
import org.openide.nodes.NodeOp;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.common.RootObject;
import star.common.Selectable;
import star.common.SimpleViewObject;
import star.common.screenplay.ScreenplayComponentNameProvider;
import star.common.screenplay.StarBeanAnimationProperty;
import star.common.screenplay.traits.ScreenplayProperty;
import star.common.ui.RootProcessNode;
import star.common.ui.RootProcessNodeManager;
import star.coremodule.StarBeanNode;
import star.coremodule.ui.RootObjectView;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.scenegraph.ViewObjectRenderer;
import star.vis.scenegraph.ui.AnnotationWidget;
import star.vis.ui.AnnotationPropNode;

@StarBean(visualId = "TextAnnotationNodeIcon")
public abstract class AnnotationProp extends ClientServerObject implements
    Selectable, ScreenplayComponentNameProvider {

  @Internal
  public static final String COORDINATE_SYSTEM_TAG = "CoordinateSystem";
  @Internal
  public static final String LOCATION_TAG = "Location";
  @Internal
  public static final String VISIBILITY_TAG = "Visible";
  @Internal
  public static final String INTERACTIVE_TAG = "Interactive";
  private static final String WIDTH_TAG = "Width";
  private static final String HEIGHT_TAG = "Height";
  private static final String POSITION_TAG = "Position";
  private static final String ANNOTATION_TAG = "Annotation";
  protected static final double MINIMUM_WIDTH = 0;
  protected static final double MINIMUM_HEIGHT = 0;
  /**
   * Stays null when createWidget returns null; the setters and removeWidget check for null before
   * using it.
   */
  private AnnotationWidget _widget = null;

  protected AnnotationProp(ClientServerObjectKey key) {
    super(key);
    prepareWidget();
  }

  /**
   * Called from this constructor, before any subclass field initializers run. Returning null skips
   * all widget wiring.
   */
  protected abstract AnnotationWidget createWidget();

  private void prepareWidget() {
    if (_widget == null) {
      _widget = createWidget();
      if (_widget == null) {
        return;
      }

      // Initial widget state is copied from the stored properties before the listeners are
      // attached.
      _widget.setInteractive(getInteractive());

      _widget.setBackground(getLocationEnum() == DisplayLocationMode.BACKGROUND);
      _widget.addObserver(new Observer() {
        @Override
        public void update(Observable o, Object arg) {
          // Updates that arrive while isInteracting is true, or without a valid attachment, are
          // dropped rather than written to the Position property.
          if (!_widget.isInteracting() && _widget.hasValidAttachment()) {
            setPosition(_widget.getPosition());
          }
        }
      });
      // Add popup menu listener to handle right click.
      _widget.addEventListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent me) {
          // If right click
          if ((me.getButton() == MouseEvent.BUTTON3)) {
            //  Show popup menu.
            AnnotationPropNode propNode = getPropNode();
            RootObjectView rootView = propNode.getRootObjectView();
            Action[] acts = NodeOp.findActions(new Node[]{propNode});
            Lookup lkp = rootView.getLookup();

            // explicitly active / select this top level node
            // to ensure the node selection listener (within the
            // RootProcessNode for this root gets fired
            rootView.requestActive();
            rootView.selectNode(propNode);

            // The popup combines the node's actions with the view's lookup and is shown at the
            // click point on the render canvas.
            JPopupMenu menu = Utilities.actionsToPopup(acts, lkp);
            menu.show(getViewObject().getRenderCanvas(), me.getX(), me.getY());
          }
        }
      });

      // Added with addFirst, ahead of widgets already in the interactor.
      getViewObjectRenderer().getInteractor().addFirst(_widget);

    }
  }

  /**
   * Assumes createWidget returned a widget; true when any widget intercepts the point.
   */
  public boolean isPointInWidget(int x, int y) {
    return (_widget.getInterceptingWidget(x, y) != null);
  }

  /**
   * Detaches the widget from the interactor and then finishes it; does nothing when there is no
   * widget.
   */
  public void removeWidget() {
    if (_widget != null) {
      getViewObjectRenderer().getInteractor().removeWidget(_widget);
      _widget.finish();
    }
  }

  private AnnotationPropNode getPropNode() {
    RootObject root = RootObject.getInstance(this);
    RootProcessNode rootNode =
        RootProcessNodeManager.getSingleton().getRootProcessNode(root);
    return (AnnotationPropNode) StarBeanNode.getNode(rootNode, this);
  }

  protected ViewObjectRenderer getViewObjectRenderer() {
    return getViewObject().getViewObjectRenderer();
  }

  protected SimpleViewObject getViewObject() {
    // Throws ClassCastException if the parent is not an AnnotationPropManager or its parent is not
    // a SimpleViewObject.
    AnnotationPropManager manager = (AnnotationPropManager) getParent();
    return (SimpleViewObject) manager.getParent();
  }

  @Internal
  public boolean isValidMode(CoordinateSystemMode mode, String propertyKey) {
    boolean valid = false;
    if (propertyKey.equals(COORDINATE_SYSTEM_TAG)) {
      valid = getViewObject().isCoordinateSystemModeSupported(mode);
    }
    return valid;
  }

  public double getWidth() {
    return getDouble(WIDTH_TAG);
  }

  public void setWidth(double w) {
    set(WIDTH_TAG, w);
  }

  public double getHeight() {
    return getDouble(HEIGHT_TAG);
  }

  public void setHeight(double h) {
    set(HEIGHT_TAG, h);
  }

  public DoubleVector getPosition() {
    return getDoubleVector(POSITION_TAG);
  }

  /**
   * Null is ignored. A two-component vector is extended in place, so (0.2, 0.3) becomes (0.2, 0.3,
   * 0.0) in the caller's object too. Only vectors of exactly three components are stored; others
   * are dropped silently.
   */
  public void setPosition(DoubleVector vals) {
    if (vals == null) {
      return;
    }
    if (vals.size() == 2) {
      vals.add(0.0);
    }
    if (!vals.isEmpty() && vals.size() == 3) {
      set(POSITION_TAG, vals);
    }
  }

  public boolean getInteractive() {
    return getBoolean(INTERACTIVE_TAG);
  }

  /**
   * Ignored unless the coordinate system is NORM_VIEWPORT; otherwise both the property and the
   * widget are updated.
   */
  public void setInteractive(boolean v) {
    if (getCoordinateSystemEnum() == CoordinateSystemMode.NORM_VIEWPORT) {
      set(INTERACTIVE_TAG, v);
      if (_widget != null) {
        _widget.setInteractive(v);
      }
    }
  }

  public CoordinateSystemMode getCoordinateSystemEnum() {
    return getEnum(COORDINATE_SYSTEM_TAG, CoordinateSystemMode.class);
  }

  /**
   * Modes the view rejects are ignored. In WORLD mode the widget is made non-interactive,
   * otherwise it follows the stored Interactive flag; the property itself is not changed.
   */
  public void setCoordinateSystem(CoordinateSystemMode v) {
    if (isValidMode(v, COORDINATE_SYSTEM_TAG)) {
      set(COORDINATE_SYSTEM_TAG, v);
      if (_widget != null) {
        _widget.setInteractive(v != CoordinateSystemMode.WORLD && getInteractive());
      }
    }
  }

  @Deprecated
  public int getCoordinateSystem() {
    return getCoordinateSystemEnum().getValue();
  }

  @Deprecated
  public void setCoordinateSystem(int v) {
    // Maps the integer to its enum element through SerializableEnum before taking the enum path.
    setCoordinateSystem(SerializableEnum.Utils.getElement(CoordinateSystemMode.class, v));
  }

  public DisplayLocationMode getLocationEnum() {
    return getEnum(LOCATION_TAG, DisplayLocationMode.class);
  }

  /**
   * Unlike the coordinate setter, this does no validation; the widget's background flag tracks
   * BACKGROUND.
   */
  public void setLocation(DisplayLocationMode v) {
    set(LOCATION_TAG, v);
    if (_widget != null) {
      _widget.setBackground(v == DisplayLocationMode.BACKGROUND);
    }
  }

  @Deprecated
  public int getLocation() {
    return getLocationEnum().getValue();
  }

  @Deprecated
  public void setLocation(int v) {
    setLocation(SerializableEnum.Utils.getElement(DisplayLocationMode.class, v));
  }

  @StarBeanProperty(display = "Visible", hint = "Toggle annotation visibility", index = 100)
  @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.AnnotationProp_Visible)
  public boolean getVisible() {
    return getBoolean(VISIBILITY_TAG);
  }

  public final void setVisible(boolean v) {
    set(VISIBILITY_TAG, v);
  }

  public Annotation getAnnotation() {
    return (Annotation) getClientServerObject(ANNOTATION_TAG);
  }

  /**
   * Writes through setSilently, bypassing the NORM_VIEWPORT check and leaving the widget as it is.
   */
  public void setInteractiveSilently(boolean status) {
    setSilently(INTERACTIVE_TAG, status);
  }

  /**
   * Skipped in headless mode. Reads "newName" and renames this prop's tree node; a NeoException is
   * reported, not rethrown.
   */
  @Internal
  public void processAnnotationNameChanged(NeoProperty props) {
    RootObject root = RootObject.getInstance(this);
    if (!RootObject.isHeadless()) {
      try {
        String newName = props.getString("newName");
        RootProcessNode rootNode = RootProcessNodeManager.getSingleton().getRootProcessNode(root);
        StarBeanNode.getNode(rootNode, this).setDisplayName(newName);
      } catch (NeoException ex) {
        NeoErrorManager.getSingleton().notify(ex);
      }
    }

  }

  public String getName() {
    return getPresentationName();
  }

  @Override
  public String getPresentationName() {
    // Null when no annotation is linked; getName delegates here.
    Annotation annotation = getAnnotation();
    return annotation != null ? annotation.getPresentationName() : null;
  }

  @Override
  public boolean isGraphicsObject() {
    return true;
  }

  /**
   * Requires a linked annotation, because unlike getPresentationName it has no null check.
   */
  public String getDisplayText() {
    return getAnnotation().getDisplayText();
  }
}
