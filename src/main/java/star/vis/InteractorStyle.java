package star.vis;

import java.awt.event.MouseEvent;

import star.common.Vector3;
import star.vis.scenegraph.DrawableScene;

/**
 * InteractorStyles handle user input, forwarding mouse events to
 * actual interactors using various styles.
 */
public abstract class InteractorStyle {

    /**
     * Null after cleanUp. Every accessor below dereferences it, so none may be called afterward.
     */
    private DrawableScene drawableScene;

    /**
     * Creates a new interactor style.
     *
     * @param ds The DrawableScene to which this InteractorStyle is attached.
     */
    public InteractorStyle(final DrawableScene ds) {
        this.drawableScene = ds;
    }

    /**
     * Cleans up all data used by this interactor style.
     */
    public void cleanUp() {
        this.drawableScene = null;
    }

    /**
     * Returns the DrawableScene to which this InteractorStyle is attached.
     *
     * @return The DrawableScene.
     */
    protected DrawableScene getDrawableScene() {
        return this.drawableScene;
    }

    /**
     * Returns the render canvas size (in screen pixels).
     *
     * @return The render canvas size.
     */
    protected int[] getRenderCanvasSize() {
        // Read from the canvas at call time in a new array, so callers see the current size.
        return new int[]{this.drawableScene.getRenderCanvas().getWidth(),
                this.drawableScene.getRenderCanvas().getHeight()};
    }

    /**
     * Returns information about the current camera.
     *
     * @return DrawableScene's camera.
     */
    protected CameraStateInput getCameraState() {
        return this.drawableScene.getCamera();
    }

    /**
     * Sets and renders information about the current camera.
     *
     * @param cam The new camera.
     */
    protected void setAndRenderCameraState(final CameraStateInput cam) {
        // Passing true, true forces a render, as CameraInteractor does on release.
        this.drawableScene.getViewMorpher()
                .setAndRenderCameraState(cam, true, true);
    }

    /**
     * Returns a 3D world position based on the 2D display position of a
     * particular mouse event and the depth in terms of a z value.
     *
     * @param pixelX The display X position (screen pixels).
     * @param pixelY The display Y position (screen pixels).
     * @param depth  The depth.
     * @return The world position.
     */
    protected Vector3 getWorldPos(double pixelX,
                                  double pixelY,
                                  double depth) {
        // Uses the projection without a near/far clip argument, unlike the pan code in
        // CameraInteractor.
        return this.getDrawableScene()
                .projectScreenPixelToWorldPt(new Vector3(pixelX, pixelY, depth));
    }

    /**
     * Handles a button down mouse event.
     *
     * @param e Mouse event.
     */
    protected abstract void buttonDown(final MouseEvent e);

    /**
     * Handles a button up mouse event.
     *
     * @param e Mouse event.
     */
    protected abstract void buttonUp(final MouseEvent e);

    /**
     * Handles mouse movement events.
     *
     * @param e Mouse event.
     */
    public abstract void onMouseMove(final MouseEvent e);
}
