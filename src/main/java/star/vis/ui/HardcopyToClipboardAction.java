package star.vis.ui;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.KeyStroke;

import star.common.ViewObject;
import star.common.ui.ViewObjectNode;
import star.coremodule.actions.RootAction;
import star.locale.annotation.StarAction;
import star.vis.EdtUtils;
import star.vis.StarCanvas;

/**
 * Creates a hardcopy image of a view object and saves it to the System Clipboard. This method is
 * useful for copying and pasting images to other applications.
 *
 * <p>
 * Generates an image of the selected StarCanvas or ViewObject and saves it to the clipboard.
 */
@StarAction(display = "Hardcopy to Clipboard")
public class HardcopyToClipboardAction extends RootAction implements ClipboardOwner {

  @Override
  public void initialize() {
    super.initialize();
    // Ctrl+Shift+C runs this action.
    putProperty("AcceleratorKey",
        KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
  }

  @Override
  public void performAction() {
    // Does nothing when the selection holds no ViewObjectNode.
    ViewObjectNode<?> node = lookupObject(ViewObjectNode.class);
    if (node != null) {
      captureViewObject(node.getViewObject());
    }
  }

  protected void captureViewObject(final ViewObject viewObject) {
    final StarCanvas canvas = viewObject.getRenderCanvas();
    final int xres;
    final int yres;
    // The canvas size is used only when a canvas exists and is over 5 pixels each way. Otherwise
    // the default size is used, so a 3x400 canvas falls back.
    if ((canvas != null) && (canvas.getHeight() > 5 && canvas.getWidth() > 5)) {
      xres = canvas.getWidth();
      yres = canvas.getHeight();
    } else {
      xres = viewObject.getDefaultSize().width;
      yres = viewObject.getDefaultSize().height;
    }
    // Nothing is captured or copied unless both chosen dimensions are positive.
    if (xres > 0 && yres > 0) {
      // The update is triggered first and printToBuffer is queued afterwards with invokeLater, so
      // the capture runs after the update request.
      EdtUtils.runAsync(() -> {
        // First need to trigger an update so that the next render()
        // will get called
        viewObject.triggerUpdate();
        EdtUtils.invokeLater(() -> {
          // We call render to get our hands on the BufferedImage result
          final BufferedImage img = viewObject.getViewObjectRenderer()
              .printToBuffer(1, xres, yres, false, false);
          final Toolkit toolkit = Toolkit.getDefaultToolkit();
          final Clipboard clipboard = toolkit.getSystemClipboard();
          // This action is registered as clipboard owner, so lostOwnership is called when another
          // application replaces the contents.
          clipboard.setContents(new ImageTransferable(img), this);
        });
      });
    }
  }

  @Override
  public void lostOwnership(Clipboard clipboard, Transferable contents) {
    // Nothing to do here
  }


  /**
   * Helper class that will be used to translate a BufferedImage into a valid transferable image, by
   * implementing the Transferable interface
   */
  protected static class ImageTransferable implements Transferable {
    private Image image;

    public ImageTransferable(Image image) {
      this.image = image;
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
      // Only imageFlavor with a non-null image is served. A null image makes this throw, although
      // isDataFlavorSupported still reports imageFlavor as supported.
      if (flavor.equals(DataFlavor.imageFlavor) && image != null) {
        return image;
      } else {
        throw new UnsupportedFlavorException(flavor);
      }
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
      return new DataFlavor[]{DataFlavor.imageFlavor};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
      return flavor.equals(DataFlavor.imageFlavor);
    }
  }
}
