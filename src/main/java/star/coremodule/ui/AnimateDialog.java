/*
 * Non-modal dialog that moves a plane section part through the geometry, either one step forward
 * or back, or back and forth until stopped. Each button starts a new thread. The worker finds the
 * range of signed distances from the plane's current origin to the corners of the bounding box of
 * the part's input data sources. It then calls push and waits on the panel's monitor until
 * PushListener sees a "pushComplete" property change. The _sweeping flag lets only one worker run
 * at a time. Setting _shouldStop, from the stop button or on close, ends a sweep after its current
 * push.
 */
package star.coremodule.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JPanel;

import star.base.neo.NeoActionListener;
import star.common.DataSource;
import star.common.Part;
import star.common.Representation;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.vis.PlaneSection;
import star.vis.Scene;

@StarDialog( title = "Animate Part" )

///////////////////////////////////////////////////////////////////////////////
/// \class AnimateDialog
/// \brief Dialog to animate a plane section
/////////////////////////////////////////////////////////////////////////////// 
public class AnimateDialog extends CloseDialog  {
	
	/**
	 * Built on the first request by getContent and reused for every later request.
	 */
	private AnimatePanel _content = null;
	private Scene _scene = null;
	private Part _part = null;
	/**
	 * Volatile because both the worker threads started by the buttons and the Swing thread read
	 * and write them. _sweeping lets only one step or sweep run at a time, and _shouldStop ends a
	 * sweep.
	 */
	private volatile boolean _sweeping = false;
	private volatile boolean _shouldStop = false;


	/**
	 * Constructor
	 */
	public AnimateDialog(Part p, Scene s) {
		super();
		_part = p;
		_scene = s;
		
	}
	
	@Override
	protected boolean isModal() 
	{
		// Not modal, so other windows stay usable while the dialog is open during a sweep.
		return false;
	}
	

	@Override
	protected Component getContent(SimulationProcessObject simDataObj) 
	{
		if( null == _content )
			_content = new AnimatePanel();
		
		//every time
		_content.update(simDataObj);
		return _content;
	}
	
	@Override
	protected void onClose()
	{
		// A running sweep sees this only after its current push completes, and a single step
		// ignores it.
		_shouldStop=true;
	}

	@StarField("Sweep") 
	private static final String SWEEP_LABEL = Localizer.getField( "SWEEP_LABEL" );
	@StarField("Step+") 
	private static final String STEP_PLUS_LABEL = Localizer.getField( "STEP_PLUS_LABEL" );
	@StarField("Step-") 
	private static final String STEP_MINUS_LABEL = Localizer.getField( "STEP_MINUS_LABEL" );
	@StarField("Stop Sweep") 
	private static final String STOP_SWEEP_LABEL = Localizer.getField( "STOP_SWEEP_LABEL" );

	
	///////////////////////////////////////////////////////////////////////////////
	/// \class AnimatePanel
	/// \brief private panel used by the dialog.
	///
	/// steps the plane section forward or backward, or sweeps it until stopped
	///////////////////////////////////////////////////////////////////////////////
	
	private class AnimatePanel extends JPanel 
	{

		private JButton sweepBtn,stopBtn,stepf,stepb;
		private PushListener _pushListener = new PushListener();
		private boolean _waiting=false;

		public AnimatePanel (){
			
			sweepBtn = new JButton(SWEEP_LABEL);
			sweepBtn.addActionListener( new NeoActionListener () {
				@Override
				protected void executeSpecific( ActionEvent e ) {
					// Each press runs the work on a new thread, because the worker blocks until
					// the push completes.
					Thread t = new Thread(){
						@Override
						public void run(){
							sweepSection();
						}
					};
					t.start();
				}
			});
			stepf = new JButton(STEP_PLUS_LABEL);
			stepf.addActionListener( new NeoActionListener () {
				@Override
				protected void executeSpecific( ActionEvent e ) {
					Thread t = new Thread(){
						@Override
						public void run(){
							pushSection( 1 );
						}
					};
					t.start();
				}
			});
			stepb = new JButton(STEP_MINUS_LABEL);
			stepb.addActionListener( new NeoActionListener () {
				@Override
				protected void executeSpecific( ActionEvent e ) {
					Thread t = new Thread(){
						@Override
						public void run(){
							pushSection( -1 );
						}
					};
					t.start();
				}
			});

			stopBtn = new JButton(STOP_SWEEP_LABEL);
			stopBtn.addActionListener( new NeoActionListener () {
				@Override
				protected void executeSpecific( ActionEvent e ) {
					// Same effect as closing the dialog: the sweep loop exits after its current
					// push.
					_shouldStop=true;
				}
			});

			add( stepf );
			add( stepb );
			add( sweepBtn );
			add( stopBtn );
			}

