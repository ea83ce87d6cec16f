/*
 * Shows task content as HTML inside a panel and turns clicks on staraction links into commands
 * sent to registered TaskContentListener objects. setContent calls the subclass's reloadContent
 * when the new content has a non-null value, and otherwise clears the pane. A JXLayer with a
 * lockable UI wraps the HTML pane, so while commands run the view is locked and an animated busy
 * indicator is drawn. The view is unlocked after every listener has returned, but only if the
 * panel is still enabled. Mouse listeners are added to both the panel and the inner pane.
 */
package star.assistant.ui;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Ellipse2D;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.ext.LockableUI;
import org.jdesktop.swingx.painter.BusyPainter;

import star.assistant.Content;
import star.assistant.TaskContentListener;
import star.assistant.TaskContentLoader;
import star.base.neo.NeoErrorManager;
import star.vis.EdtUtils;

/**
 * A task content view that presents HTML content in a panel.
 * 
 * 
 * @param <T> The type of Content the view can display.
 */
public abstract class HTMLContentView<T extends Content< ? >> extends JPanel
		implements TaskContentView<T> {

	/** Logger for class */
	private static final Logger logger = Logger
			.getLogger(HTMLContentView.class.getName());

	/** Default HTML encoding */
	private static final String ENCODING = "UTF-8";

	/** The content */
	protected T content;

	/** The loader associated with this content */
	protected TaskContentLoader loader;

	/** The content view display */
	protected HTMLViewPane viewPane;

	/**
	 * Used by the constructor and by fireTaskContentEvent to block input and show the busy
	 * animation while commands run.
	 */
	private BusyPainterUI lockableUI;

	/**
	 * Constructs a new HTMLContentView.
	 */
	public HTMLContentView() {
		super();
		setLayout( new BorderLayout() );

		viewPane = new HTMLViewPane();

		// Listen for clicks on task actions
		viewPane.addHyperlinkListener( new TaskActionListener() );

		lockableUI = new BusyPainterUI();
		// Keeps the normal pointer while locked, so locking blocks input without changing the
		// cursor.
		lockableUI.setLockedCursor( Cursor.getDefaultCursor() );
		JXLayer< JComponent> l = new JXLayer< JComponent>( viewPane, lockableUI );
		l.setUI( lockableUI );
		// Starts unlocked so links are clickable until a command is fired.
		lockableUI.setLocked( false );
		add( l, BorderLayout.CENTER );
	}


	/**
	 * Lockable layer UI that adds a spinning busy indicator, which is drawn only while the layer
	 * is both locked and marked busy.
	 */
	private static class BusyPainterUI extends LockableUI
			implements ActionListener {
		private boolean isBusy;
		private BusyPainter busyPainter;

		private Timer timer;
		private int frameNumber;


		public BusyPainterUI() {
			super();
			busyPainter = new BusyPainter();
			busyPainter.setPointShape( new Ellipse2D.Double( 0, 0, 4, 4 ) );
			busyPainter
					.setTrajectory( new Ellipse2D.Double( 0, 0, 20, 20 ) );
			busyPainter.setPaintCentered( true );
			// While running, fires actionPerformed every 100 ms to advance the animation by one
			// frame.
			timer = new Timer( 100, this );
		}

		@Override
		protected void paintLayer(Graphics2D g2,
				JXLayer< ? extends JComponent> l) {
			super.paintLayer( g2, l );
			// Being locked alone paints only the base lock effect; the spinner also needs the busy
			// flag.
			if ( isLocked() && isBusy() )
				busyPainter.paint( g2, l, l.getWidth(), l.getHeight() );
		}

		public void setBusy(boolean isBusy) {
			// The timer is started or stopped only when the state changes, so repeated calls with
			// the same value leave it alone.
			if ( isBusy != isBusy() ) {
				if ( isBusy )
					timer.start();
				else
					timer.stop();
			}
			this.isBusy = isBusy;

			firePropertyChange( "busy", !isBusy, isBusy );
		}

		public boolean isBusy() {
			return isBusy;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Cycles through frames 0 to 7; for example, frame 7 plus one wraps to 0. setDirty
			// then marks the layer for repainting with the new frame.
			frameNumber = (frameNumber + 1) % 8;
			busyPainter.setFrame( frameNumber );
			setDirty( true );
		}
	}



	/** Overridden method */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled( enabled );
		// The enabled state also decides whether the lock is lifted after a command finishes.
		viewPane.setEnabled( enabled );
	}

	/** Overridden method */
	@Override
	public void setContentLoader(TaskContentLoader loader) {
		this.loader = loader;
	}


	/** Overridden method */
	@Override
	public void setContent(T newContent) {
		this.content = newContent;
		// Null content or a null value clears the pane instead of reloading, so reloadContent can
		// rely on content.getValue() being non-null.
		if ( content != null && content.getValue() != null ) {
			reloadContent();
		} else {
			viewPane.setText( "", null );
		}
	}

	/**
	 * Reload the content into the display.
	 */
	protected abstract void reloadContent();

	/** Overridden method */
	@Override
	public JComponent getComponent() {
		return this;
	}

	/**
	 * Updates the document layout.
	 * 
	 * @param g The graphics context.
	 */
	public void doDocumentLayout(Graphics g) {
		viewPane.doDocumentLayout( g );
	}

	/** Overridden method */
	@Override
	public void addTaskContentListener(TaskContentListener listener) {
		// Uses the listener list inherited from JComponent, which fireTaskContentEvent reads.
		listenerList.add( TaskContentListener.class, listener );
	}

	/** Overridden method */
	@Override
	public void removeTaskContentListener(TaskContentListener listener) {
		listenerList.remove( TaskContentListener.class, listener );
	}


	/** Overridden method */
	@Override
	public void addMouseListener(MouseListener listener) {
		super.addMouseListener( listener );
		// The inner pane covers the panel, so the listener is added there too in order to receive
		// events over the HTML.
		viewPane.addMouseListener( listener );
	}

	/** Overridden method */
	@Override
	public void addMouseMotionListener(MouseMotionListener listener) {
		super.addMouseMotionListener( listener );
		viewPane.addMouseMotionListener( listener );
	}

	/** Overridden method */
	@Override
	public void addMouseWheelListener(MouseWheelListener listener) {
		super.addMouseWheelListener( listener );
		viewPane.addMouseWheelListener( listener );
	}

	/**
	 * Locks the view and starts the busy animation before handing the listener loop to
	 * EdtUtils.runAsync. If one listener throws, the error is logged and the remaining listeners
	 * still run.
	 */
	private void fireTaskContentEvent(final String command,
			final Properties arguments) {
		final String cmd = command;
		final Properties args = arguments;

		// Stop the mouse clicks
		lockableUI.setLocked( true );
		lockableUI.setBusy( true );
		EdtUtils.runAsync( new Runnable() {
			@Override
			public void run() {
				try {
					for ( TaskContentListener l : listenerList.getListeners(
							TaskContentListener.class ) ) {
						try {
							l.executeCmd( cmd, args );
						} catch ( Exception e ) {
							logger.log( NeoErrorManager.WARNING,
									"A problem occurred while executing "
											+ "command: " + cmd,
									e );
						}
					}
				} catch ( Exception e ) {
					logger.log( NeoErrorManager.WARNING,
							"Exception while waiting for actions to "
									+ "complete.",
							e );
				} finally {
					// Runs in finally, so the busy flag is always cleared even if the loop throws.
					// The layer stays locked if the view was disabled in the meantime.
					EdtUtils.invokeLater( new Runnable() {
						@Override
						public void run() {
							lockableUI.setBusy( false );
							if ( isEnabled() )
								lockableUI.setLocked( false );
						}
					} );
				}
			}
		} );
	}

	private class TaskActionListener implements HyperlinkListener {

		@Override
		public void hyperlinkUpdate(HyperlinkEvent evt) {
			// Only activated links act; hover enter and exit events are ignored.
			if ( evt.getEventType() != HyperlinkEvent.EventType.ACTIVATED )
				return;

			String description = evt.getDescription();
			URI uri;
			try {
				uri = new URI( description );
			} catch ( URISyntaxException e1 ) {
				logger.log( NeoErrorManager.WARNING,
						"Malformed action URL.", e1 );
				return;
			}

			// Links with any other scheme are ignored. For example,
			// staraction:openFile#name=a%20b&flag gives the command openFile with properties
			// name="a b" and flag="".
			if ( "staraction".equals( uri.getScheme() ) ) {
				String command = uri.getSchemeSpecificPart();

				// Stays null when the link has no fragment, so listeners may receive null
				// arguments.
				Properties p = null;

				// The raw fragment is split before decoding, so an encoded %26 or %3D inside a
				// name or value does not act as a separator.
				String frag = uri.getRawFragment();
				if ( frag != null ) {
					p = new Properties();

					String[] s = frag.split( "&" );
					for ( int i = 0; i < s.length; ++i ) {
						// The limit of 2 keeps any later '=' as part of the value.
						String[] nv = s[i].split( "=", 2 );
						try {
							// Un-escape keys and values
							String name = URLDecoder.decode( nv[0], ENCODING );
							String val = nv.length > 1
									? URLDecoder.decode( nv[1], ENCODING )
									: "";
							// A repeated name keeps its last value.
							p.put( name, val );
						} catch ( UnsupportedEncodingException e ) {
							// Should never happen as we require UTF-8
						}
					}
				}

				fireTaskContentEvent( command, p );
			}
		}
	}


	/** Overridden method */
	@Override
	public void setExtraInformationMode(boolean on) {
		viewPane.setExtraInformationVisible( on );
	}

	/** Overridden method */
	@Override
	public boolean getExtraInformationMode() {
		return viewPane.getExtraInformationVisible();
	}

}
