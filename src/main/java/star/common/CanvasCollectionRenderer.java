package star.common;

import java.awt.Image;

import star.base.neo.ClientServerObject;
import star.base.neo.ObjectRegistry;
import star.coremodule.ApplicationManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.StarCanvas;
import star.vis.scenegraph.ViewObjectRenderer;
import star.vis.scenegraph.Widget;

/**
 * A abstract classed StarCanvasCollectionRenderer, acting as a 'view' for a 3D
 * rendered scene made up of a StarCanvasCollection.
 * 
 */
public abstract class CanvasCollectionRenderer extends ViewObjectRenderer
{
  @StarField("Rendering...")
  private static final String RENDERING = Localizer.getField("RENDERING");

  @StarField("Failed to initialize graphics window.")
  private static final String NO_GRAPHICS = Localizer.getField("NO_GRAPHICS");

  /**
   * The canvas starts at 5 by 5 pixels; the constructor applies this size only when a canvas is
   * given.
   */
  public static final int INIT_WINDOW_WIDTH = 5;
  public static final int INIT_WINDOW_HEIGHT = 5;

  private static final long serialVersionUID = 1L;

  /** 
   * Constructor for CanvasCollectionRenderer
   * 
   * @param parent The parent ClientServerObject
   * @param viewRegistryKey The key to the viewRegistry
   * @param theCanvas The StarCanvasCollection coupled to this renderer
   */
  protected CanvasCollectionRenderer(
    ClientServerObject parent,
    String viewRegistryKey,
    StarCanvas theCanvas)
  {
    // The view is attached to the root object found from the parent through the application
    // manager singleton, not to the parent itself.
    super(
      viewRegistryKey,
      theCanvas,
      ApplicationManager.getSingleton().getRootObject(parent)
    );
    // A null canvas is accepted; focus and initial size are then left untouched.
    if(theCanvas!=null)
    {
      // The canvas is made focusable so it can take keyboard focus.
      theCanvas.setFocusable(true);
      theCanvas.setSize(INIT_WINDOW_WIDTH, INIT_WINDOW_HEIGHT);
    }
  }

  /** 
   * Accessor for the headlessness for this renderer.
   * 
   * @return boolean value for head/headlessness
   */
  public boolean isHeadless()
  {
    return RootObject.isHeadless();
  }

  /** 
   * Accessor for the object registry for this renderer
   * 
   * @return The object registry
   */
  protected ObjectRegistry getObjectRegistry()
  {
    // Returns null when there is no root object yet, so callers must handle a missing registry.
    if(getRootObject() != null)
    {
      return getRootObject().getObjectRegistry();
    }
    else
    {
      return null;
    }
  }

  /** 
   * Accessor for the Key for this renderer
   * 
   * @return The key
   */
  public String getKey()
  {
    return getSsgNodeName();
  }

  /**
   * Returns the image in this CanvasCollectionRenderer rendered at the given magnification.
   * 
   * @param magnification
   * @return The rendered image
   */
  public Image getImage(int magnification)
  {
    // The magnification is passed through, and the image takes the renderer's current width and
    // height.
    return printToBuffer(magnification, getWidth(), getHeight(), false, false, false);
  }

  /**
   *This method prints the canvas collection content to output file for specified format.
   * This can be png,pdf,jpg,ps etc.
   * @param fileName The file name to print content.
   * @param format The File format
   */
  public void printToFile(String fileName, String format)
  {
     // Uses the renderer's current width and height as the output size.
     printToFile(fileName, format, getWidth(), getHeight());
  }
  /**
   *This method prints the canvas collection content to output file for a specified format,
   * image width x height will be set for the output.
   * This can be png,pdf,jpg,ps etc.
   * @param fileName The file name to print content.
   * @param format The File format
   * @param imageWidth The image width in pixel
   * @param imageHeight The image Height in pixel
   */
  public void printToFile(String fileName, String format, int imageWidth, int imageHeight)
  {
    // The format is matched ignoring case, and only ps, pdf and eps give vector output; every
    // other format is raster. A null format throws NullPointerException. Magnification is fixed at
    // 1, antialiasing is on and the background is not transparent.
    boolean generateVectorGraphics = format.equalsIgnoreCase("ps")
        || format.equalsIgnoreCase("pdf") || format.equalsIgnoreCase("eps");
    printToFile(fileName, 1, imageWidth, imageHeight, true, false, generateVectorGraphics);    
  }
  /**
   * This method prints the canvas collection content to output file for specified format,
   * image width x height will be set for the output.
   * This can be png,pdf,jpg,ps etc.
   * @param fileName The file name to print content.
   * @param format The File format
   * @param imageWidth The image width in pixel
   * @param imageHeight The image Height in pixel
   * @param antialias true to smooth edges to get a smoother picture,
   * but rendering will be slower.
   * @param transparentBackground flag for transparent background
   */
  
   public void printToFile(String fileName, String format, int imageWidth, int imageHeight, boolean antialias, boolean transparentBackground)
   {
     // Same vector rule as above, but the caller chooses antialiasing and background transparency.
     boolean generateVectorGraphics = format.equalsIgnoreCase("ps")
         || format.equalsIgnoreCase("pdf") || format.equalsIgnoreCase("eps");
     printToFile(fileName, 1, imageWidth, imageHeight, antialias, transparentBackground, generateVectorGraphics);
   }
  
  /** 
   * Does nothing.
   */
  @Deprecated
  public void resetCamera()
  {
  }
  
  /**
   * Push widget into the front of interactor's object manager.
   * @param widget the widget that needs to be the first in manager's list
   */
  public void pushFront(Widget widget)
  {
    // The widget is placed first in the interactor's list, ahead of any widget already there.
    getInteractor().addFirst(widget);
  }
  
  /**
   * Push widget into the back of interactor's object manager.
   * @param widget the widget that need to be the last in manager's list
   */
  public void pushBack(Widget widget)
  {
    getInteractor().addLast(widget);
  }

  /**
   * Removes the given widget from the interactor's manager's list.
   *
   * @param widget the widget that needs to be removed
   */
  public void removeWidget(Widget widget)
  {
    getInteractor().removeWidget(widget);
  }
}
