package star.vis;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.lang.reflect.Method;

import org.jdesktop.swingx.util.OS;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A canvas that forwards its painting and hosting callbacks to a
 * {@link StarCanvasPainter}.
 */
@SuppressWarnings("serial")
public class StarCanvas extends java.awt.Canvas  {

  public static final int InitialResolution = 5;

  /**
   *  Implementers of this interface allow a StarCanvas to perform
   *  painting on behalf of a class that doesn't descend from java.awt.Component
   *
   *  {@link Canvas#repaint()}
   *  {@link Canvas#reshape(int, int, int, int)}
   *  {@link Canvas#paint(java.awt.Graphics)}
   *
   *  @see #setCanvasPainter(star.vis.StarCanvas.StarCanvasPainter)
   *
   **/
  public interface StarCanvasPainter {

    /**
     * @see Canvas#paint(java.awt.Graphics)
     */
    public void paint(Graphics g);

    /**
     * @see Canvas#addNotify()
     */
    public void addNotify();

    /**
     * @see Canvas#removeNotify()
     */
    public void removeNotify();

    /**
     * @see Canvas#reshape(int, int, int, int)
     */
    public void reshape(int x, int y, int width, int height);

  }

  @StarField("Error while undocking window. Redock in order to resume scene rendering.")
  private static final String ERROR_UNDOCKING_WINDOW = Localizer.getField("ERROR_UNDOCKING_WINDOW");

  private StarCanvasPainter currentPainter;

  /**
   * Use this method to set the canvas painter currently being used for painting and for
   * invoking hosting methods.
   *
   * @param painter the painter to delegate to, or null for none
   */
  public void setCanvasPainter(StarCanvasPainter painter) {
    currentPainter = painter;
  }

  /**
   * Cached once for all canvases from the class of the first non-null configuration seen, then
   * reused for every later configuration.
   */
  private static Method getVisualMethod = null;
  // On Windows, the configuration is valid only if it reports no visual (or cannot be queried)
  private boolean isGraphicsConfigurationValid() {
    if( OS.isWindows() ) {
      try {
        GraphicsConfiguration gc =getGraphicsConfiguration();
        if( gc != null && getVisualMethod == null ) {
          getVisualMethod = gc.getClass().getMethod("getVisual");
        }
        // If no lookup has been made yet (the configuration was null), the configuration counts as
        // valid. A null configuration with the method already cached makes invoke throw, which is
        // caught below and reported as invalid.
        if( getVisualMethod == null || (Integer) getVisualMethod.invoke(gc) == 0 ) {
          return true;
        }
        return false;
      }
      catch( Exception e ) {
        return false;
      }
    }
    return true;
  }


  /**
   * Calls paint directly instead of Canvas.update, which would first fill the canvas with the
   * background colour.
   */
  public void update(Graphics g) {
    paint(g);
  }

  public void paint(Graphics g) {
    if( currentPainter != null ) {
      // In the case of graphics configuration problems, just block rendering.
      if( isGraphicsConfigurationValid() )
        currentPainter.paint(g);
    }
  }

  public void addNotify() {
    // The peer must exist before the check so that getGraphicsConfiguration reflects the new host.
    super.addNotify();

    // On an invalid configuration the error is reported and the painter is not told about
    // addNotify.
    if( !isGraphicsConfigurationValid() ) {

      NeoErrorManager.getSingleton().notify(new NeoException(ERROR_UNDOCKING_WINDOW));

    }
    else {

      if( currentPainter != null ) {
        currentPainter.addNotify();
      }

    }
  }

  public void removeNotify() {

    // The painter is notified before super.removeNotify, while the peer still exists.
    if( currentPainter != null ) {
      // Only notify the painter while the graphics configuration is valid
      if( isGraphicsConfigurationValid() ) {

        currentPainter.removeNotify();

      }
    }

    super.removeNotify();
  }

  public void reshape(int x, int y, int width, int height) {
    // Bounds are updated first so that the painter sees the new size.
    super.reshape(x, y, width, height);

    if( currentPainter != null ) {
      // In the case of graphics configuration problems, just block rendering.
      if( isGraphicsConfigurationValid() )
        currentPainter.reshape(x, y, width, height);
    }
  }

}
