/*
 * Provides the base tree node for view objects and puts print and open capabilities into the
 * node's lookup. Construction stores the view object, adds the print cookie, adds the open cookie
 * only when the root object is writable, and defers a scene plot tree update through
 * EdtUtils.invokeLater. Open and print both run triggerUpdate on a SwingWorker background thread,
 * then in done either open the view component or show a print dialog. Printing renders a single
 * page from an image buffered at a magnification chosen by a scale loop. finish clears the stored
 * references, and the deferred steps check for a null view object before using it.
 */
package star.common.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.IntrospectionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.SwingWorker;

import org.openide.actions.OpenAction;
import org.openide.cookies.OpenCookie;
import org.openide.cookies.PrintCookie;
import org.openide.util.actions.SystemAction;

import star.base.neo.NeoErrorManager;
import star.base.neo.ui.NamedObjectNode;
import star.common.ViewObject;
import star.coremodule.ApplicationManager;
import star.vis.EdtUtils;

public abstract class ViewObjectNode<T extends ViewObject> extends NamedObjectNode
{
    //=================================STATICS=================================
    private static final Logger logger = Logger.getLogger(ViewObjectNode.class.getName());
    //===================================VARS==================================
    private PrintView _pv = new PrintView();
    /**
     * Stays null when the root object is read-only, so no open cookie is offered.
     */
    private OpenView _ov;

    private T _viewObject;
	
	//
    //===========================INIT & MANAGEMENT==============================
	//
    protected ViewObjectNode(final T viewObject) throws IntrospectionException
    {
        super(viewObject, viewObject);

        // With a null view object nothing is added to the lookup and getViewObject returns null.
        if (viewObject != null)
        {
            try
            {
            	//
            	// Store the view object
            	//
                _viewObject = viewObject;
                
                //
                // Create the print view connection
                //
                addToLookup(_pv);

                //
                // Don't allow open when the root object is read only
                //
                if(!ApplicationManager.getSingleton().getRootObject(viewObject).isReadOnly())
                {
                	//
                	// Create an open view connection
                	//
                	_ov = new OpenView();
                	addToLookup(_ov);
                }
                
                //update the parent scene plot tree to display the associated plot
                //for this view object.  Do this in the background, because it is possible
                //that the view object is not fully initialized when this constructor is
                //called - in fact the naming tree might not be ready for action just yet.
                EdtUtils.invokeLater(() -> updateScenePlotTree());
            }
            catch(Exception e)
            {
                // A failure here is logged at INFO and the node is still created, possibly without
                // the open cookie or the deferred tree update.
                logger.log(Level.INFO, "Exception creating ViewObjectNode", e);
            }
        }
    }

    //populate the parent scene plot tree with the child for this view object.
    //it is possible that the tree has not been fully constructed yet, so make
    //sure this can run in the background.
    private void updateScenePlotTree()
    {
        try
        {
            final ViewObjectNode n = this;
            // The field is read when the deferred call runs, so a node already finished by then
            // skips the update.
            if((n!= null) && (_viewObject != null))
                _viewObject.updateScenePlotTree(n);
        }
        catch(Exception e)
        {
            logger.log(Level.INFO, "Exception during ViewObjectNode.updateScenePlotTree", e);
        }
    }

    public void activateSelf()
    {
        if (_viewObject!=null)
        {
            _viewObject.openViewObjectViewComponent();
        }
    }


    public Action getPreferredAction()
    {
        // The open action acts through the OpenView cookie, which is present only for writable
        // roots.
        return SystemAction.get(OpenAction.class);
    }

    public void finish()
    {
        // References are cleared before the base finish; later background work then sees a null
        // view object and skips the update or open.
        _pv = null;
        _ov = null;
        _viewObject = null;
        super.finish();
    }
    //======================= ACCESSORS & SETS =============================
    public T getViewObject()
    {
        return _viewObject;
    }

    //======================== INNER CLASSES =================================

