package star.vis;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JToolBar;

import star.vis.scenegraph.DrawableScene;

/**
 * Base class for interactors that listen to mouse, mouse wheel and key events
 * on the render canvas of a DrawableScene.
 */
public abstract class RenderWindowInteractor implements MouseListener, 
                                               MouseMotionListener, 
                                               MouseWheelListener, 
                                               KeyListener {
    /**
     * Cleared by finish. getRenderWindow, postText, postSceneInteractionText, enable and disable
     * use it without a null check, so they must not be called after finish.
     */
    protected DrawableScene drawableScene;
    protected JToolBar toolBar = null;
    /**
     * Starts at 0 until setInteractorMode is called. This class never reads it, so what each value
     * means is up to subclasses.
     */
    protected int interactorMode;
    
    /**
    * Constructs a RenderWindowInteractor for the supplied DrawableScene component
    *
    * @param ds The DrawableScene component with which the interactor works
    */
    public RenderWindowInteractor(DrawableScene ds) {
        this.drawableScene = ds;
    }
    
    /**
    * Gets a reference to an underly render window Canvas
    */
    public StarCanvas getRenderWindow() {
        // Needs an attached drawable scene; unlike getScene, this does not check for null.
        return this.drawableScene.getRenderCanvas();
    }
    
    /**
    * Returns a reference to the associated drawable scene
    *
    * @return A reference to the DrawableScene
    */
    public DrawableScene getDrawableScene() {
        return this.drawableScene;
    }
    
    /**
    * Returns a reference to the associated attached scene
    *
    * @return A reference to the attached Scene component
    */
    public Scene getScene() {
        // Null-checked so callers can still query after finish or before a scene is set.
        if(this.drawableScene != null) {
            return this.drawableScene.getScene();
        }
        return null;
    }

    /**
    * Returns a reference to the interface of associated attached scene
    *
    * @return A reference to the SceneInterface.
    * @see star.vis.SceneInterface
    */
    public SceneInterface getSceneInterface() {
        if(this.drawableScene != null) {
            return this.drawableScene.getSceneInterface();
        }
        return null;
    }
    
    /**
    * Sets the DrawableScene to associate with the interactor
    *
    * @param ds The drawableScene to associate the interactor with
    */
    public void setDrawableScene(DrawableScene ds) {
        this.drawableScene = ds;
    }
    
    /**
    * Clears the references to the drawable scene and the toolbar
    */
    public void finish() {
        this.drawableScene = null;
        this.toolBar = null;
    }
    
    /**
    * Posts scene interaction text to the drawable scene
    * 
    * @param text Text to display
    */
    protected void postSceneInteractionText(String text) {
        drawableScene.postSceneInteractionText(text);
    }
    
    /**
    * Posts text to the drawable scene
    * 
    * @param text Text to display
    */
    public void postText(String text) {
        drawableScene.postText(text);
    }
    
    /**
     * Does nothing by default.
     *
     * @param text Text to include in property change event
     */
    public void firePropertyChange(String text) {
    }
    
    /**
    * Removes all of the listeners registed with the associated renderCanvas
    */
    public void disable() {
        // The canvas is captured on the calling thread. The queued task then removes listeners
        // from this canvas even if the scene changes first.
        final StarCanvas c = this.drawableScene.getRenderCanvas();
        if(c!=null) {
            // Listener removal is passed to EdtUtils.invoke instead of being done directly. With
            // no render canvas, nothing is removed.
            EdtUtils.invoke(new java.lang.Runnable() {
                public void run() {
                    c.removeMouseListener(RenderWindowInteractor.this);
                    c.removeMouseMotionListener(RenderWindowInteractor.this);
                    c.removeKeyListener(RenderWindowInteractor.this);
                    c.removeMouseWheelListener(RenderWindowInteractor.this);
                }
            });
        }
    }
    
    /**
     * Adds the Mouse, MouseMotion, Key and MouseWheel listeners to the associated renderCanvas
     */
    public void enable() {
        // AWT accepts the same listener more than once. Calling enable twice delivers each event
        // twice, so pair each enable with a disable.
        final StarCanvas c = this.drawableScene.getRenderCanvas();
        if(c!=null) {
            // Listener registration goes through EdtUtils.invoke, like the removal in disable.
            EdtUtils.invoke(new java.lang.Runnable() {
                public void run() {
                    c.addMouseListener(RenderWindowInteractor.this);
                    c.addMouseMotionListener(RenderWindowInteractor.this);
                    c.addKeyListener(RenderWindowInteractor.this);
                    c.addMouseWheelListener(RenderWindowInteractor.this);
                }
            });
        }
    }
    
    /**
     * Calling this method notifies the interactor that it should connect itself to the render 
     * window. The default implementation just calls the enable() method
     *
     * @see star.vis.RenderWindowInteractor.enable
     */
    public void registerWithWindow() {
        // Overrides that skip enable leave the interactor receiving no canvas events.
        enable();
    }
    
    /**
     * Calling this method notifies the interactor that it should disconnect itself to the render 
     * window. The default implementation just calls the disable() method
     * 
     * @see star.vis.RenderWindowInteractor.disable
     */
    public void unregisterWithWindow() {
        disable();
    }
    /** Implemented to fulfill the MouseListener interface */
    public abstract void mouseClicked(MouseEvent event);
    /** Implemented to fulfill the MouseListener interface */
    public abstract void mousePressed(MouseEvent event);
    /** Implemented to fulfill the MouseListener interface */
    public abstract void mouseReleased(MouseEvent event);
    /** Implemented to fulfill the MouseListener interface */
    public abstract void mouseEntered(MouseEvent event);
    /** Implemented to fulfill the MouseListener interface */
    public abstract void mouseExited(MouseEvent event);
    /** Implemented to fulfill the MouseMotionListener interface */
    public abstract void mouseMoved(MouseEvent event);
    /** Implemented to fulfill the MouseMotionListener interface */
    public abstract void mouseDragged(MouseEvent event);
    /** Implemented to fulfill the MouseWheelListener interface */
    public abstract void mouseWheelMoved(MouseWheelEvent event);
    /** Implemented to fulfill the KeyListener interface */
    public abstract void keyTyped(KeyEvent event);
    /** Implemented to fulfill the KeyListener interface */
    public abstract void keyPressed(KeyEvent event);    
    /** Implemented to fulfill the KeyListener interface */
    public abstract void keyReleased(KeyEvent event);
    
    /**
     * Set the interactor mode to the supplied integer
     *
     * @param mode The integer value representing the desired interactor mode.
     */
    public void setInteractorMode(int mode) {
        // Only change modes if we are currently in another mode
        if(mode != this.interactorMode) {
            this.interactorMode = mode;
        }
    }
    
    /**
     * Does nothing by default.
     */
    public void setToolbarMode(boolean ison) {
    }

    /**
     * Does nothing by default.
     */
    public void setPickActive(boolean active) {
    }
    
}
