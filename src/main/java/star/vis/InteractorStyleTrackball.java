/*
 * Moves the camera by the difference between two consecutive mouse events while a button is held:
 * a press chooses one of four state objects (rotate, spin, pan, dolly/zoom) and stores the press
 * event. Each later move runs the state with the stored event and the new one, then stores the new
 * one, so each step handles only the last increment. Release clears the state and the stored
 * event, sends the interaction-ended notice and resumes mouse-wheel handling that the press
 * paused. There is no timer: nothing changes when the pointer rests.
 */
package star.vis;

import java.awt.event.MouseEvent;

import star.common.Matrix4;
import star.common.Quaternion;
import star.common.Vector3;
import star.vis.scenegraph.DrawableScene;

/**
 * The trackball interactor style manipulates the current camera based on the
 * difference between two mouse events. The mouse has four different states:
 * -) Rotate
 * -) Spin
 * -) Dolly/Zoom
 * -) Pan
 *
 * The states are toggled by button events. Mouse move events are processed
 * if the state is active
 *
 */
public class InteractorStyleTrackball extends InteractorStyle {
	
	private interface State {
		public void execute(MouseEvent oldEvent, MouseEvent newEvent);
	}
	
	private class DollyState implements State {

		public void execute(MouseEvent oldEvent, MouseEvent newEvent) 
		{
			int size[] = getRenderCanvasSize();
			double viewCenter[] = {	size[0]/2.0, size[1]/2.0};
			
			// Dragging up gives a positive dy and a factor above 1.
			double dy = oldEvent.getY() - newEvent.getY();

		    // On a 600 px tall canvas, a 30 px drag up gives dyf = 5 × 30 / 300 = 0.5, so the
		    // factor is 1.1^0.5 ≈ 1.049.
		    double dyf = 5 * dy / viewCenter[1];
		    
		    CameraStateInput cam = getCameraState();
	        
	        if( cam.isPerspectiveProjection() ) 
	          cam.dolly(Math.pow(1.1, dyf));
	        else 
	          cam.zoom(Math.pow(1.1, dyf));
	
		    setAndRenderCameraState(cam);
		}
	}
	
	private class RotateState implements State {

		public void execute(MouseEvent oldEvent, MouseEvent newEvent) 
		{
			int size[] = getRenderCanvasSize();
			double viewCenter[] = {	size[0]/2.0, size[1]/2.0};
		    
			double dx = newEvent.getX() - oldEvent.getX();
		    double dy = newEvent.getY() - oldEvent.getY();
		    
		    double delta_elevation = -20.0 / size[1];
		    double delta_azimuth = -20.0 / size[0];
		    
		    // Dragging 8 px right on an 800 px wide canvas gives rxf = 8 × (-20/800) × 10 = -2.0;
		    // the step scales with the drag, not with the distance from the centre.
		    double rxf = dx * delta_azimuth * motionFactor;
		    double ryf = dy * delta_elevation * motionFactor;
		    
		    CameraStateInput cam = getCameraState();
		    cam.changeAzimuth(rxf);
		    cam.changeElevation(ryf);
		    
		    cam.orthogonalizeViewUp();
		    setAndRenderCameraState(cam);
		}
	}
	
	private class SpinState implements State {