    private class OpenView implements OpenCookie
    {
        public void open()
        {
            // run triggerUpdate() in doInBackground so we don't lock up the swing
            // threads if the view is "complex"

            final SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>()
            {
                @Override
                public Void doInBackground()
                {
                    // The field is read once into a local, so the null check and the call use the
                    // same reference even if finish clears the field meanwhile.
                    final T viewObject = ViewObjectNode.this._viewObject;
                    if (viewObject != null)
                    {
                        try
                        {
                            viewObject.triggerUpdate();
                        }
                        catch (Exception e)
                        {
                            NeoErrorManager.getSingleton().notify(e);
                        }
                    }
                    return null;
                }

                @Override
                public void done()
                {
                    // done runs after the background update finishes, including after a failed
                    // triggerUpdate, whose error was already reported and not rethrown.
                    if (ViewObjectNode.this._viewObject != null)
                    {
                        ViewObjectNode.this._viewObject.openViewObjectViewComponent();
                    }
                }
            };
            worker.execute();
        }
    }

    private class PrintView implements PrintCookie
    {
        public void print()
        {
            // run triggerUpdate() in the background so complex updates don't freeze the EDT
            final SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>()
            {
                @Override
                public Void doInBackground()
                {
                    if (ViewObjectNode.this._viewObject != null)
                    {
                        try
                        {
                            ViewObjectNode.this._viewObject.triggerUpdate();
                        }
                        catch (Exception e)
                        {
                            NeoErrorManager.getSingleton().notify(e);
                        }
                    }
                    return null;
                }

                @Override
                public void done()
                {
                    // The print dialog appears only after the update; cancelling it skips printing
                    // entirely.
                    final PrinterJob printerJob = PrinterJob.getPrinterJob();
                    if (printerJob.printDialog())
                    {
                        final RWPrintable printable = new RWPrintable();
                        printerJob.setPrintable(printable);
                        try
                        {
                            printerJob.print();
                        }
                        catch (final PrinterException ex)
                        {
                            logger.log(Level.WARNING, "Exception occurred while printing", ex);
                        }

                    }
                }
            };
            worker.execute();
        }
    }

    private class RWPrintable implements Printable
    {

        /**
         * The image is rendered lazily on the first call and reused, because a printer job may
         * call print more than once for the same page.
         */
        RWPrintable()
        {
            image = null;
            called = false;
        }

        public int print(Graphics g, PageFormat pageFormat, int pageIndex)
        {
            // Only one page is printed.
            if (pageIndex >= 1)
            {
                return Printable.NO_SUCH_PAGE;
            }
            // raise the render magnification until the page scale drops below 0.3
            final Graphics2D g2 = (Graphics2D) g;
            // Sizes of 5 pixels or less fall back to 1280 by 1024, so the scale loop below has a
            // usable base size.
            final Dimension d = ViewObjectNode.this._viewObject.getViewObjectRenderer().getSize();
            if (d.width <= 5)
            {
                d.width = 1280;
            }
            if (d.height <= 5)
            {
                d.height = 1024;
            }
            // Magnification starts at 2 and rises until the smaller page scale drops below 0.3.
            // Example: a 468 by 648 imageable area and a 400 by 300 view give 0.585, then 0.39 at
            // magnification 3, then 0.2925 at 4, which stops the loop.
            int mag = 2;
            double scale = 1.0D;
            double xscale = 1.0D;
            double yscale = 1.0D;
            xscale = pageFormat.getImageableWidth() / (double) (mag * d.width);
            yscale = pageFormat.getImageableHeight() / (double) (mag * d.height);
            for (scale = Math.min(xscale, yscale); scale >= 0.3D; scale = Math.min(xscale, yscale))
            {
                mag++;
                xscale = pageFormat.getImageableWidth() / (double) (mag * d.width);
                yscale = pageFormat.getImageableHeight() / (double) (mag * d.height);
            }

            if (!called)
            {
                // Rendered once, with the final magnification and the base size; later calls for
                // the page redraw this buffer.
                image = ViewObjectNode.this._viewObject.getViewObjectRenderer().printToBuffer(mag, d.width, d.height, false, false, false);
                called = true;
            }

            final AffineTransform at = new AffineTransform();
            // The origin moves to the imageable area, and the loop leaves the scale below 0.3, so
            // the magnified image is drawn shrunk by that factor.
            g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
            if (scale < 1.0D)
            {
                g2.scale(scale, scale);
            }
            // The identity transform draws the image at the translated and scaled origin.
            g2.drawImage(image, at, null);
            return Printable.PAGE_EXISTS;
        }

        private Image image;
        private boolean called;
    }

}
