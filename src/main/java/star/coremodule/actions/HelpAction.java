package star.coremodule.actions;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import javax.swing.KeyStroke;

import org.openide.ErrorManager;
import org.openide.util.HelpCtx;

import star.base.neo.ClientVersion;
import star.coremodule.services.HtmlBrowser;
import star.locale.annotation.StarAction;

/**
 * A star-product custom help action that shows help topics in the HTML
 * browser.
 */
@StarAction(display = "Help")
public class HelpAction extends LocalizedCallableSystemAction {

	/*
	 * =========================================================================
	 * Public Constants
	 * =========================================================================
	 */

	public static final String HELP_KEY = "help";

	/*
	 * =========================================================================
	 * Private Constants
	 * =========================================================================
	 */

	private final static String DefaultTopic = "defaultPage";

	/*
	 * =========================================================================
	 * Constructors
	 * =========================================================================
	 */

	/**
	 * Default constructor
	 */

	public HelpAction() {
		super();
	}

	protected boolean asynchronous() {
		return false;
	}

	public HelpCtx getHelpCtx() {
		return new HelpCtx(getClass());
	}

	protected String iconResource() {
		return "star/coremodule/icons/help.png";
	}

	public void initialize() {
		super.initialize();

		// Load our local help page on the F1 key.
		putProperty("AcceleratorKey", KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		// A key event dispatcher sees key events before the focused component does, so F1 is
		// handled wherever focus is.
		KeyboardFocusManager.getCurrentKeyboardFocusManager()
		.addKeyEventDispatcher(this::dispatchHelpKeyEvent);
	}

	/**
	 * Returns true only for a key press that matches the accelerator and has a help context for
	 * its source. The event is then consumed so no other handler acts on it. Returning false lets
	 * normal dispatch continue.
	 */
	private boolean dispatchHelpKeyEvent(KeyEvent e) {
		if (e.getID() == KeyEvent.KEY_PRESSED) {
			// The accelerator is read on every press, so changing the "AcceleratorKey" property
			// changes the help key. Modifiers must match exactly: Shift+F1 does not match plain
			// F1.
			KeyStroke acceleratorKey = (KeyStroke)getProperty("AcceleratorKey");
			if (acceleratorKey.getKeyCode() == e.getKeyCode()
					&&
					acceleratorKey.getModifiers() == e.getModifiers()) {
				HelpCtx helpCtx = HelpCtx.findHelp(e.getSource());
				if (helpCtx != null) {
					displayHelpTopic(helpCtx.getHelpID());
					e.consume();
					return true;
				}
			}
		}

		return false;
	}

	public void performAction() {
		// The topic falls back to the default help unless the last key press recorded by
		// WindowActivatedDetector was F1 or Help.
		displayHelpTopic(findHelpCtx().getHelpID());
	}

	/**
	 * Shows the help page for the given topic.
	 * 
	 * @param topic
	 *            the help topic id
	 */
	public static void displayHelpTopic(String topic) {
		try {
			// The generic default help id maps to the local default page. A null topic throws here
			// and is reported by the catch below.
			if (topic.equals(HelpCtx.DEFAULT_HELP.getHelpID()))
				topic = DefaultTopic;
			HelpUrlResolver urlResolver = new HelpUrlResolver();
			String helpUrlString = urlResolver.getUrl(HelpUrlType.Topic, topic);
			HtmlBrowser.getSingleton().showURL(helpUrlString);
		} catch (Exception e) {
			// Failures in resolving or showing the URL are reported, never thrown to the caller.
			ErrorManager.getDefault().notify(e);
		}
	}

	/**
	 * Shows the help page for the given topic, scrolled to the given anchor of that page.
	 * 
	 * @param topic
	 *            the help topic id
	 * @param anchor
	 *            the anchor within the topic's page
	 */
	public static void displayHelpTopic(String topic, String anchor) {
		try {
			String helpUrlString = new HelpUrlResolver().getUrl(HelpUrlType.Topic, topic);
			HtmlBrowser.getSingleton().showURL(helpUrlString + "#" + anchor);
		} catch (Exception e) {
			ErrorManager.getDefault().notify(e);
		}
	}

	/**
	 * Shows a file of the documentation folder (the "doc" folder beside the installation
	 * area), looked up in the current language's folder, then the English one, then the folder
	 * itself.
	 * 
	 * @param fileName
	 *            the name of the file
	 */
	public static void displayHelpFile(String fileName) {
		try {
			Path doc = Path.of(System.getProperty("star.home")).getParent().resolve("doc");
			for (Path dir : new Path[] { doc.resolve(Locale.getDefault().getLanguage()),
					doc.resolve(Locale.ENGLISH.getLanguage()), doc }) {
				Path file = dir.resolve(fileName);
				if (Files.isRegularFile(file)) {
					HtmlBrowser.getSingleton().showURL(file.toUri().toString());
					return;
				}
			}
			throw new FileNotFoundException(doc.resolve(fileName).toString());
		} catch (Exception e) {
			ErrorManager.getDefault().notify(e);
		}
	}

	/**
	 * The version of the installed package, as its release notes give it, or null when it is not
	 * known.
	 */
	public static String getPackageVersionString() {
		return ClientVersion.getVersion();
	}

	/**
	 * Displays the default Help HTML Page
	 */
	public static void displayHelpUrl() {
		displayHelpTopic(DefaultTopic);
	}

	/**
	 * Recorder of current help key action
	 */
	public static class WindowActivatedDetector implements AWTEventListener {
		private static WeakReference currentWindowRef;
		private static boolean helpKeyAction = false;
		private static Object currentComponent;

		
		private static WindowActivatedDetector detector = null;

		public static synchronized void install() {
			// Repeated install calls register only one listener.
			if (detector == null) {
				detector = new WindowActivatedDetector();
				long eventMask = AWTEvent.WINDOW_EVENT_MASK | AWTEvent.KEY_EVENT_MASK
						| AWTEvent.MOUSE_EVENT_MASK;
				Toolkit.getDefaultToolkit()
				.addAWTEventListener(detector, eventMask);

			}
		}

		public static synchronized void uninstall() {
			if (detector != null) {
				Toolkit.getDefaultToolkit().removeAWTEventListener(detector);
				detector = null;
			}
		}

		static synchronized Window getCurrentActivatedWindow() {
			if (currentWindowRef != null)
				return (Window) currentWindowRef.get();
			else
				return null;
		}

		static boolean isHelpKeyAction() {
			return helpKeyAction;
		}

		static Component getCurrentComponent() {
			// Reading the component clears the help-key flag, so one F1 press serves one lookup
			// only.
			helpKeyAction = false;
			if (currentComponent instanceof Component)
				return (Component) currentComponent;
			else
				return null;
		}

		private static synchronized void setCurrentActivatedWindow(Window w) {
			// The weak reference lets a closed window be collected while it is still recorded.
			currentWindowRef = new WeakReference(w);
		}

		public void eventDispatched(AWTEvent ev) {
			if (ev.getID() == MouseEvent.MOUSE_ENTERED) {
				// While the help-key flag is set, the component recorded at the time of the press
				// is kept.
				if (!helpKeyAction) {
					currentComponent = ((MouseEvent) ev).getSource();
				}
			} else if (ev.getID() == KeyEvent.KEY_PRESSED) {
				// Any other key press clears the flag.
				helpKeyAction = ((KeyEvent) ev).getKeyCode() == KeyEvent.VK_F1 ||
						((KeyEvent) ev).getKeyCode() == KeyEvent.VK_HELP;
			} else if (ev.getID() == WindowEvent.WINDOW_ACTIVATED) {
				setCurrentActivatedWindow(((WindowEvent) ev).getWindow());
			}
		}
	}

	private static HelpCtx findHelpCtx() {
		// Read the flag before getCurrentComponent, because that call resets it.
		boolean isHelpKey = WindowActivatedDetector.isHelpKeyAction();
		Window activatedWindow = WindowActivatedDetector.getCurrentActivatedWindow();
		Component component = WindowActivatedDetector.getCurrentComponent();
		if (!isHelpKey)
			return HelpCtx.DEFAULT_HELP;
		// With no component under the mouse, the focus owner inside the activated window is used.
		if ((component == null) && (activatedWindow != null))
			component = findFocusOwner(activatedWindow);
		return HelpCtx.findHelp(component);
	}

	/**
	 * Returns the focus owner if it lies within the given component, otherwise
	 * <code>null</code>.
	 */
	static Component findFocusOwner(Component c) {
		Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager()
				.getFocusOwner();

		Component temp = focusOwner;
		while (temp != null) {
			// if focusOwner is a child of our component then return the focus owner
			if (temp == c)
				return focusOwner;

			// Stop at a Window, because a dialog's parent is its owner window and would otherwise
			// match.
			temp = (temp instanceof Window) ? null : temp.getParent();
		}

		return null;
	}
}
