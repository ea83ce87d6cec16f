/*
 * Turns the camera like a joystick: a mouse button picks one of four state objects (rotate, spin,
 * pan, dolly/zoom) and starts a 10 ms Swing timer. Each tick re-runs that state with the last
 * mouse-move event, so holding the pointer still keeps the motion going. Each state measures the
 * pointer's offset from the canvas centre, edits a copy of the camera state and writes it back
 * with setAndRenderCameraState. startState and stopState pair up around each drag: wheel handling
 * is paused and listeners get the start event, then the reverse on release.
 */
package star.vis;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

import star.common.Matrix4;
import star.common.Quaternion;
import star.common.Vector3;
import star.vis.scenegraph.DrawableScene;

/**
 * The joystick knows four different interaction states:
 * -) Rotation
 * -) Spinning
 * -) Panning
 * -) Zooming
 *
 * The joystick actually doesn't wait for mouse move events
 * to apply a certain transformation. Instead it always executes
 * the current interaction state. This state is changed by mouse
 * button events
 *
 * The interactor is based on a timer which gets active once the
 * button changes. That way the interactor tries to simulate a 
 * joystick which holds its position while the user keeps a button
 * pushed.
 *
 */
public class InteractorStyleJoystick extends InteractorStyle 
											implements ActionListener
{
	/**
	 * One step of an interaction, run once per timer tick with the most recent pointer position.
	 */
	private interface State {
		public void execute(MouseEvent e);
	}
	
	private class DollyState implements State {

		@Override
		public void execute(MouseEvent e) {
			int size[] = getRenderCanvasSize();
			double viewCenter[] = {size[0]/2.0, size[1]/2.0};
			
			// Screen y grows downward, so a pointer above the centre gives a positive dy and a
			// factor above 1.
			double dy = viewCenter[1] - e.getY();

			// dyf lies in [-0.5, 0.5] inside the canvas: at the top edge 1.1^0.5 ≈ 1.049 per tick,
			// at the bottom ≈ 0.953, at the centre exactly 1, so nothing changes.
			double dyf = 0.5 * dy / viewCenter[1];
		    
			CameraStateInput cam = getCameraState();
			// Dolly moves a perspective camera; orthographic views have no depth cue, so the zoom
			// factor is changed instead.
			if( cam.isPerspectiveProjection() )
			  cam.dolly(Math.pow(1.1, dyf));
			else
			  cam.zoom(Math.pow(1.1, dyf));
			
			setAndRenderCameraState(cam);
		}
	}
	
	private class RotateState implements State {

		@Override
		public void execute(MouseEvent e) {
			int size[] = getRenderCanvasSize();
			double viewCenter[] = {	size[0]/2.0, size[1]/2.0};
		    
			double dx = e.getX() - viewCenter[0];
	        double dy = e.getY() - viewCenter[1];
					    
		    // The viewport is fixed to the whole canvas, so the denominators below reduce to the
		    // canvas width and height.
		    double vp[] = {0, 0, 1, 1};
		    double delta_elevation = -20.0 / ((vp[3] - vp[1]) * size[1]);
		    double delta_azimuth = -20.0 / ((vp[2] - vp[0]) * size[0]);
		    
		    // On an 800 px wide canvas with the pointer 100 px right of centre, rxf = 100 ×
		    // (-20/800) = -2.5 for every tick.
		    double rxf = dx * delta_azimuth;
		    double ryf = dy * delta_elevation;
		    
		    CameraStateInput cam = getCameraState();
		    cam.changeAzimuth(rxf);
		    cam.changeElevation(ryf);
		    
		    // Re-orthogonalizes view-up after the elevation change so it stays perpendicular to
		    // the view direction.
		    cam.orthogonalizeViewUp();
		    setAndRenderCameraState(cam);
		}
	}
	
	private class SpinState implements State {

		@Override
		public void execute(MouseEvent e) {
			int size[] = getRenderCanvasSize();
			double viewCenter[] = {	size[0]/2.0, size[1]/2.0};
			
			// yf is the vertical offset as a fraction of half the height, clamped to [-1, 1]
			// because asin is undefined outside that range and a pointer outside the canvas could
			// exceed it.
			double yf = (e.getY()-viewCenter[1]) / viewCenter[1];
			if( yf > 1.0 ) yf = 1.0;
			else if ( yf < -1.0 ) yf = -1.0;
		    
			// Pointer halfway between centre and bottom gives yf = 0.5 and asin(0.5) ≈ 0.524 rad
			// of roll per tick; at the centre the roll is zero.
			double newAngle = Math.asin(yf);
		    
			CameraStateInput cam = getCameraState();
			
			Vector3 viewDir = cam.getViewDir(true);
			viewDir.scaleLocal(-1.0);
			
			// Rolls view-up about the reversed view direction; position and focal point are
			// untouched, only the up vector turns.
			Quaternion q = new Quaternion().createQuaternionFromAxisAndAngle(viewDir, newAngle);
			Matrix4 mat = q.toMatrix(null);
			
			Vector3 result = mat.multiplyVector(cam.getViewUpAsVec(), null);
			result.normalizeLocal();
			cam.setViewUp(result);
			cam.orthogonalizeViewUp();
			
			setAndRenderCameraState(cam);
		}
	}
	
	private class PanState implements State {

		@Override
		public void execute(MouseEvent e) {
	        // Use the view center as the origin from which to pan
				
			 CameraStateInput cam = getCameraState();

	        Vector3 dop = cam.getFocalPointAsVec();
	        
	        // Screen depth of the focal point, so both points below are unprojected in the focal
	        // plane and the pan speed matches what is seen there.
	        double depth = getDrawableScene().projectWorldPtToScreenPixel(dop).z;
		    int size[] = getRenderCanvasSize();
		    
			// The y values are flipped with size[1] minus y, as for the pointer below; for the
			// centre this still gives half the height.
			Vector3 viewCenterWorld = getWorldPos(size[0]/2.0, size[1]-size[1]/2.0, depth);
			
			Vector3 pickPointWorld = getWorldPos(
													e.getX(), 
													size[1] - e.getY(), 
													depth
												 );
			
			// Only a tenth of the centre-to-pointer offset is applied per tick, so the scene
			// drifts toward the pointer instead of jumping.
			Vector3 translationVector = viewCenterWorld.sub(pickPointWorld, null).scale(0.1, null);
			
			// Position and focal point move by the same vector, so the view direction stays the
			// same.
			Vector3 p = cam.getPositionAsVec().add(translationVector,null);
			cam.setPosition(p);
			
			Vector3 f = cam.getFocalPointAsVec().add(translationVector,null);
			cam.setFocalPoint(f);
				    
		    setAndRenderCameraState(cam);
		}
		
	}
	
	/**
	 * Null when no interaction is running; the timer callback then does nothing.
	 */
	private State interactorState = null;
	private Timer animationTimer = null;
	/**
	 * Set only by mouse moves, so a press with no move after it leaves this null and the ticks do
	 * nothing.
	 */
	private MouseEvent lastMouseEvent;
	
	/**
	 * Constructor.
	 * @param ds Scene which is controlled by the interactor.
	 */
	public InteractorStyleJoystick(DrawableScene ds) {
		super(ds);
		// javax.swing.Timer fires actionPerformed on the event dispatch thread, the same thread as
		// the mouse handlers, so the fields are not shared across threads.
		animationTimer = new Timer(10, this);
	}

	@Override
	protected void buttonDown(MouseEvent e) 
	{	
		// Buttons other than the first three are ignored.
		switch( e.getButton() )
		{
			case MouseEvent.BUTTON1: 
				leftButtonDown(e);
				break;
			case MouseEvent.BUTTON2: 
				middleButtonDown(e);
				break;
			case MouseEvent.BUTTON3: 
				rightButtonDown(e);
				break;
		}

	}

	@Override
	protected void buttonUp(MouseEvent e) 
	{
		switch( e.getButton() )
		{
			case MouseEvent.BUTTON1: 
				leftButtonUp(e);
				break;
			case MouseEvent.BUTTON2: 
				middleButtonUp(e);
				break;
			case MouseEvent.BUTTON3: 
				rightButtonUp(e);
				break;
		}
	}
	
	@Override
	public void onMouseMove(MouseEvent e) 
	{	
		lastMouseEvent = e;
	}
	
	private void leftButtonDown(MouseEvent e)
	{
		// Shift+Ctrl dollies, Shift pans, Ctrl spins, and a plain left press rotates.
		if ( e.isShiftDown() ) 
		{
			if ( e.isControlDown() ) startState(new DollyState());
			else startState(new PanState());
		}
		else if ( e.isControlDown() ) startState(new SpinState());
	    else startState(new RotateState());
	}
	
	private void leftButtonUp(MouseEvent e)
	{
		// Stops whichever of the four states is active, since a left press can start any of them.
		if( interactorState != null )
		{
			if( interactorState.getClass() == DollyState.class ) stopState(DollyState.class);
			else if( interactorState.getClass() == PanState.class ) stopState(PanState.class);
			else if( interactorState.getClass() == SpinState.class ) stopState(SpinState.class);
			else if( interactorState.getClass() == RotateState.class ) stopState(RotateState.class);
		}
	}
	
	private void middleButtonDown(MouseEvent e)
	{
		startState(new PanState());
	}
	
	private void middleButtonUp(MouseEvent e)
	{
		stopState(PanState.class);
	}
	
	private void rightButtonDown(MouseEvent e)
	{
		startState(new DollyState());
	}
	
	private void rightButtonUp(MouseEvent e)
	{
		stopState(DollyState.class);
	}
	
	private void startState(State newState)
	{
		// A new press replaces any running state.
		interactorState = newState;
		
		getDrawableScene().getGenericInteractor().pauseMouseWheelHandling();
	    getDrawableScene().getGenericInteractor().getInteractionStartedObservable().notifyObservers();
	    animationTimer.start();
	}
	
	private void stopState(Class<?> stateClass)
	{
		// The state is cleared and the end notice sent only when the active state has the given
		// class; the timer is stopped in every case, even when interactorState stays set.
		if( interactorState != null && interactorState.getClass() == stateClass ) 
		{
			interactorState = null;
			
			getDrawableScene().getGenericInteractor().getInteractionEndedObservable().notifyObservers();
			getDrawableScene().getGenericInteractor().resumeMouseWheelHandling();
		}
		
		animationTimer.stop();
	}
	
	//-----------------------------------------------------------
	// ActionListener implementation
	//-----------------------------------------------------------

	public void actionPerformed(ActionEvent e) {
		
		// Skips ticks before the first mouse move and after the state is cleared.
		if( interactorState != null && lastMouseEvent != null )
			interactorState.execute(lastMouseEvent);
		
	}
}