		/**
		* return the bounds of all sources as 
		* 6-vector { xmin,xmax,ymin,ymax,zmin,zmax }
		*/
		private double[] getSourcesBounds( Collection sources )
		{
			// Starts with inverted extremes so the first real bounds replace them. If no source
			// returns bounds, the result stays at {MAX, -MAX, ...}. Example: x ranges [0,1] and
			// [-2,0.5] combine to [-2,1].
			double[] ret = { Double.MAX_VALUE,-Double.MAX_VALUE,Double.MAX_VALUE,-Double.MAX_VALUE,Double.MAX_VALUE,-Double.MAX_VALUE };
			Iterator it = sources.iterator();
			while(it.hasNext() )
			{
				DataSource ds = (DataSource)it.next();
				double[] bounds = ds.getRegionBounds();
				if( bounds==null )
					bounds = ds.getRegionBounds();
				if( bounds !=null )
				{	
					//combine results
					for( int i = 0 ; i < 3 ; i++ )
					{
						// Even indices hold the minimum and odd indices the maximum of the same
						// axis.
						int j=2*i;
						ret[j]   = bounds[j]   < ret[j]   ? bounds[j]   : ret[j];
						ret[j+1] = bounds[j+1] > ret[j+1] ? bounds[j+1] : ret[j+1];
					}
				}
			}

			return ret;
		}

		//return the signed distance from a point to the plane
		private double DistanceToPlane( double[] x, double[] n, double[] origin )
		{
			// Dot product of n with x minus origin, which is a true distance only when n has unit
			// length. Example: n=(0,0,1), origin=(0,0,2) and x=(1,1,5) give 3.
			return n[0]*(x[0]-origin[0]) + n[1]*(x[1]-origin[1]) + n[2]*(x[2]-origin[2]);
		}

		//compute the min & max signed distance to represent
		//min and max translation to completely sweep the domain
		private double[] getPlaneBounceRange( double[] normal, double[] origin )
		{
		    // Stays {0,0} when there is no default Fv representation.
		    double ret[] = {0.,0.};

		    //get the sources
		    Representation rep = _scene.getSimulation().getRepresentationManager().getDefaultFvRepresentation();
		    _shouldStop=false;
		    if( rep !=null )
		    {
			    Collection srcs= _part.getInputDataSources(rep);
				if(_scene !=null){ 
					
					
					// obtain the bounds of the sources
					{	
						double[] b= getSourcesBounds( srcs );
						// These are the eight corners of the combined bounding box, since the
						// extreme signed distances of a box from a plane lie at its corners.
						double[][] pts = 	{
											{b[0],b[2],b[4]},
											{b[1],b[2],b[4]},
											{b[0],b[3],b[4]},
											{b[0],b[3],b[5]},
											{b[1],b[3],b[4]},
											{b[1],b[3],b[5]},
											{b[0],b[2],b[5]},
											{b[1],b[2],b[5]}
											};
						double dmin=Double.MAX_VALUE;
						double dmax=0.-Double.MAX_VALUE;

						//planeorigin.
						double p =  DistanceToPlane( origin,normal, origin );


						// Example: origin at z=2, normal (0,0,1) and a box spanning z from 0 to 10
						// give the range [-2, 8].
						for( int i=0;i<8;i++)
						{
							double dist = DistanceToPlane( pts[i], normal, origin );
							if( dist < dmin)
							    dmin = dist;
							if(dist > dmax)
							    dmax = dist;
						}

						ret[0]=dmin;
						ret[1]=dmax;

					}
				}
			}
			return ret;
		}// getPlaneBounceRange( )

		
		private void sweepSection() {
			
			if( _part == null )
				return;
			
			if( !(_part instanceof PlaneSection) )
				return;
			
			// Check-and-set under the panel's monitor, so two quick presses cannot start two
			// workers; the later one returns without pushing.
			synchronized (this) {
				if (_sweeping)
					return;
				
				_sweeping = true;
			}
			
			PlaneSection ps = (PlaneSection) _part;

			
			//register to get notification of push complete
			ps.addPropertyChangeListener( _pushListener );
			
			// The range is measured from the plane's position when the sweep starts, which matches
			// firstOrigin below.
			double[] bouncerange = getPlaneBounceRange( ps.getOrientation().toDoubleArray(), ps.getOrigin().toDoubleArray() ); 
			int nintervals=100;
			
			// Each push moves one twentieth of the range, so a range of [-2, 8] gives a delta of
			// 0.5.
			double delta = (bouncerange[1]-bouncerange[0])/20.0;
			double[] firstOrigin = ps.getOrigin().toDoubleArray(); 
			double[] n = ps.getOrientation().toDoubleArray();

			//loop until stopped
			while( true )
			{
				
				//get current origin and its distance from the first origin
				double[] ori = ps.getOrigin().toDoubleArray();
				double dist = DistanceToPlane( ori, n, firstOrigin );

				// The bounds test runs before each push, so the plane passes an end by up to one
				// step before delta flips and it heads back.
				if( dist > bouncerange[1] || dist < bouncerange[0] ) delta =-delta;

				//block until complete.
				_waiting = true;
				// Because _waiting is set before this call, a completion that arrives before the
				// wait below still clears it, and the loop does not wait for a notify that already
				// happened.
				ps.push (delta);
				
				synchronized (this) {
					while (_waiting) {
						try {
							// The timeout only rechecks the flag, and the loop exits only once
							// PushListener clears _waiting.
							this.wait(20000);
						} catch (InterruptedException e) {
						}
					}
				}
				
				if (_shouldStop)
					break;
				
			}
			// Cleared before the listener is removed. A stop request leaves _shouldStop set until
			// the next range computation resets it.
			_sweeping = false;
			
			ps.removePropertyChangeListener( _pushListener );
		}//sweep_section

