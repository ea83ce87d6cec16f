package star.vis.scenegraph;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.Timer;

import star.annotation.Internal;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoFileUtils;
import star.base.neo.NeoProperty;
import star.base.neo.UserException;
import star.common.RootObject;
import star.common.SceneFileExportImport;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Bounds3D;
import star.vis.CameraStateInput;
import star.vis.EdtUtils;
import star.vis.StarCanvas;

//
// ViewObjectRenderer serves as the client-side representative of a scene drawn on a StarCanvas.
//
// Aside from actual rendering, this class also handles several other tasks such as outputting movies, creating hardcopy
// bitmaps and vector graphics representations of scenes, writing scene files, cursor changes and drag and drop.
public class ViewObjectRenderer 
{
  // Inner class interface specifying member variables and behavior that must be implemented by classes
  // supporting drag and drop.
  public static interface DnDListener extends DragGestureListener,
                                              DropTargetListener,
                                              DragSourceListener
  {
    // Perform clean up.
    public void finish();
  }

  // Result of starting a movie: the error state and the frame rate actually used.
  public static class MovieState
  {
    public MovieState(String es, double afr)
    {
      errorState = es;
      actualFrameRate = afr;
    }

    public final String errorState;
    public final double actualFrameRate;
  }

  // This class serves as a container for all data returned by 
  // the end of each render pass.  This can be used to provide
  // the client with feedback regarding how long any one render
  // pass took and how much time is estimated to be left as well
  // as a way of giving the client an overall time progression
  // of the rendering pipeline.
  @Internal
  public static class RenderStats
  {
    public RenderStats(int passes, int passesLeft, double renderPassTime, double totalTime, double estTimeLeft, double estPercentComplete)
    {
      numberOfPassesCompleted = passes;
      totalPassesLeft = passesLeft;
      timeForLastRenderPass = renderPassTime;
      totalRenderTime = totalTime;
      estimatedTimeLeft = estTimeLeft;
      estimatedPercentComplete = estPercentComplete;
    }
    public final int numberOfPassesCompleted;
    public final int totalPassesLeft;
    public final double timeForLastRenderPass;
    public final double totalRenderTime;
    public final double estimatedTimeLeft;
    public final double estimatedPercentComplete;
  }

  // Native functions backing the drawable scene.
  private static native long Create(long sessionHandle, StarCanvas canvas, String ssgNodeName);
  private static native void Render(long sessionHandle, long sceneHandle);
  private static native void FreeGraphicsResources(long sessionHandle, long sceneHandle, boolean freeCpuResources);
  private static native void Destroy(long sessionHandle, long sceneHandle);
  private static native int[] PrintToBuffer(long sessionHandle, long sceneHandle, int mag, int xres, int yres,
    boolean useAntiAliasing, boolean transparentBackground, boolean renderPreview);
  private static native void PrintToFile(long sessionHandle, long sceneHandle, String fileName, int mag, int xres, int yres,
    boolean useAntiAliasing, boolean transparentBackground, boolean useVectorGraphics);
  private static native float[] GetZBufferData(long sessionHandle, long sceneHandle, int x, int y, int width, int height, double[] nearFarClip);
  private static native double[] GetModelCameraClipRange(long sessionHandle, long sceneHandle);
  private static native void UpdateClientCamera(long sessionHandle, long sceneHandle,
                                                double[] position, double[] focalPoint, double[] viewUp, int projectionMode, double parallelScale, double viewAngle);
  private static native CameraStateInput GetClientCameraStateInput(long sessionHandle, long sceneHandle);
  private static native void ComputeVisibleBounds(long sessionHandle, long sceneHandle, boolean highlithedOnly, double[] boundsValues);
  private static native MovieState StartMovie(long sessionHandle, long sceneHandle, String filename, int xres, int yres,
                                              double frameRate, int quality, boolean useAntiAliasing);
  private static native String EndMovie(long sessionHandle, long sceneHandle);
  private static native String WriteFrameIntoMovie(long sessionHandle, long sceneHandle);
  private static native String WriteCustomFrameIntoMovie(long sessionHandle, long sceneHandle, int[] imgData, int width, int height);
  private static native void EnableBackingStore(long sessionHandle, long sceneHandle);
  private static native void DisableBackingStore(long sessionHandle, long sceneHandle);
  private static native void SetDesiredUpdateRate(long sessionHandle, long sceneHandle, double updateRate);
  private static native void PostText(long sessionHandle, long sceneHandle, String text);
  private static native String GetCapabilities(long sessionHandle, long sceneHandle, String title);
  private static native String GetGraphicsBenchmark(long sessionHandle, long sceneHandle, String configuration);
  private static native void SetIgnoreServerSideCamera(long sessionHandle, long sceneHandle, boolean ignore);
  private static native double GetEstimatedRenderTime(long sessionHandle, long sceneHandle, int numPixels, boolean antiAlias);
  private static native void SetIgnoreRenderRequests(long sessionHandle, long sceneHandle, boolean ignore);
  private static native String QueryDrawableRendererState(long sessionHandle, long sceneHandle, String key, String message);
  private static native void MessageDrawableRendererState(long sessionHandle, long sceneHandle, String key, String message);

  private native boolean WriteSceneToDisk(long sessionHandle, long sceneHandle, String outputDirectory);
  private native SceneFileExportImport.FileIoStatus WriteRecord(long sessionHandle, long sceneHandle, long[] thumbnailData, long thumbnailWidth, long thumbnailHeight,
                                                                String outputPath, String title, String description, String uuid,
                                                                boolean append, boolean compressBinary, int lossyCompressionLevel, boolean exportWithNormals);
  private native boolean WriteSceneToVrml(long sessionHandle, long sceneHandle, String filename);
  private native boolean WriteSceneToPbrt(long sessionHandle, long sceneHandle, String filename);

  /**
   * Constructs the ViewObjectRenderer instance and hooks it to the drawable scene specified by the
   * given scene graph node path (viewObjectSsgName).
   * @param viewObjectSsgName The scene graph node path to which we should hook
   * @param canvas The component on which the client-side of the view object displays
   * @param ro The RootObject instance to which we should attach this ViewObjectRenderer instance
   */
  public ViewObjectRenderer(String viewObjectSsgName, StarCanvas canvas, RootObject ro)
  {
    rootObject = ro;
    ssgNodeName = viewObjectSsgName;
    currentRenderCanvas = canvas;
    // currentCanvasPainter is a field initializer, so it is already set when this constructor body
    // runs.
    if (currentRenderCanvas != null)
      currentRenderCanvas.setCanvasPainter(currentCanvasPainter);

    // Create and hook up the drawable scene on the SSG processor thread. Without the native
    // library there is no drawable session (RootObject.initializeVisSocket): nothing is created,
    // the handles stay 0 and the scene graph calls do nothing.
    DrawableSession session = getRootObject().getDrawableSession();
    drawableSessionHandle = session == null ? 0 : session.getSessionHandle();
    drawableSceneHandle = session == null ? 0 : SsgProcessor.invokeAndWait(
      new SsgProcessor.ResultRunnable<Long>()
      {
        @Override
        public void runSpecific()
        {
          // Create and registration run together on the SSG thread, so the handle is registered
          // before any other SSG task can see it.
          long handle = ViewObjectRenderer.Create(drawableSessionHandle, currentRenderCanvas, ssgNodeName); // native scene handle
          // Register object to enable server-initiated callbacks to it.
          session.getNativeObjectRegistry().registerObject(handle, ViewObjectRenderer.this);
          setReturnValue(handle);
        }
      });
    // The interactor is built only after the native scene exists and the handle fields are set.
    _interactor = new Interactor(this);
    _interactor.updateWidgetList();
  }