		public void execute(MouseEvent oldEvent, MouseEvent newEvent) 
		{
			int size[] = getRenderCanvasSize();
			double viewCenter[] = {	size[0]/2.0, size[1]/2.0};
			
		    // The spin angle is the change in the pointer's polar angle around the canvas centre;
		    // where atan2 wraps at ±π the difference jumps by 2π, which gives the same rotation.
		    double newAngle = Math.atan2(newEvent.getY()-viewCenter[1],
		                            newEvent.getX()-viewCenter[0]);
		    
		    double oldAngle = Math.atan2(oldEvent.getY()-viewCenter[1],
		                            oldEvent.getX()-viewCenter[0]);
		    
		    CameraStateInput cam = getCameraState();
			
			Vector3 viewDir = cam.getViewDir(true);
			viewDir.scaleLocal(-1.0);
			
			// Rolls view-up about the reversed view direction by that angle; position and focal
			// point stay.
			Quaternion q = new Quaternion().createQuaternionFromAxisAndAngle(viewDir, newAngle - oldAngle);
			Matrix4 mat = q.toMatrix(null);
			
			Vector3 result = mat.multiplyVector(cam.getViewUpAsVec(), null);
			result.normalizeLocal();
			cam.setViewUp(result);
			cam.orthogonalizeViewUp();
			
		    setAndRenderCameraState(cam);
		}
	}
	
	private class PanState implements State {

		public void execute(MouseEvent oldEvent, MouseEvent newEvent) 
		{
			CameraStateInput cam = getCameraState();

	        Vector3 dop = cam.getFocalPointAsVec();
	        
	        // Both pointer positions are unprojected at the focal point's screen depth, so a drag
	        // moves the focal plane exactly with the pointer.
	        double depth = getDrawableScene().projectWorldPtToScreenPixel(dop).z;
		    int size[] = getRenderCanvasSize();
		    
			Vector3 prevPickPointWorld = getWorldPos(
								oldEvent.getX(), 
								size[1] - oldEvent.getY(), 
								depth
								);
			
			Vector3 pickPointWorld = getWorldPos(
								newEvent.getX(), 
								size[1] - newEvent.getY(), 
								depth
								);
			
			// Old minus new pick point: moving the camera opposite to the drag makes the scene
			// follow the pointer.
			Vector3 translationVector = prevPickPointWorld.sub(pickPointWorld,null);
			
			Vector3 p = cam.getPositionAsVec().add(translationVector,null);
			cam.setPosition(p);
			
			Vector3 f = cam.getFocalPointAsVec().add(translationVector,null);
			cam.setFocalPoint(f);
	        
			setAndRenderCameraState(cam);
		}
		
	}
	
	private State interactorState = null;
	/**
	 * Speeds up rotation tenfold; only RotateState uses it.
	 */
	private final double motionFactor = 10.0;
	/**
	 * Previous event of the drag; null between drags, which blocks onMouseMove.
	 */
	private MouseEvent lastMouseEvent;
	
	/**
	 * Constructor.
	 * @param ds Scene which is controlled by the interactor.
	 */
	public InteractorStyleTrackball(DrawableScene ds) {
		super(ds);
	}

	@Override
	protected void buttonDown(MouseEvent e) 
	{	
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
		
		// Stored after the state is chosen, so the first move measures its delta from the press
		// point.
		lastMouseEvent = e;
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
		
		// Cleared so moves after release, or before the next press, change nothing.
		lastMouseEvent = null;
	}
	
	@Override
	public void onMouseMove(MouseEvent e) 
	{	
		if( interactorState != null && (lastMouseEvent != null) && (e != null) )
		{
			interactorState.execute(lastMouseEvent, e);
			// The new event becomes the base for the next increment, so deltas do not pile up.
			lastMouseEvent = e;
		}
	}
	
	private void leftButtonDown(MouseEvent e)
	{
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
		interactorState = newState;
		
		getDrawableScene().getGenericInteractor().pauseMouseWheelHandling();
	    getDrawableScene().getGenericInteractor().getInteractionStartedObservable().notifyObservers();
	}
	
	private void stopState(Class<?> stateClass)
	{
		// Releasing a button ends the state only if that button's state is active, e.g. releasing
		// the right button during a left-drag rotate leaves the rotate running.
		if( interactorState != null && interactorState.getClass() == stateClass ) 
		{
			interactorState = null;
			
			getDrawableScene().getGenericInteractor().getInteractionEndedObservable().notifyObservers();
			getDrawableScene().getGenericInteractor().resumeMouseWheelHandling();
		}
	}
}