		private void pushSection( int dir ) {
			
			if( _part == null )
				return;
			
			if( !(_part instanceof PlaneSection) )
				return;
			
			synchronized (this) {
				if (_sweeping)
					return;
				
				_sweeping = true;
			}
			
			PlaneSection ps = (PlaneSection) _part;
	
			
			//register to get notification of push complete
			ps.addPropertyChangeListener( _pushListener );
			
			double[] bouncerange = getPlaneBounceRange( ps.getOrientation().toDoubleArray(), ps.getOrigin().toDoubleArray() ); 
			int nintervals=20;
			
			// Same step size as a sweep, one twentieth of the range, signed by dir: +1 for Step+
			// and -1 for Step-.
			double delta = (bouncerange[1]-bouncerange[0])/(double)nintervals;
			double[] firstOrigin = ps.getOrigin().toDoubleArray(); 
			double[] n = ps.getOrientation().toDoubleArray();


			{
				
				//get current origin and its distance from the first origin
				double[] ori = ps.getOrigin().toDoubleArray();
				double dist = DistanceToPlane( ori, n, firstOrigin );

				// firstOrigin and ori are read one after the other, so dist is normally zero. The
				// sign then flips only when the plane lies outside the box, where the whole range
				// is on one side of zero.
				if( dist > bouncerange[1] || dist < bouncerange[0] ) delta =-delta;

				//block until complete.
				_waiting = true;
				ps.push (delta*dir);
				
				synchronized (this) {
					while (_waiting) {
						try {
							this.wait(20000);
						} catch (InterruptedException e) {
						}
					}
				}
				

			}
			_sweeping = false;
			
			ps.removePropertyChangeListener( _pushListener );
		}//pushSection

		
	 
		public void update(SimulationProcessObject simDataObj) {

		}
	
		
		private class PushListener implements PropertyChangeListener 
		{
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				//registered only for this event but be paranoid
				if ("pushComplete".equals(evt.getPropertyName())) {					
					// Clears the flag first, then notifies under the same monitor the workers wait
					// on. notify wakes one thread, and the _sweeping guard allows only one waiting
					// worker.
					_waiting = false;
					synchronized ( AnimatePanel.this ) {
						AnimatePanel.this.notify();
					}

				}
				
			}
		}
	}// AnimatePanel
	
	
}