  // Unregister upon destruction to maintain clean registry/garbage collection
  @Override
  protected void finalize() throws Throwable
  {
    // Unregistering goes through the SSG thread, the same thread that registered the handle in the
    // constructor.
    if (getRootObject() != null && getRootObject().getDrawableSession() != null)
    {
      final DrawableSession session = getRootObject().getDrawableSession();
      SsgProcessor.invokeAndWait(new Runnable()
        {
          @Override
          public void run()
          {
            session.getNativeObjectRegistry().unregisterObject(drawableSceneHandle);
          }
        });
    }
    super.finalize();
  }

  /**
   * The listener is installed right away, as long as a canvas exists.
   */
  public void setDnDListener(DnDListener l)
  {
    dndListener = l;
    reinstallDnD();
  }

  public String getSsgNodeName()
  {
    return ssgNodeName;
  }

  public void finish()
  {
    if (dndListener != null)
      dndListener.finish();

    if (_interactor != null)
      _interactor.finish();

    if (_selectTool != null)
      _selectTool.finish();
    
    if (currentRenderCanvas != null)
      currentRenderCanvas.setCanvasPainter(null);

    // The painter is detached and the repaint task is shut down before the native scene is
    // destroyed below.
    repaintRunnable.shutdown();

    // Destroy the native scene
    SsgProcessor.invokeAndWait(
      new Runnable()
      {
        @Override
        public void run()
        {
          Destroy(drawableSessionHandle, drawableSceneHandle);
        }
      });
  }

  public void enableBackingStore()
  {
    renderAndWait(); // be sure the scene is rendered
    SsgProcessor.invoke(
      new Runnable()
      {
        @Override
        public void run()
        {
          EnableBackingStore(drawableSessionHandle, drawableSceneHandle);
        }
      });
  }

  public void disableBackingStore()
  {
    SsgProcessor.invoke(
      new Runnable()
      {
        @Override
        public void run()
        {
          DisableBackingStore(drawableSessionHandle, drawableSceneHandle);
        }
      });
    renderAndWait(); // be sure the scene is rendered
  }

  public void freeGraphicsResources(final boolean freeCpuResources)
  {
    SsgProcessor.invokeAndWait(
      () -> FreeGraphicsResources(drawableSessionHandle, drawableSceneHandle, freeCpuResources)
    );
  }
  
  /**
   * Begin a movie making session.
   * @param filename Movie file to create
   * @param xres x resolution in pixels
   * @param yres y resolution in pixels
   * @param frameRate requested frame rate (frames per second)
   * @param quality movie quality
   * @param useAntiAliasing enables antialiasing
   */
  public MovieState startMovie(final String filename, 
                               final int xres,
                               final int yres,
                               final double frameRate,
                               final int quality,
                               final boolean useAntiAliasing)
  {
    return SsgProcessor.invokeAndWait(
      new SsgProcessor.ResultRunnable<MovieState>()
      {
        @Override
        public void runSpecific()
        {
          setReturnValue(StartMovie(drawableSessionHandle, drawableSceneHandle, filename, xres, yres, frameRate, quality, useAntiAliasing));
        }
      });
  }

  /**
   * Completes the current movie making session.
   */
  public void endMovie()
  {
    // Waits for the movie to be closed. The returned error string is not passed back.
    SsgProcessor.invokeAndWait(() -> EndMovie(drawableSessionHandle, drawableSceneHandle));
  }

  /**
   * Grabs an image of the current scene and writes that image into the current movie (started by a call to startMovie()).
   * Put another way, this captures the current state of a single media frame.
   */
  public void writeFrameIntoMovieAsync()
  {
    // Returns without waiting, and the error string from the native call is not passed back. Use
    // writeFrameIntoMovie to get that string.
    SsgProcessor.invoke(() -> WriteFrameIntoMovie(drawableSessionHandle, drawableSceneHandle));
  }
  
