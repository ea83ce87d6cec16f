/*
 * Declares what a scene exposes so other visualization code can work with it through this type
 * alone: activation and opening a view, access to its root object, drawable scene, render window
 * and camera input, printing to a file, bounds, size and viewport queries, interactors and click
 * handlers, and camera moves such as rotation, translation, flips, orientation changes and resets.
 * No shared state or call order is defined here.
 */
package star.vis;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JMenuItem;

import star.annotation.Internal;
import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoObservable;
import star.common.RootObject;
import star.common.Vector3;
import star.vis.scenegraph.DrawableScene;

/**
 * Methods to make Star scene objects reusable in other vis code.
 *
 */
public interface SceneInterface {

  void activate();

  boolean isInitialized();

  void openSceneView();

  RootObject getRootObject();

  DrawableScene getDrawableScene();

  StarCanvas getRenderWindow();

  CameraStateInput getCamera();

  String getSceneSsgName();

  void updatePipeline();

  void printAndWait(final File file, final int width, final int height,
                           final int saveDpi);

  Bounds3D computeBoundsForParts(Collection<NamedObject> parts);

  int[] getSize();

  Rectangle2D.Double getModelViewport();

  /**
   * Marked deprecated, so callers get a warning; getGenericInteractor is the other interactor
   * accessor this type declares.
   */
  @Deprecated
  RenderWindowInteractor getInteractor();

  GenericInteractor getGenericInteractor();

  @Internal
  Collection<MouseClickHandler> getMouseClickHandlers();

  int areContents2D();

  /**
   * Camera state, projection type and animation are given together, so one call sets all three.
   */
  void setCurrentView(CameraStateInput viewState,
      boolean parallelProjection, boolean animate);

  void centerViewOn(double[] focalPointLocation,
      int parallelScale, boolean animate);

  void setViewOrientation(DoubleVector vpn, DoubleVector vup);

  void rotateCameraVertical(double angle);

  void rotateCameraHorizontal(double angle);

  @Internal
  void flipCameraVertically(int direction);

  @Internal
  void flipCameraHorizontally(int direction);

  void translateCamera(Vector3 displacement);

  void rotateCamera(Vector3 point, double x, int direction);

  NeoObservable getViewChangeObservable();

  void saveCurrentView();

  CurrentView getCurrentView();

  void resetCameraOnSelected();

  void setViewLink(boolean linked);

  void resetCamera();

  /**
   * A supplier is returned rather than a list, so the menu items can be built only when it is
   * called.
   */
  @Internal
  Supplier<List<JMenuItem>> getAdditionalPopUpSupplier();

}
