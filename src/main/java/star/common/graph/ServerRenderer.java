package star.common.graph;

import com.klg.jclass.util.ServerJPanel;
import com.klg.jclass.util.ServerRenderable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * ServerRenderer paints ServerRenderable components and their children
 * to an arbitrary Graphics context, e.g. an off screen image.
 */

public class ServerRenderer
{

  /**
   * Paints a ServerRenderable component and its children to the given Graphics context.
   */
    public static void paintComponent (
      Graphics igc, Component c
    ) {

      // Components that are not ServerRenderable are skipped without painting.
      if (!(c instanceof ServerRenderable)) return;

      ServerRenderable sr = (ServerRenderable) c;

      // The Graphics is handed to the component only while painting and set back to null
      // afterwards.
      sr.setGraphics (igc);
        paintComponentAndChildren(igc, c);
      sr.setGraphics (null);

    }


  /**
   * Lays out and paints the component, then recursively paints its visible
   * children clipped to the current clip bounds.
   */
  protected static void paintComponentAndChildren(Graphics igc, Component c){

    // do the layout
    c.doLayout ();

      // the component paints itself directly (to the Graphics context)...
    c.paint(igc);

      // ... but does not paint its children recursively, so we go thru the subcomponents
        // and make sure they get drawn
      if (c instanceof Container){
            Container _c = (Container)c;
            Rectangle oldClipRect = igc.getClipBounds();
            int clipWidth = 0, clipHeight = 0;
            // Children go from the last index to the first. In AWT index 0 is on top, so this
            // paints back to front.
            for (int i = _c.getComponentCount() - 1; i >= 0; i--) {
                Component child = _c.getComponent(i);
                if (child.isVisible()){

                    Rectangle bounds = child.getBounds();

                    // A child that fits keeps its full width. Otherwise it is cut at the clip's
                    // right edge, e.g. clip x=0 w=100 and child x=80 w=50 give 100 - 80 = 20.
                    if (oldClipRect == null || bounds.x + bounds.width <= oldClipRect.x + oldClipRect.width)
                        clipWidth = bounds.width;
                    else
                        clipWidth = (oldClipRect.x + oldClipRect.width) - bounds.x;
                    if (oldClipRect == null || bounds.y + bounds.height <= oldClipRect.y + oldClipRect.height)
                        clipHeight = bounds.height;
                    else
                        clipHeight = (oldClipRect.y + oldClipRect.height) - bounds.y;

                    // A child wholly outside the clip gets a size of zero or less and is not
                    // painted.
                    if ((clipWidth > 0) && (clipHeight > 0)){
                        // Painting happens in the child's coordinates. The translate is undone
                        // after each child so its siblings use the parent's coordinates.
                        igc.translate(bounds.x, bounds.y);
                        igc.setClip(0,0, clipWidth, clipHeight);
                        paintComponentAndChildren(igc, child);
                        igc.translate(-bounds.x, -bounds.y);
                    }
                }
            }
            // Restores the parent's clip after the children have changed it.
            igc.setClip(oldClipRect);

      }
  }

    public static void paintContainer (Graphics igc, Container c) {

      if (!(c instanceof ServerRenderable)) return;

      ServerRenderable sr = (ServerRenderable) c;

      sr.setGraphics (igc);
        paintContainerAndChildren(igc, c);
      sr.setGraphics (null);

    }

    /**
     * Unlike paintComponentAndChildren, each child is clipped to its own full bounds, not to the
     * parent's clip. Non-container children are painted without recursion.
     */
    protected static void paintContainerAndChildren(Graphics igc, Container c){
        // do the layout
        c.doLayout ();
      c.paint(igc);

            Rectangle oldClipRect = igc.getClipBounds();
            for (int i = c.getComponentCount() - 1; i >= 0; i--) {
                Component child = c.getComponent(i);
                if (child.isVisible()){

                    Rectangle bounds = child.getBounds();
                    int clipWidth = bounds.width, clipHeight = bounds.height;

                    igc.translate(bounds.x, bounds.y);
                    igc.setClip(0,0, clipWidth, clipHeight);
                    if (child instanceof Container)
                        paintContainerAndChildren(igc, (Container)child);
                    else
                        child.paint(igc);
                    igc.translate(-bounds.x, -bounds.y);
                }
            }
            igc.setClip(oldClipRect.x,oldClipRect.y,oldClipRect.width, oldClipRect.height);

      }

    /**
     * A null panel is ignored. Nested containers go through paintContainer, which skips any that
     * are not ServerRenderable.
     */
    public static void paintTopLevelContainer (Graphics igc, com.klg.jclass.util.ServerJPanel c) {

        if (c == null) return;
      c.setGraphics (igc);
        // do the layout
        c.doLayout ();
      c.paint(igc);

            Rectangle oldClipRect = igc.getClipBounds();
            for (int i = c.getComponentCount() - 1; i >= 0; i--) {
                Component child = c.getComponent(i);
                if (child.isVisible()){

                    Rectangle bounds = child.getBounds();
                    int clipWidth = bounds.width, clipHeight = bounds.height;

                    igc.translate(bounds.x, bounds.y);
                    igc.setClip(0,0, clipWidth, clipHeight);
                    if (child instanceof Container)
                        paintContainer(igc, (Container)child);
                    else
                        child.paint(igc);
                    igc.translate(-bounds.x, -bounds.y);
                }
            }
            igc.setClip(oldClipRect.x,oldClipRect.y,oldClipRect.width, oldClipRect.height);
      c.setGraphics (null);

    }



  /**
   * Use this method to get a snapshot image of a ServerRenderable component.
   */
  public static Image snapshot (Component c) {
    // ARGB starts fully transparent, so areas the component leaves unpainted stay transparent.
    Image img = createNewImage (c, BufferedImage.TYPE_INT_ARGB);

      snapshot (c, img);

    return img;
  }

  /**
   * Creates an image of the given type with the size of the component.
  */
  public static Image createNewImage (Component c, int imagetype) {

    // ensure arguments are valid
    if (c == null)
      throw new IllegalArgumentException("Passed in component is null.");

    Dimension size = c.getSize ();
    // Only zero is rejected here; negative sizes pass on to the BufferedImage constructor.
    if (size.width == 0 || size.height == 0)
      throw new IllegalArgumentException("Size of component is zero.");
      return createNewImage(size.width, size.height, imagetype);
  }

    /**
   * Creates an image of the given size and type.
   */
  public static Image createNewImage(int width, int height, int imagetype) {

      // ensure arguments are non zero
    if (width == 0 || height == 0)
      throw new IllegalArgumentException("Width and height must be positive");

      Image bi = new java.awt.image.BufferedImage(width, height, imagetype);

      return bi;
  }

/**
 * Paints the component into the given image, clipped to the component size.
 * The method returns true if the component is ServerRenderable, false otherwise.
 */
  public static boolean snapshot (Component c, Image image) {

    // Returns false without painting. A null image still returns true, but nothing is drawn.
    if (! ((c instanceof ServerRenderable))) return false;

      ServerRenderable sr = (ServerRenderable) c;

      if (image != null) {
        Graphics igc = image.getGraphics ();

        Dimension size = c.getSize ();
        // Clipping to the component's size keeps painting inside it when the image is larger.
        igc.setClip(0, 0, size.width, size.height);
        sr.serverPaint(igc);
        igc.dispose();
    }

    return true;
  }

}
