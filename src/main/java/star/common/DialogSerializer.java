/*
 * Saves and restores the size and location of dialogs of one class, keyed by a prefix taken from
 * an editor class. Values are stored through save and the component listeners. Restore reads them
 * back, raises the size to the dialog's minimum, moves the dialog onto one of the known screen
 * rectangles, and trims its width and height to fit that screen. Screen matching uses x
 * coordinates only, against a list filled either from the local graphics devices or from bounds
 * passed in.
 */
package star.common;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;

import org.openide.windows.WindowManager;

import star.annotation.Internal;

@Internal
public class DialogSerializer extends AbstractSettingSerializer {

    /**
     * Returned by findScreen when an x lies in no screen; valid results are list indexes starting
     * at zero.
     */
    private static final int POINT_NOT_IN_ANY_SCREEN = -1;
    private Class<JDialog> dialogClass;
    private Class<? extends Component> editorClass;
    private String prefix;

    /**
     * One listener per container and prefix, so uninstallListeners can remove the instance
     * installListeners added; looking it up with a fresh Pair depends on Pair comparing by its two
     * values.
     */
    private Map<Pair<Container, String>, ComponentListener> componentListenerMap =
        new HashMap<Pair<Container, String>, ComponentListener>();
    /**
     * getPrefix treats this value like null and replaces it with the editor class name.
     */
    private static String DIVIDER = "&";

    public DialogSerializer(Class<JDialog> clazz, Class<? extends Component> editorClazz) {
        this.dialogClass = clazz;
        this.editorClass = editorClazz;
        populateScreensFromGraphicsDevices();
    }

    /**
     * Uses the given rectangles in list order instead of querying the graphics devices; screen
     * indexes refer to that order.
     */
    public DialogSerializer(Class<JDialog> clazz,
                            Class<? extends Component> editorClazz,
                            List<Rectangle> screenBounds) {
        this.dialogClass = clazz;
        this.editorClass = editorClazz;
        screens.clear();
        for (Rectangle rectangle : screenBounds) {
            screens.add(rectangle);
        }
    }

    public boolean supports(Container container) {
        if (dialogClass.isInstance(container)) {
            return true;
        }
        return false;
    }

    /**
     * Writes under the same prefix that restore reads.
     */
    public void save(Container container) {
        Dimension size = container.getSize();
        settings.setEditorSize(getPrefix(container), size);

        Point location = container.getLocation();
        settings.setEditorLocation(getPrefix(container), location);
    }

    private Point getPreferredLocationOnScreen(Rectangle screenBounds,
                                               Point initialLocation,
                                               Container container,
                                               Container dialog) {
        Point location = new Point(initialLocation);

        int outcode = screenBounds.outcode(location);

        boolean isAbove = (outcode & Rectangle.OUT_TOP) != 0;
        boolean isBelow = (outcode & Rectangle.OUT_BOTTOM) != 0;
        boolean isLeft = (outcode & Rectangle.OUT_LEFT) != 0;
        boolean isRight = (outcode & Rectangle.OUT_RIGHT) != 0;

        // The outcode flags which sides of the screen the point lies beyond, and each flagged axis
        // is clamped to that edge. A point already inside comes back unchanged. A point past the
        // right or bottom edge lands on that edge itself, and findEditorLocation later pulls the
        // dialog back so it fits.
        if (isLeft) {
            location.x = screenBounds.x;
        } else if (isRight) {
            location.x = (int)screenBounds.getMaxX();
        }
        if (isAbove) {
            location.y = screenBounds.y;
        } else if (isBelow) {
            location.y = (int)screenBounds.getMaxY();
        }

        return location;
    }