  /**
   * Grabs an image of the current scene and writes that image into the current movie (started by a call to startMovie()).
   * Put another way, this captures the current state of a single media frame.
   */
  public String writeFrameIntoMovie()
  {
    return SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<String>()
    {
      @Override
      public void runSpecific()
      {
        setReturnValue(WriteFrameIntoMovie(drawableSessionHandle, drawableSceneHandle));
      }
    });
  }

  /**
   * Allow client to specify custom image and dump that image into a frame in the current movie capturing session.
   * @param image the image to write as the frame
   */
  public String writeCustomFrameIntoMovie(BufferedImage image)
  {
    // Pixels are read on the calling thread as packed ARGB ints, row by row, with a scan width
    // equal to the image width.
    final int[] imgData = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    return SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<String>()
    {
      @Override
      public void runSpecific()
      {
        setReturnValue(WriteCustomFrameIntoMovie(drawableSessionHandle, drawableSceneHandle, imgData, image.getWidth(), image.getHeight()));
      }
    });
  }

  /**
   * Outputs the scene to a "hardcopy" image file.
   * @param fileName output file name
   * @param mag magnification where 1 is no magnification and implies scene output at default resolution.
   * @param xres x image resolution in pixels
   * @param yres y image resolution in pixels
   * @param useAntiAliasing enables/disables anti-aliasing in the hardcopy image
   * @param transparentBackground enables/disables support for transparent background in the hard copy image
   */
  public void printToFile(String fileName, 
                          int mag,
                          int xres,
                          int yres,
                          boolean useAntiAliasing,
                          boolean transparentBackground) 
  {
	printToFile(fileName, mag, xres, yres, useAntiAliasing, transparentBackground, false);
  }
  
  /**
   * Outputs the scene to a "hardcopy" image file.
   * @param fileName output file name
   * @param mag magnification where 1 is no magnification and implies scene output at default resolution.
   * @param xres x image resolution in pixels
   * @param yres y image resolution in pixels
   * @param useAntiAliasing enables/disables anti-aliasing in the hardcopy image
   * @param transparentBackground enables/disables support for transparent background in the hard copy image
   * @param useVectorGraphics enables/disables support for saving to vector graphics file
   */
  public void printToFile(String fileName, 
                          int mag,
                          int xres,
                          int yres,
                          boolean useAntiAliasing,
                          boolean transparentBackground,
                          boolean useVectorGraphics) 
  {
    // Preparing the output path is done on the calling thread before any rendering. On failure the
    // error is reported and nothing is queued.
    final File f = new File(fileName);
    try {
      NeoFileUtils.prepareForWrite(f);
    }
    catch (UserException e) {
      NeoErrorManager.getSingleton().notify(e);
      return;
    }

    final int validXRes;
    final int validYRes;
    // An explicit size is used only when both values are positive. Otherwise the canvas size is
    // used, and if there is no canvas or it has zero size, the defaults of 1280 x 1024 apply. If
    // only one value is positive, it is still replaced.
    if (xres > 0 && yres > 0) {
      validXRes = xres;
      validYRes = yres;
    }
    else if (currentRenderCanvas == null || (currentRenderCanvas.getWidth() <= 0
                                          || currentRenderCanvas.getHeight() <= 0)) {
      validXRes = DEFAULT_SCENE_WIDTH;
      validYRes = DEFAULT_SCENE_HEIGHT;
    }
    else {
      validXRes = currentRenderCanvas.getWidth();
      validYRes = currentRenderCanvas.getHeight();
    }

    // The long cast applies before any multiplication, so the whole product is computed in long
    // and cannot overflow int. For example, mag 10 at 8000 x 8000 gives 6.4e9 pixels, which is
    // past the int range and rejected. Mag 4 at 1280 x 1024 gives 20,971,520 pixels, which passes.
    if ((long) mag*validXRes * mag*validYRes > MAX_HARDCOPY_SIZE) {
      getRootObject().println(String.format(HARDCOPY_TOO_LARGE, ""));
      return;
    }

    // Rendering and writing run asynchronously on the SSG thread, so this method returns before
    // the file exists. Later outcomes are only reported as console text.
    SsgProcessor.invoke(new Runnable() {
      @Override
      public void run() {
        // The estimate is asked for the unmagnified pixel count and scaled by mag squared when
        // printed. A negative value means no estimate is available yet.
        double initialEstimatedTime = GetEstimatedRenderTime(drawableSessionHandle,
                                                             drawableSceneHandle,
                                                             validXRes * validYRes,
                                                             useAntiAliasing);
        // The preview render is done at mag 1 without anti-aliasing or transparency, only to make
        // a second estimate query possible. Its pixels are discarded.
        if (initialEstimatedTime < 0.0) {
          // Force a preview render so the initial prepare pass runs and yields an estimated render time.
          PrintToBuffer(drawableSessionHandle,
                        drawableSceneHandle,
                        1,
                        validXRes,
                        validYRes,
                        false,
                        false,
                        true);
          // try now that we have forced the prepare pass.
          initialEstimatedTime = GetEstimatedRenderTime(drawableSessionHandle,
                                                        drawableSceneHandle,
                                                        validXRes * validYRes,
                                                        useAntiAliasing);
        }

        final double estimatedTime = initialEstimatedTime;
        // If the estimate is still zero or negative after the forced pass, no start message is
        // printed and the hardcopy proceeds anyway.
        if (estimatedTime > 0.0) {
          EdtUtils.invoke(new Runnable() {
            @Override
            public void run() {
              // formatTime takes minutes. An estimate of 2.0 at mag 2 is printed as "8.0 minutes".
              getRootObject().println(String.format(ADV_REND_HARDCOPY_STARTED,
                                                    formatTime(estimatedTime*mag*mag)));
            }
          });
        }

        // The native call receives the path from getSafePath, while the existence check below uses
        // the File built from the raw name.
        PrintToFile(drawableSessionHandle, drawableSceneHandle, NeoFileUtils.getSafePath(fileName), mag, validXRes, validYRes, useAntiAliasing, transparentBackground, useVectorGraphics);

        // A missing file after PrintToFile is the only failure signal here. It is reported on the
        // event dispatch thread with the original file name.
        if (!f.exists())
          EdtUtils.invoke(() -> getRootObject().println(String.format(HARDCOPY_ABORTED_FORM, fileName)));
      }
    });
  }
  
  
  /**
   * Use this method to get a buffered image for the current scene used for printing.
   * @param mag magnification where 1 is no magnification and implies scene output at default resolution.
   * @param xres x image resolution in pixels
   * @param yres y image resolution in pixels
   * @param useAntiAliasing enables/disables anti-aliasing in the hardcopy image
   * @param transparentBackground enables/disables support for transparent background in the hard copy image
   */
  public BufferedImage printToBuffer(final int mag,
                                     final int xres,
                                     final int yres,
                                     final boolean useAntiAliasing,
                                     final boolean transparentBackground)
  {
	return printToBuffer(mag, xres, yres, useAntiAliasing, transparentBackground, false);
  }
  
  /**
   * Use this method to get a buffered image for the current scene used for printing.
   * @param mag magnification where 1 is no magnification and implies scene output at default resolution.
   * @param xres x image resolution in pixels
   * @param yres y image resolution in pixels
   * @param useAntiAliasing enables/disables anti-aliasing in the hardcopy image
   * @param transparentBackground enables/disables support for transparent background in the hard copy image
   * @param renderPreview renders a preview image
   */
  public BufferedImage printToBuffer(final int mag,
                                     final int xres,
                                     final int yres,
                                     final boolean useAntiAliasing,
                                     final boolean transparentBackground,
                                     final boolean renderPreview)
  {
    int[] imgArray = SsgProcessor.invokeAndWait(
      new SsgProcessor.ResultRunnable<int[]>()
                                            {
                                              @Override
                                              public void runSpecific()
                                              {
                                                setReturnValue(PrintToBuffer(drawableSessionHandle, drawableSceneHandle, mag, xres, yres,
                                                                             useAntiAliasing, transparentBackground, renderPreview));
                                              }
                                            });

    // The image always has size xres*mag by yres*mag. If the native array is null or has the wrong
    // length, it is returned with all pixels zero, that is, fully transparent. For example, mag 2
    // at 100 x 50 gives a 200 x 100 image and needs 20,000 ints.
    BufferedImage img = new BufferedImage(xres * mag, yres * mag, BufferedImage.TYPE_INT_ARGB);
    if (imgArray != null && imgArray.length == xres * mag * yres * mag)
    {
      // The native buffer is read row by row with a scan width equal to the magnified width.
      img.setRGB(0, 0, xres * mag, yres * mag, imgArray, 0, xres * mag);
    }
    return img;
  }

  /**
   * Use this getter to retrieve the native drawable scene handle associated with this ViewObjectRenderer.
   * @return the drawable scene handle
   */
  long getHandle()
  {
    return SsgProcessor.invokeAndWait(
      new SsgProcessor.ResultRunnable<Long>()
      {
        @Override
        public void runSpecific()
        {
          setReturnValue(drawableSceneHandle);
        }
      }
      ).longValue();
  }
  
  /**
   * Use this getter to access the local Interactor instance associated with this ViewObjectRenderer.
   * @return the Interactor instance
   */
  public Interactor getInteractor()
  {
    return _interactor;
  }

  /**
   * Standard getter to access the RootObject instance attached to this ViewObjectRenderer
   * @return The RootObject instance attached to this ViewObjectRenderer
   */
  public final RootObject getRootObject()
  {
    return rootObject;
  }

  private SelectTool _selectTool = null;

  
  // VTK cursor shape ids
  private static final int VTK_CURSOR_DEFAULT     = 0;
  private static final int VTK_CURSOR_ARROW       = 1;
  private static final int VTK_CURSOR_SIZENE      = 2;
  private static final int VTK_CURSOR_SIZENW      = 3;
  private static final int VTK_CURSOR_SIZESW      = 4;
  private static final int VTK_CURSOR_SIZESE      = 5;
  private static final int VTK_CURSOR_SIZENS      = 6;
  private static final int VTK_CURSOR_SIZEWE      = 7;
  private static final int VTK_CURSOR_SIZEALL     = 8;
  private static final int VTK_CURSOR_HAND        = 9;
  private static final int VTK_CURSOR_CROSSHAIR   = 10;
  private static final int VTK_CURSOR_EMPTY       = 11;
  
  public Bounds3D computeVisibleBounds()
  {
    return computeBounds(false);
  }
  
  public Bounds3D computeHighlightedBounds()
  {
    return computeBounds(true);
  }
  
  public  Bounds3D computeBounds(final boolean highlightedOnly)
  {
    double[] boundsValues = SsgProcessor.invokeAndWait(
      new SsgProcessor.ResultRunnable<double[]>()
      {
        @Override
        public void runSpecific()
        {
          // The native call fills this array of six values in place.
          double[] boundsValues = new double[6];
          ComputeVisibleBounds(drawableSessionHandle, drawableSceneHandle, highlightedOnly, boundsValues);
          setReturnValue(boundsValues);
        }
      });
    Bounds3D bounds = new Bounds3D(boundsValues);
    if (!bounds.verifyInitialized())
    {
      // create some bounds that the widgetbox can display
      final double[] defaultValues = { -0.5, 0.5, -0.5, 0.5, -0.5, 0.5 };
      // A unit cube around the origin is used whenever the native bounds are not initialized, for
      // example when there is nothing to show.
      bounds = new Bounds3D(defaultValues);
    }
    return bounds;
  }
  
  /**
   * A fully transparent 16 x 16 cursor, used for the empty shape. In headless mode it is null and
   * no AWT toolkit is touched.
   */
  private static final Cursor emptyCursor = RootObject.isHeadless() ? null : Toolkit.getDefaultToolkit().createCustomCursor(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), new Point(0, 0), "empty");

  @Internal
  public void cursorChanged(NeoProperty prop)
  {
    final int shape = prop.getInt("CursorId");
    EdtUtils.invoke(
      new Runnable()
      {
        @Override
        public void run()
        {
          if (currentRenderCanvas != null)
            switch (shape)
            {
              // Arrow and default both map to the platform default cursor. Any unknown id leaves
              // the current cursor unchanged.
              case VTK_CURSOR_ARROW:
              case VTK_CURSOR_DEFAULT: currentRenderCanvas.setCursor(Cursor.getDefaultCursor()); break;
              case VTK_CURSOR_SIZENE:  currentRenderCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR)); break;
              case VTK_CURSOR_SIZENW:  currentRenderCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR)); break;
              case VTK_CURSOR_SIZESW:  currentRenderCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR)); break;
              case VTK_CURSOR_SIZESE:  currentRenderCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR)); break;
              case VTK_CURSOR_SIZENS:  currentRenderCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR)); break;
              case VTK_CURSOR_SIZEWE:  currentRenderCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR)); break;
              case VTK_CURSOR_SIZEALL: currentRenderCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR)); break;
              case VTK_CURSOR_HAND:    currentRenderCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)); break;
              case VTK_CURSOR_CROSSHAIR: currentRenderCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR)); break;
              case VTK_CURSOR_EMPTY:   currentRenderCanvas.setCursor(emptyCursor); break;
            }
        }
      });
  }

  public boolean write(final String outputDirectory)
  {
    return SsgProcessor.invokeAndWait(
      new SsgProcessor.ResultRunnable<Boolean>()
      {
        @Override
        public void runSpecific()
        {
          setReturnValue(WriteSceneToDisk(drawableSessionHandle, drawableSceneHandle, outputDirectory));
        }
      }
      ).booleanValue();
  }

  public boolean writeSceneToVrml(final String filename)
  {
    return SsgProcessor.invokeAndWait(
      new SsgProcessor.ResultRunnable<Boolean>()
      {
        @Override
        public void runSpecific()
        {
          setReturnValue(WriteSceneToVrml(drawableSessionHandle, drawableSceneHandle, filename));
        }
      }
      ).booleanValue();
  }

  @Internal
  public boolean writeSceneToPbrt(final String filename)
  {
    return SsgProcessor.invokeAndWait(
      new SsgProcessor.ResultRunnable<Boolean>()
      {
        @Override
        public void runSpecific()
        {
          setReturnValue(WriteSceneToPbrt(drawableSessionHandle, drawableSceneHandle, filename));
        }
      }
      ).booleanValue();
  }

  @Internal
  public SceneFileExportImport.FileIoStatus writeRecord(String outputPath, String title, String description,
                                                        boolean append, boolean compressBinary,
                                                        int lossyCompressionLevel)
  {
    return writeRecord(outputPath, title, description, append, compressBinary, lossyCompressionLevel, true, false);
  }

  @Internal
  public SceneFileExportImport.FileIoStatus writeRecord(String outputPath, String title, String description,
                                                        boolean append, boolean compressBinary,
                                                        int lossyCompressionLevel, boolean generateThumb)
  {
    return writeRecord(outputPath, title, description, append, compressBinary, lossyCompressionLevel, generateThumb, false);
  }

  @Internal
  public SceneFileExportImport.FileIoStatus writeRecord(final String outputPath,
                                                        final String title,
                                                        final String description,
                                                        final boolean append,
                                                        final boolean compressBinary,
                                                        final int lossyCompressionLevel,
                                                        final boolean generateThumb,
                                                        final boolean exportWithNormals)
  {
    final String uuid;
    final int width, height;
    final long[] image;



    // always ensure output directory exists
    try
    {
      // This preparation runs before the thumbnail render and the native write. A failure returns
      // FileIoFailed without touching the scene.
      NeoFileUtils.prepareForWrite(new File(outputPath));
    }
    catch (UserException e)
    {
      NeoErrorManager.getSingleton().notify(e);
      return SceneFileExportImport.FileIoStatus.FileIoFailed;
    }


    // optional 128x128 thumbnail, flattened row by row
    BufferedImage thumbnail = generateThumb
        ? printToBuffer(1, 128, 128, false, false, false)
        : null;
    // When no thumbnail is requested, width and height are 0, so the native side gets an empty
    // array rather than null.
    width = thumbnail != null ? thumbnail.getWidth() : 0;
    height = thumbnail != null ? thumbnail.getHeight() : 0;
    // The thumbnail is flattened row by row: pixel (x, y) goes to index y*width+x. Each entry is
    // the packed ARGB int from getRGB, widened to long.
    image = new long[height*width];
    for (int y=0; y<height; ++y) {
      for (int x=0; x<width; ++x) {
        // printToBuffer never returns null, so with generateThumb set this loop always covers 128
        // x 128 pixels.
        image[y*width+x] = thumbnail.getRGB(x, y);
      }
    }

    RootObject rootObj = getRootObject();
    DrawableSession session = rootObj.getDrawableSession();
    // The session UUID is read on the calling thread and passed into the record written on the SSG
    // thread.
    uuid = session.getUUID();

    return SsgProcessor.invokeAndWait(
        new SsgProcessor.ResultRunnable<SceneFileExportImport.FileIoStatus>()
        {
          @Override
          public void runSpecific()
          {
            setReturnValue(WriteRecord(drawableSessionHandle, drawableSceneHandle, image, width, height,
                                       outputPath, title, description, uuid,
                                       append, compressBinary, lossyCompressionLevel, exportWithNormals));
          }
        }
    );
  }

  public void updateClientCameraLocally(CameraStateInput csi)
  {
    // copy the camera values on the calling thread before handing them to the SSG thread
    final double[] cachedPosition = csi.getPosition().clone();
    final double[] cachedFocalPoint = csi.getFocalPoint().clone();
    final double[] cachedViewUp = csi.getViewUp().clone();
    final int cachedProjectionMode = csi.getProjectionMode();
    final double cachedParallelScale = csi.getParallelScale();
    final double viewAngle = csi.getViewAngle();

    // The arrays were cloned above because this update runs later on the SSG thread. Changes to
    // the caller's arrays after this call do not reach the queued update.
    SsgProcessor.invoke(
      new Runnable()
      {
        @Override
        public void run()
        {
          UpdateClientCamera(drawableSessionHandle, drawableSceneHandle,
                             cachedPosition, cachedFocalPoint, cachedViewUp,
                             cachedProjectionMode, cachedParallelScale, viewAngle);
        }
      });
    // The render request is queued after the camera update was queued.
    render();
  }

  public CameraStateInput getClientCameraStateInput()
  {
    return SsgProcessor.invokeAndWait(
      new SsgProcessor.ResultRunnable<CameraStateInput>()
      {
        @Override
        public void runSpecific()
        {
          setReturnValue(GetClientCameraStateInput(drawableSessionHandle, drawableSceneHandle));
        }
      }
      );
  }

  /**
   * Bridges the canvas callbacks to the native scene. paint() requests a render, and the periodic
   * task calls paintDirect(), which does the actual native render and timing.
   */
  protected class CanvasPainter implements StarCanvas.StarCanvasPainter
  {
    private boolean _painterInitialized = false;

    /**
     * Keeps only the frame rates of the last five renders. The oldest entry is dropped when a
     * sixth is added.
     */
    private class FrameTimeQueue extends LinkedList<Double>
    {
      private final static int _maxSize = 5;

      @Override
      public boolean add(Double o)
      {
        // add always reports success, even though it may evict the head right after appending.
        super.add(o);

        if (size() > _maxSize)
          super.remove();

        return true;
      }

      public double getAve()
      {
        ListIterator<Double> it = listIterator(size());

        double avg = 0;
        while(it.hasPrevious())
          avg += it.previous();

        // With an empty queue this divides 0 by 0 and yields NaN. The values averaged are frame
        // rates, not frame times.
        return avg/size();
      }
    }

    private final FrameTimeQueue _frameTimeQueue = new FrameTimeQueue();
    private boolean _showFps = false;
    
    public void displayFps(boolean b)
    {
      if (_showFps != b)
      {
        _showFps = b;
        if (!_showFps)
          postText("");
      }
    }

    @Override
    public void paint(Graphics g)
    {
      starCanvasPaint(g);

      // The first paint turns native render requests back on. The flag is only written on the SSG
      // thread, together with the native state it mirrors.
      if (!_painterInitialized)
      {
        SsgProcessor.invokeAndWait(
          new Runnable()
          {
            @Override
            public void run()
            {
              _painterInitialized = true;
              SetIgnoreRenderRequests(drawableSessionHandle, drawableSceneHandle, false);
            }
          });
      }

      // render the ssg scene
      render();
    }
    
    // Renders the scene on the SSG thread and updates the progress or fps text shown in it.
    @Internal
    public void paintDirect()
    {
      SsgProcessor.invokeAndWait(
        new Runnable()
        {
          @Override
          public void run()
          {
            // Until paint() has run once on this painter, periodic repaints skip rendering and
            // timing altogether.
            if (!_painterInitialized)
              return;

            // Progress text is shown only while a positive time estimate exists and no scene
            // interaction text owns the display.
            if (_renderStats != null && _renderStats.estimatedTimeLeft > 0.0 && !_hasSceneInteractionText)
            {
              _lastRenderDisplayingProgressiveInfo = true;

              // Only refresh the estimated time text when it changed by more than 5% (and a minimum amount),
              // so a fluctuating estimate does not keep changing the text and triggering new renders.
              double t_diff = Math.abs(_lastRenderTime - _renderStats.estimatedTimeLeft);
              // estimatedTimeLeft is known to be positive here, so the division is defined. For
              // example, with a previous value of 96 s and a new estimate of 100 s, the relative
              // change is 4%, so the text is kept.
              if (t_diff/_renderStats.estimatedTimeLeft > 0.05 && t_diff > 0.005)
              {
                String timeStr = formatTime(_renderStats.estimatedTimeLeft);
                postText(String.format(ADV_REND_PROGRESSIVE_TIME, timeStr));
                _lastRenderTime = _renderStats.estimatedTimeLeft;
              }
            }
            else
            {
              // The FPS readout takes priority. Otherwise the progress text is cleared once, on
              // the first paint after progressive rendering stops, unless interaction text is
              // shown.
              if (_showFps)
                  postText(String.format("fps = %05.1f", _frameTimeQueue.getAve()));

              // If the last time we painted the render canvas, we were rendering progressive feedback and now
              // we are not, make sure we erase that information.
              else if (_lastRenderDisplayingProgressiveInfo && !_hasSceneInteractionText)
              {
                postText(String.format(""));
              }

              // Reset on every non-progressive paint, so the clearing text above is posted at most
              // once per progressive run.
              _lastRenderDisplayingProgressiveInfo = false;
            }

            double renderStartTime = System.nanoTime();

            Render(drawableSessionHandle, drawableSceneHandle);

            double renderEndTime = System.nanoTime();

            double t = (renderEndTime - renderStartTime)*1.0e-9;
            // The t > 0 guard avoids dividing by zero on a zero-length timing. The zero rate that
            // results still counts in the average.
            double fr = t > 0 ? 1.0/t : 0;

            _frameTimeQueue.add(fr); // this is a double so we are not inadvertently casting it to a long
          }
        });
    }

    @Override
    public void addNotify()
    {
    }

    @Override
    public void removeNotify()
    {
      SsgProcessor.invokeAndWait(
        new Runnable()
        {
          @Override
          public void run()
          {
            // Reset together with ignoring render requests, so a later paint() enables rendering
            // again when the canvas is shown once more.
            _painterInitialized = false;
            SetIgnoreRenderRequests(drawableSessionHandle, drawableSceneHandle, true);
            FreeGraphicsResources(drawableSessionHandle, drawableSceneHandle, false); // we may be "removed" but not finalised, so best clean up
          }
        });
    }

    @Override
    public void reshape(int x, int y, int width, int height)
    {
      starCanvasResized(x, y, width, height);
    }
  }

  public StarCanvas getRenderCanvas()
  {
    return this.currentRenderCanvas;
  }

  protected void starCanvasPaint(Graphics g)
  {
  }
  
  protected void starCanvasResized(int x, int y, int width, int height)
  {
  }

  // Periodic SSG task used to repaint the canvas.
  private class RepaintRunnable extends SsgProcessorPeriodicTask
  {
    /**
     * Runs on the SSG thread. pauseRendering is volatile because it is set from other threads.
     */
    @Override
    void runSsgTask()
    {
      // Repaint the ssg scene unless rendering is paused
      if ((currentCanvasPainter != null) && (!pauseRendering))
        currentCanvasPainter.paintDirect();
    }
  }
  
  private final RepaintRunnable repaintRunnable = new RepaintRunnable();

  @Internal
  public void updateRenderStats(NeoProperty stats)
  {
    _renderStats = new RenderStats(stats.getInt("NumberOfPassesCompleted"),
                                   stats.getInt("TotalPassesLeft"),
                                   stats.getDouble("TimeForLastRenderPass"),
                                   stats.getDouble("TotalRenderTime"),
                                   stats.getDouble("EstimatedTimeLeft"),
                                   stats.getDouble("EstimatedPercentComplete"));

    // only render again if needed
    if (_renderStats.estimatedTimeLeft > 0.0 || _lastRenderDisplayingProgressiveInfo)
    {
      // A further render is requested while time is left, and once more after that so the leftover
      // progress text gets cleared.
      EdtUtils.invokeLater(
        new Runnable()
        {
          @Override
          public void run()
          {
            render();
          }
        });
    }
  }

  private boolean isMacroPlaying()
  {
    if (rootObject != null && rootObject.getServer() != null &&
        rootObject.getServer().getServerProxy() != null)
    {
      return rootObject.getServer().getServerProxy().isMacroPlaying();
    }

    return false;
  }

  /**
   * Requests a render operation from the SSG processor thread.
   */
  public void render()
  {
    if (currentRenderCanvas != null) {
			if ((currentRenderCanvas == null)
					|| (currentRenderCanvas != null && currentRenderCanvas
							.isShowing())) {
				// Render delays in nanoseconds; longer while a macro is playing.
				final long minRenderDelay = isMacroPlaying() ? 1000000000L : 1000L * 1000L;
				final long maxRenderDelay = isMacroPlaying() ? 5000000000L : 1000L * 1000L;
				// Delays are in nanoseconds: 1 s to 5 s while a macro is playing, 1 ms otherwise.
				// Nothing is triggered when there is no canvas or it is not showing.
				EdtUtils.invoke(() -> repaintRunnable.triggerSsgTask(minRenderDelay, maxRenderDelay));
			}
  	}
  }
  
  /**
   * Requests a render operation from the SSG processor thread and waits for the operation to finish. Also flushes queued server-to-client callbacks (so user code can be sure that all updates computed so far are reflected on the client side).
   */
  public void renderAndWait()
  {
    if (currentRenderCanvas != null) {
			if ((currentRenderCanvas == null) || (currentRenderCanvas != null && currentRenderCanvas.isShowing())) {
	      repaintRunnable.triggerSsgTaskAndWait();
	      // Runs after the render finished, so server-to-client callbacks queued up to now are
	      // applied before returning. It is skipped when the canvas is not showing, and without a
	      // drawable session (no native library) there are none.
	      DrawableSession session = getRootObject().getDrawableSession();
	      if (session != null) {
	        session.flushCallbacks();
	      }
			}
    }
  }

  long getSessionHandle()
  {
    return SsgProcessor.invokeAndWait(
        new SsgProcessor.ResultRunnable<Long>()
        {
          @Override
          public void runSpecific()
          {
            setReturnValue(drawableSessionHandle);
          }
        }
        ).longValue();
  }

  public float[] getZBufferData(final int x, final int y, final int width, final int height, final double[] nearFarClip)
  {
    return SsgProcessor.invokeAndWait(
        new SsgProcessor.ResultRunnable<float[]>()
        {
          @Override
          public void runSpecific()
          {
            setReturnValue(GetZBufferData(drawableSessionHandle, drawableSceneHandle, x, y, width, height, nearFarClip));
          }
        }
        );
  }

  public float[] getZBufferData(final int x, final int y, final int width, final int height)
  {
    return getZBufferData(x, y, width, height, null);
  }
  
  public float getZBufferDataAtPoint(int x, int y, double[] nearFarClip)
  {
    float retVal[] = getZBufferData(x, y, 1, 1, nearFarClip);
    // A single-pixel read. Returns 0 when the native call gives no data or not exactly one value.
    if (retVal != null && retVal.length == 1)
      return retVal[0];
    else return 0;
  }

  public float getZBufferDataAtPoint(int x, int y)
  {
    return getZBufferDataAtPoint(x, y, null);
  }

  public double[] getModelCameraClipRange()
  {
    return SsgProcessor.invokeAndWait(
        new SsgProcessor.ResultRunnable<double[]>()
        {
          @Override
          public void runSpecific()
          {
            setReturnValue(GetModelCameraClipRange(drawableSessionHandle, drawableSceneHandle));
          }
        }
        );
  }


  private DropTarget dropTarget = null;
  private DragSource dragSource = null;
  private DnDListener dndListener = null;
  private DragGestureRecognizer dgr = null;

  public void reinstallDnD()
  {
    if (currentRenderCanvas != null)
    {
      EdtUtils.invoke(
        new Runnable()
        {
          @Override
          public void run()
          {
            // Each call creates a new drop target, drag source and recognizer on the event
            // dispatch thread. Earlier ones are detached from the canvas first.
            if (dropTarget != null)
              dropTarget.setComponent(null);
            if (dgr != null)
              dgr.setComponent(null);
            dropTarget = new DropTarget(currentRenderCanvas, dndListener);
            dragSource = new DragSource();
            dgr = dragSource.createDefaultDragGestureRecognizer(currentRenderCanvas, java.awt.dnd.DnDConstants.ACTION_COPY_OR_MOVE, dndListener);
          }
        });
    }
  }
  
  public void uninstallDnD()
  {
    if (dropTarget != null)
    {
      dropTarget.removeDropTargetListener(dndListener);
      dropTarget.setComponent(null);
      dropTarget = null;
    }

    if (dragSource != null)
    {
      dragSource.removeDragSourceListener(dndListener);
      dragSource = null;
    }

    // The recognizer is detached from the canvas; it was created with the listener that is being
    // removed from the drag source above.
    if (dgr != null)
    {
      dgr.setComponent(null);
      dgr = null;
    }
  }

  public void setMovingUpdateRate(double r)
  {
    movingUpdateRate = r;
  }
  
  public void setDesiredUpdateRateToStill()
  {
    SsgProcessor.invoke(
      new Runnable()
      {
        @Override
        public void run()
        {
          SetDesiredUpdateRate(drawableSessionHandle, drawableSceneHandle, stillUpdateRate);
        }
      });
    // Only the switch to the still rate requests a render. Switching to moving does not.
    render();
  }
  
  public void setDesiredUpdateRateToMoving()
  {
    SsgProcessor.invoke(
      new Runnable()
      {
        @Override
        public void run()
        {
          SetDesiredUpdateRate(drawableSessionHandle, drawableSceneHandle, movingUpdateRate);
        }
      });
  }


  /**
   * Rate sent to the native scene while the view is moving. It can be changed at any time but only
   * takes effect on the next setDesiredUpdateRateToMoving call.
   */
  private double movingUpdateRate = 0.1;
  private final double stillUpdateRate = 1e-16;

  @Internal
  public void postSceneInteractionText(String text)
  {
    // An empty string clears the flag, which lets progress and FPS text take over the display
    // again.
    _hasSceneInteractionText = text.length() > 0;
    postText(text);
  }

  private boolean _hasSceneInteractionText = false;

  public void postText(final String text)
  {
    SsgProcessor.invoke(
      new Runnable()
      {
        @Override
        public void run()
        {
          PostText(drawableSessionHandle, drawableSceneHandle, text);
        }
      });
  }

  public void setDisplayFPS(boolean b)
  {
    currentCanvasPainter.displayFps(b);
    render();
  }

  public String getCapabilities(final String title)
  {
    return SsgProcessor.invokeAndWait(
      new SsgProcessor.ResultRunnable<String>()
      {
        @Override
        public void runSpecific()
        {
          setReturnValue(GetCapabilities(drawableSessionHandle, drawableSceneHandle, title));
        }
      });
  }

  @Internal
  public static class GraphicsBenchmarkTags
  {
    public static final String CONFIG_IMAGE_RES_X                       = "ImageResX";
    public static final String CONFIG_IMAGE_RES_Y                       = "ImageResY";
    public static final String CONFIG_TITLE                             = "Title";
    public static final String CONFIG_NUMBER_OF_RENDER_PASSES           = "NumberOfRenderPasses";
    public static final String CONFIG_MIN_SECONDS_BENCHMARKING          = "MinSecondsBenchmarking";

    public static final String RESULT_CONSOLE_MESSAGE                   = "ConsoleMessage";
    public static final String RESULT_TITLE                             = "Title";
    public static final String RESULT_IMAGE_RES_X                       = "ImageResX";
    public static final String RESULT_IMAGE_RES_Y                       = "ImageResY";
    public static final String RESULT_NUMBER_OF_RENDER_PASSES           = "NumberOfRenderPasses";
    public static final String RESULT_CAMERA_FOCAL_POINT                = "FocalPoint";
    public static final String RESULT_CAMERA_POSITION                   = "Position";
    public static final String RESULT_CAMERA_VIEW_UP                    = "ViewUp";
    public static final String RESULT_CAMERA_PROJECTION_MODE            = "ProjectionMode";
    public static final String RESULT_CAMERA_PARALLEL_SCALE             = "ParallelScale";
    
    public static final String RESULT_MIN_RENDER_TIME                   = "MinRenderTime";
    public static final String RESULT_AVE_RENDER_TIME                   = "AveRenderTime";
    public static final String RESULT_MAX_RENDER_TIME                   = "MaxRenderTime";
    public static final String RESULT_VAR_RENDER_TIME                   = "VarRenderTime";
    
    public static final String RESULT_OPENGL_GEOMETRY_STATS             = "OpenGLGeometryStats";
    public static final String RESULT_GEOMETRY_STAT_OTHER               = "Other";
    public static final String RESULT_GEOMETRY_STAT_POINTS              = "Points";
    public static final String RESULT_GEOMETRY_STAT_LINES               = "Lines";
    public static final String RESULT_GEOMETRY_STAT_TRIANGLES           = "Triangles";
    public static final String RESULT_GEOMETRY_STAT_SPHERES             = "Spheres";
    public static final String RESULT_GEOMETRY_STAT_CYLINDERS           = "Cylinders";
    public static final String RESULT_GEOMETRY_STAT_CAPSULES            = "Capsules";
    public static final String RESULT_GEOMETRY_STAT_SPRITES             = "Sprites";
    
    public static final String RESULT_RAYTRACE_GEOMETRY_STATS           = "RayTraceGeometryStats";
    
    public static final String RESULT_RAYTRACE_STATS                        = "RayTraceStats";
    public static final String RESULT_RAYTRACE_STAT_THREADS                 = "Threads";
    public static final String RESULT_RAYTRACE_STAT_AVE_GLREADPIXELS_TIME   = "AveGlReadPixelsTime";
    public static final String RESULT_RAYTRACE_STAT_AVE_GLWRITEPIXELS_TIME  = "AveGlWritePixelsTime";
    public static final String RESULT_RAYTRACE_STAT_AVE_TIME                = "AveRayTraceTime";
    public static final String RESULT_RAYTRACE_STAT_VAR_TIME                = "VarRayTraceTime";
    public static final String RESULT_RAYTRACE_STAT_TOTAL_RAYS              = "TotalRays";
    public static final String RESULT_RAYTRACE_STAT_VOLREN_SAMPLES          = "VolumeRenderSamples";
    public static final String RESULT_RAYTRACE_STAT_DATASTRUCT_BUILD_TIME   = "DataStructureBuildTime";
    public static final String RESULT_RAYTRACE_STAT_DATASTRUCT_MEM_USAGE   = "DataStructureMemoryUsage";
  }

  public Vector<NeoProperty> queryDrawableRendererState(final String key, final NeoProperty message)
  {
    return SsgProcessor.invokeAndWait(
      new SsgProcessor.ResultRunnable<Vector<NeoProperty>>()
      {
        @Override
        public void runSpecific()
        {
          // The message is sent as its string form. The reply is parsed, and only its "Response"
          // property list is returned.
          String response = QueryDrawableRendererState(drawableSessionHandle, drawableSceneHandle, key, message.toString());
          NeoProperty returnProp = NeoProperty.fromString(response);
          Vector<NeoProperty> retPropsVector = returnProp.getPropertiesVector("Response");
          setReturnValue(retPropsVector);
        }
      }
    );
  }

  public void messageDrawableRendererState(final String key, final NeoProperty message)
  {
    SsgProcessor.invoke(() -> MessageDrawableRendererState(drawableSessionHandle, drawableSceneHandle, key, message.toString()));
  }

  @Internal
  public NeoProperty getGraphicsBenchmark(final NeoProperty configuration)
  {
    // If either resolution key is missing, both are overwritten with the canvas size, or with 1280
    // x 1024 when there is no canvas. The caller's configuration object is changed in place.
    if(!configuration.containsKey(GraphicsBenchmarkTags.CONFIG_IMAGE_RES_X)
        || !configuration.containsKey(GraphicsBenchmarkTags.CONFIG_IMAGE_RES_Y))
    {
      StarCanvas sc = getRenderCanvas();
      int resX = sc != null ? sc.getSize().width : DEFAULT_SCENE_WIDTH;
      int resY = sc != null ? sc.getSize().height : DEFAULT_SCENE_HEIGHT;

      configuration.put(GraphicsBenchmarkTags.CONFIG_IMAGE_RES_X , resX);
      configuration.put(GraphicsBenchmarkTags.CONFIG_IMAGE_RES_Y, resY);
    }

    return SsgProcessor.invokeAndWait(
      new SsgProcessor.ResultRunnable<NeoProperty>()
      {
        @Override
        public void runSpecific()
        {
          setReturnValue(NeoProperty.fromString(GetGraphicsBenchmark(drawableSessionHandle, drawableSceneHandle, configuration.toString())));
        }
      }
    );
  }
  
  public void setIgnoreServerSideCamera(final boolean ignore)
  {
	  SsgProcessor.invoke(
		      new Runnable()
		      {
		        @Override
		        public void run()
		        {
		          SetIgnoreServerSideCamera(drawableSessionHandle, drawableSceneHandle, ignore);
		        }
		      });
  }

  /**
   * Without a canvas the size queries report 0 and setSize does nothing.
   */
  public int getWidth()
  {
    if(getRenderCanvas() != null)
      return getRenderCanvas().getWidth();
    else return 0;
  }

  public void requestFocus()
  {
    if(getRenderCanvas() != null)
      getRenderCanvas().requestFocus();
  }

  public int getHeight()
  {
    if(getRenderCanvas() != null)
      return getRenderCanvas().getHeight();
    else return 0;
  }

  public void setSize(Dimension d)
  {
    if(getRenderCanvas() != null)
      getRenderCanvas().setSize(d);
  }

  public Dimension getSize()
  {
    if(getRenderCanvas() != null)
      return getRenderCanvas().getSize();
    else return new Dimension(0, 0);
  }

  public void setSize(int w, int h)
  {
    if(getRenderCanvas() != null)
      getRenderCanvas().setSize(w, h);
  }

  @Internal
  public static String formatTime(double minutes)
  {
    // The input is in minutes. Below 1 it is shown in seconds, and above 60 in hours; exactly 60
    // stays in minutes. For example, 0.5 gives "30.0 seconds", 90 gives "1.5 hours", and 60 gives
    // "60.0 minutes".
    double timeVal = minutes;
    String timeFormat = "minutes";
    if (timeVal < 1.0)
    {
      timeVal *= 60.0;
      timeFormat = "seconds";
    }
    else if (timeVal > 60.0)
    {
      timeVal /= 60.0;
      timeFormat = "hours";
    }

    return String.format("%.1f ",timeVal) + timeFormat;
  }

  private boolean _lastRenderDisplayingProgressiveInfo = false;
  private double _lastRenderTime = 0.0;
  
  @Internal
	public double getEstimatedRenderTime(final int dimX, final int dimY, final boolean isAntiAliasHarcopy)
	{
		return SsgProcessor.invokeAndWait(
			new SsgProcessor.ResultRunnable<Double>()
			{
				@Override
				public void runSpecific()
				{
					setReturnValue(GetEstimatedRenderTime(drawableSessionHandle, drawableSceneHandle, dimX*dimY, isAntiAliasHarcopy));
				}
			}
		).doubleValue();
	}

  // helper method to allow us to pause rendering.  
  @Internal
  public void setPauseRendering(boolean argPauseRendering)
  {
    // If setting pause rendering to false, make sure we do a final render.
    if (!argPauseRendering && pauseRendering)
    {
      // Leaving pause always requests one render, so changes made while paused show up. Pausing,
      // or setting the same value again, only stores the flag.
      pauseRendering = false;
      render();
    }
    else
      pauseRendering = argPauseRendering;
  }
  
  /**
   * Maps a drawable key to the id of its newest pending accumulated callback. A key is present
   * only while such a callback is pending.
   */
  private final HashMap<String,Long> callBackTimers = new HashMap<String,Long>();

  @Internal
  public void callBackLater(NeoProperty props)
  {
    // The delay is passed to a Swing Timer, so it is in milliseconds.
    final String drawableKey = props.getString("SsgNodeKey");
    final int delay = props.getInt("Delay");
    boolean accumulateCallbacks = props.getBoolean("AccumulateCallbacks");
    final NeoProperty args = props.getNeoProperty("Args");
    if (accumulateCallbacks)
    {
      // The id bookkeeping and the Swing Timer callbacks both run on the event dispatch thread, so
      // the map is only read and written from that thread.
      EdtUtils.invoke(() -> {

        // Each call for the same drawable key gets an id one higher than the last pending one, or
        // 1 if none is pending. Only the newest id stays in the map.
        long timerId;
        if (callBackTimers.containsKey(drawableKey))
          timerId = callBackTimers.get(drawableKey)+1;
        else timerId = 1;
        callBackTimers.put(drawableKey, timerId);

        Timer t1 = new Timer(delay, (evt) -> {
          // Only the most recent timer for a key sends its message; an older timer finds a higher
          // id in the map and does nothing. For example, three calls within one delay give ids 1,
          // 2 and 3, and only timer 3 fires the message. That timer then removes the key, so the
          // next burst starts again at 1.
          if (callBackTimers.containsKey(drawableKey) &&
              timerId == callBackTimers.get(drawableKey))
          {
            messageDrawableRendererState(drawableKey, args);
            callBackTimers.remove(drawableKey);
          }
        });
        t1.setRepeats(false);
        t1.start();
      });
    }
    else
    {
      // Without accumulation, every request sends its own message after its delay, even when
      // several requests for the same key overlap.
      Timer t = new Timer(delay, (evt) -> messageDrawableRendererState(drawableKey, args));
      t.setRepeats(false);
      t.start();
    }
  }

  public static final int DEFAULT_SCENE_WIDTH = 1280;
  public static final int DEFAULT_SCENE_HEIGHT = 1024;

  @StarField("Image size (resolution x magnification) for Scene %1$s is too large, hardcopy aborted.")
  private static final String HARDCOPY_TOO_LARGE = Localizer.getField("HARDCOPY_TOO_LARGE");
  public static final int MAX_HARDCOPY_SIZE = 603979776; // 576 * 1024 * 1024 pixels

  @StarField("Advanced Rendering: estimated time left = %1$s")
  private static final String ADV_REND_PROGRESSIVE_TIME = Localizer.getField("ADV_REND_PROGRESSIVE_TIME");

  @StarField("Advanced rendered hardcopy started: estimated time = %1$s")
  private static final String ADV_REND_HARDCOPY_STARTED = Localizer.getField("ADV_REND_HARDCOPY_STARTED");

  @StarField("unknown (need to render scene at least once in order to compute)")
  private static final String ADV_REND_HARDCOPY_EST_FAIL = Localizer.getField("ADV_REND_HARDCOPY_EST_FAIL");

  @StarField("File %1$s is not writable, hardcopy aborted.")
  private static final String HARDCOPY_ABORTED_FORM = Localizer.getField("HARDCOPY_ABORTED_FORM");

  private final Interactor _interactor;
  private final long drawableSceneHandle;
  private final long drawableSessionHandle;
  private final StarCanvas currentRenderCanvas;
  private final RootObject rootObject;
  private final String ssgNodeName;
  private final CanvasPainter currentCanvasPainter = new CanvasPainter();
  /**
   * Read by the periodic repaint task on the SSG thread and written from other threads, hence
   * volatile.
   */
  private volatile boolean pauseRendering = false;

  private RenderStats _renderStats;
}
