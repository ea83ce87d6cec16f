/*
 * Copies a view to the system clipboard as an image, choosing between a whole layout view and a
 * single view object. performAction picks the target from the selected node. captureLayoutView
 * renders the layout at its on-screen size, and every other case falls back to the inherited
 * capture.
 */
package star.vis.ui;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.image.BufferedImage;

import star.common.ui.LayoutViewContainer;
import star.common.ui.ViewObjectNode;
import star.common.ui.ViewObjectView;
import star.locale.annotation.StarAction;
import star.vis.LayoutView;

/**
 * Hardcopy to clipboard action overridden to handle LayoutViews.
 */
@StarAction(display="Hardcopy to Clipboard")
public class LayoutAwareHardcopyToClipboardAction
  extends HardcopyToClipboardAction
  implements ClipboardOwner
{
  //--------------------------------------------------------------------------------------------

  @Override
  public void initialize()
  {
    super.initialize();
  }

  //--------------------------------------------------------------------------------------------

  @Override
  public void performAction()
  {
    ViewObjectNode<?> node = lookupObject(ViewObjectNode.class);

    if (node != null)
    {
      LayoutViewContainer container = LayoutUtil.getLayoutViewContainer(node.getViewObject());

      // A layout view node is captured whole, and a view object inside an open layout view also
      // captures its layout. Anything else captures only the view object.
      if (node instanceof LayoutViewNode)
      {
        captureLayoutView(((LayoutViewNode) node).getLayoutView());
      }
      else if (container != null && container.getLayoutView().isOpen())
      {
        captureLayoutView(LayoutUtil.getLayoutViewContainer(node.getViewObject()).getLayoutView());
      }
      else
        captureViewObject(node.getViewObject());
    }
  }

  //--------------------------------------------------------------------------------------------

  private void captureLayoutView(LayoutView layoutView)
  {
    ViewObjectView vov = layoutView.getViewObjectView();

    Dimension dim;
    // With no view, or a view of zero width or height, the layout's default size is used.
    if (vov != null && vov.getSize().width > 0 && vov.getSize().height > 0)
      dim = vov.getSize();
    else
      dim = layoutView.getDefaultSize();

    final BufferedImage img = layoutView.printToBuffer(1, dim.width, dim.height, false, false);

    final ImageTransferable imgXfer = new ImageTransferable(img);
    // This action is passed as the clipboard owner.
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(imgXfer, this);
  }

  //--------------------------------------------------------------------------------------------
}