    /**
     * The dialog's current location is passed as the default for the stored location. If both the
     * left and right edges are off-screen, the screen with the nearest centre is used. If only one
     * edge is on a screen, that screen is used. If the edges fall on two screens, the screen
     * holding the larger share of its own width is used.
     */
    private Point findEditorLocation(Container container, Container dialog) {
        Dimension size = getRestoreSize(container, dialog);
        Integer dialogWidth = (int)size.getWidth();
        Integer dialogHeight = (int)size.getHeight();

        Point location = settings.getEditorLocation(getPrefix(container), dialog.getLocation());
        int originScreen = findScreen(location.x);
        int xRight = location.x + dialogWidth;
        int rightScreen = findScreen(xRight);

        int screen;
        if (originScreen == POINT_NOT_IN_ANY_SCREEN && rightScreen == POINT_NOT_IN_ANY_SCREEN) {
            screen = findClosestScreen(location.x);
            location = getPreferredLocationOnScreen(getScreenBounds(screen),
                                                    location,
                                                    container,
                                                    dialog);
        } else if (originScreen == POINT_NOT_IN_ANY_SCREEN &&
                   rightScreen != POINT_NOT_IN_ANY_SCREEN) {
            screen = rightScreen;
            location = getPreferredLocationOnScreen(getScreenBounds(screen),
                                                    location,
                                                    container,
                                                    dialog);
        } else if (originScreen != POINT_NOT_IN_ANY_SCREEN &&
                   rightScreen == POINT_NOT_IN_ANY_SCREEN) {
            screen = originScreen;
            location = getPreferredLocationOnScreen(getScreenBounds(screen),
                                                    location,
                                                    container,
                                                    dialog);
        } else if (originScreen == rightScreen) {
            screen = rightScreen;
        } else {
            Rectangle originScreenBounds = getScreenBounds(originScreen);
            double originDialogPartialWidth = (originScreenBounds.getX() +
                                               originScreenBounds.getWidth()) -
                                              location.x;
            // Example with screens spanning x 0..1920 and 1920..3840 and a 400 wide dialog at x
            // 1800: the origin share is 120/1920 = 0.0625 and the right share is 280/1920 ≈ 0.146,
            // so the right screen wins and the clamp below moves x to 1920.
            double originRation = originDialogPartialWidth / originScreenBounds.getWidth();

            Rectangle rightScreenBounds = getScreenBounds(rightScreen);
            double rightDialogPartialWidth = xRight - rightScreenBounds.getX();
            double rightRation = rightDialogPartialWidth / rightScreenBounds.getWidth();

            if (originRation > rightRation) {
                screen = originScreen;
            } else {
                screen = rightScreen;
            }
        }

        Rectangle screenBounds = getScreenBounds(screen);

        int xBounds = screenBounds.x;
        // The left edge is pulled to the screen's left border; the bottom is pulled up to the
        // screen's bottom but never above its top.
        if (location.x < xBounds) {
            location.x = xBounds;
        }
        int screenYLimit = screenBounds.y + screenBounds.height;
        int dialogYLimit = location.y + dialogHeight;
        if (dialogYLimit > screenYLimit) {
            location.y = Math.max(screenYLimit - dialogHeight, screenBounds.y);
        }
        int screenXLimit = screenBounds.x + screenBounds.width;
        int dialogXLimit = location.x + dialogWidth;
        if (dialogXLimit > screenXLimit) {
            // The right edge is pulled back only when it lands in no screen, so a dialog spanning
            // into a neighbouring screen keeps its x. Example: a saved x of 5000 with the screens
            // above picks the second screen by nearest centre, the outcode moves x to 3840, and
            // here x becomes max(3840 - 400, 1920) = 3440.
            int screenOfLimit = findScreen(dialogXLimit);
            if (screenOfLimit == POINT_NOT_IN_ANY_SCREEN) {
                location.x = Math.max(screenXLimit - dialogWidth, screenBounds.x);
            }
        }
        return location;
    }

    private Rectangle getScreenBounds(int screen) {
        return screens.get(screen);
    }

    /**
     * Note that we only compare the x location. We don't try to determine if the whole Window
     * is in the screen, neither if most of the window is in the screen.
     */
    private int findScreen(int xLocation) {
        int screenCnt = 0;
        while (screenCnt < screens.size()) {
            Rectangle screenBounds = getScreenBounds(screenCnt);
            // Both edges are inclusive, so an x on a border shared by two screens, such as 1920
            // above, belongs to the earlier screen in the list.
            if (xLocation >= screenBounds.getMinX() && xLocation <= screenBounds.getMaxX()) {
                return screenCnt;
            }
            screenCnt++;
        }
        return POINT_NOT_IN_ANY_SCREEN;
    }

    /**
     * Picks the screen whose horizontal centre is nearest to xLocation, and a tie keeps the
     * earlier index because the comparison is strict. With an empty list the loop never runs, and
     * the result is findScreen on the main window's x, which is the not-found value.
     */
    private int findClosestScreen(int xLocation) {
        Point starLocation = WindowManager.getDefault().getMainWindow().getLocation();
        int screen = findScreen(starLocation.x);
        double minDx = Double.MAX_VALUE;
        for (int screenCnt = 0; screenCnt < screens.size(); screenCnt++) {
            Rectangle screenBounds = getScreenBounds(screenCnt);
            double middleX = screenBounds.getMinX() + (screenBounds.getWidth() / 2);
            double dX = Math.abs(xLocation - middleX);
            if (dX < minDx) {
                minDx = dX;
                screen = screenCnt;
            }
        }
        return screen;
    }

    /**
     * Initialised before either constructor body runs, even though it is declared below them, so
     * both constructors can clear and fill it.
     */
    private final List<Rectangle> screens = new ArrayList<Rectangle>();

    /**
     * Adds one rectangle per device, in the order the environment lists them, from each device's
     * default configuration.
     */
    private void populateScreensFromGraphicsDevices() {
        GraphicsDevice[] graphicsDevices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
        screens.clear();
        for (int screenCnt = 0; screenCnt < graphicsDevices.length; screenCnt++) {
            GraphicsConfiguration screenConfiguration = graphicsDevices[screenCnt].getDefaultConfiguration();
            screens.add(screenConfiguration.getBounds());
        }
    }

    public void restore(Container container) {
        Container dialog = container;

        Dimension size = getRestoreSize(container, dialog);
        dialog.setPreferredSize(size);

        Point location = findEditorLocation(container, dialog);
        dialog.setLocation(location);

        // When the right edge falls in no screen but the left edge does, the width is cut to end
        // at that screen's right border. Example: a 2500 wide dialog on a single 1920 wide screen
        // is placed at x 0 and shrunk to width 1920.
        int screenAtRightEdge = findScreen(location.x + size.width);
        if (screenAtRightEdge == POINT_NOT_IN_ANY_SCREEN) {
            int screen = findScreen(location.x);
            if (screen != POINT_NOT_IN_ANY_SCREEN) {
                int screenWidth = getScreenBounds(screen).width;
                size.width = getScreenBounds(screen).x + screenWidth - location.x;
                dialog.setPreferredSize(size);
            }
        }

        // The height is capped at the height of the screen holding the left edge; setBounds then
        // applies the final location and size together.
        int screen = findScreen(location.x);
        if (screen != POINT_NOT_IN_ANY_SCREEN) {
            int screenHeight = getScreenBounds(screen).height;
            if (size.height > screenHeight) {
                size.height = screenHeight;
                dialog.setPreferredSize(size);
            }
        }
        dialog.setBounds(location.x, location.y, size.width, size.height);
    }

    /**
     * The dialog's preferred size is the default for the stored size, and each dimension is raised
     * separately. Example: a stored 300x100 with a minimum of 400x80 gives 400x100.
     */
    private Dimension getRestoreSize(Container container, Container dialog) {
        Dimension size = settings.getEditorSize(getPrefix(container), dialog.getPreferredSize());

        // make sure the size is at least the minimum size
        Dimension minSize = dialog.getMinimumSize();
        size.width = Math.max(size.width, minSize.width);
        size.height = Math.max(size.height, minSize.height);
        return size;
    }

    /**
     * The result depends only on the editor class and any prefix set through setPrefix, not on the
     * container, and it is cached in the field once computed. A simple name of at most one
     * character is replaced by the fully qualified name.
     */
    public String getPrefix(Container container) {
        if (prefix == null || prefix.equals(DIVIDER)) {
            prefix = editorClass.getSimpleName().length() > 1 ? editorClass.getSimpleName() :
                     editorClass.getName();
        }
        return prefix;
    }

    @Override
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Each shown, resized, moved or hidden event stores the dialog's state under the given prefix
     * through save(container, prefix).
     */
    public void installListeners(Container container, String prefix) {
        JDialog dialog = (JDialog)container;
        Pair<Container, String> pair = new Pair<Container, String>(container, prefix);
        ComponentListener componentListener = componentListenerMap.get(pair);
        if (componentListener == null) {
            componentListener = new ComponentListener() {
                public void componentShown(ComponentEvent e) {
                    save(container, prefix);
                }

                public void componentResized(ComponentEvent e) {
                    save(container, prefix);
                }

                public void componentMoved(ComponentEvent e) {
                    save(container, prefix);
                }

                public void componentHidden(ComponentEvent e) {
                    save(container, prefix);
                }
            };
            componentListenerMap.put(pair, componentListener);
        }
        dialog.addComponentListener(componentListener);
    }

    /**
     * Removes only a listener cached for this container and prefix and does nothing otherwise; the
     * cache entry is kept, so a later install reuses it.
     */
    public void uninstallListeners(Container container, String prefix) {
        JDialog dialog = (JDialog)container;
        ComponentListener componentListener =
            componentListenerMap.get(new Pair<Container, String>(container, prefix));
        if (componentListener != null) {
            dialog.removeComponentListener(componentListener);
        }
    }
}
