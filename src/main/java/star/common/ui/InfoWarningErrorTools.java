package star.common.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.UIManager;

import org.netbeans.core.NbErrorManager;
import org.netbeans.core.io.ui.IOWindow;
import org.netbeans.core.windows.view.ui.MainWindow;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.NotificationType;
import org.openide.awt.TypedNotificationDisplayer;
import org.openide.nodes.Node;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoProperty;
import star.base.query.FromQuerySelectorDescriptor;
import star.base.query.Query;
import star.base.query.QueryPredicate;
import star.base.query.TypeOperator;
import star.base.query.TypePredicate;
import star.common.RootObject;
import star.common.StarSettings;
import star.coremodule.RootProcessObject;
import star.coremodule.objectselector.FilterModelSupport;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectorItemCollection;
import star.coremodule.objectselector.SelectorUtils;
import star.coremodule.ui.RootObjectView;
import star.vis.EdtUtils;

/**
 * This class contains the logic and functionality to control the optional posting of informational, warning and 
 * error notifications as BalloonTips in the NetBeans GUI.
 */
@Internal
public final class InfoWarningErrorTools {
    
    private static final String CR_REGEX = "\\r\\n|\\r|\\n";
    private static final int LONG_MESSAGE = 100;
    public static final int DEFAULT_TIMEOUT_MILLIS = 3000;

    private static int count = 0;
    private static final int MAX_COUNT = 5;
    /** Hashmap used to prevent reposting duplicate error notices */
    private static final Map<Integer, String> messageMap = new HashMap<Integer, String>();
    private static final String JAVA_LANG = "java.lang.";

    /** If true, then info|warning|error bubbles may be presented */
    private static boolean enabled = StarSettings.getSingleton().isShowInfoWarningError();

    /** Time stamp of the most recent info|warning|error posted */
    private static Date newestTimeStamp = null;
        
    /**
     * Bubbles appear only when both the user setting and the bubble-support flag are on.
     */
    @Internal
    public static boolean isEnabled() {
        return enabled && supportBubbles;
    }
    
    public static void setSupportBubbles(boolean v) {
        supportBubbles = v;
        // The notification listener is installed only if none is set yet, so an existing click
        // listener is never replaced.
        if (isEnabled() && TypedNotificationDisplayer.getDefault().getMouseClickActionListener() == null) {
            RootProcessObject.setNotificationListener();
        }
    }

    /**
     * Set all notification icons as not dirty. This can be very useful during Simulation customize and properties,
     * where you often see the notification icon hovering where you are about to click.
     */
    @Internal
    public static void setAllIconTypesNotDirty() {
        for(NotificationType type : NotificationType.values()) {
            // ALL is left out; only the other notification types are passed to setDirty.
            if(type != NotificationType.ALL) {
                TypedNotificationDisplayer.getDefault().setDirty(type, false);
            }
        }
    }
    
    @Internal
    /**
     * Set the state of the enable flag.
     * @param enable The new desired state; if false, it means that no informational, warning or error bubbles will be 
     * posted; if true, the bubbles will be posted when a new info|warning|error is generated.
     */
    public static void setEnabled(boolean enable) {
        // The previous state is kept so that the listener is installed and replayed only on a
        // false-to-true change. Setting true twice does nothing more.
        boolean wasEnabled = enabled;
        enabled = enable;
        InfoWarningErrorTreeTableTab.getInstance().saveRestore(enable);
        if (!enabled) {
            // Disabling removes the click listener and clears every info/warning/error database,
            // so nothing stays pending while disabled.
            TypedNotificationDisplayer.getDefault().setMouseClickActionListener(null);
            InfoWarningErrorDataBaseFactory.removeAll();
        } else if (enabled && !wasEnabled) {
            RootProcessObject.setNotificationListener();
            if(TypedNotificationDisplayer.getDefault().getMouseClickActionListener() != null) {
                // The listener is fired with a null event here, so any listener installed must
                // accept a null ActionEvent.
                TypedNotificationDisplayer.getDefault().getMouseClickActionListener().actionPerformed(null);
            }
        }
    }
    
    @Internal
    public static void setVerboseStatusBarReporting(boolean verbose) {
        StarSettings.getSingleton().setVerboseStatusReporting(verbose);
    }
    
    /** Clears the map of recent messages */
    @Internal
    public static void clearMessageMap() {
        messageMap.clear();
    }
    
    /**
     * Post a BalloonTip in the GUI, if enabled.
     * 
     * @param r Info|warning|error message
     * @param level Severity level of r
     * @param delegateLevel NetBeans logging level of severity of r
     * @param delegateMessage Localized form of r
     * @return Did we post a BalloonTip?
     */
   @Internal
   public static boolean publishBubble(LogRecord r, Level level, Level delegateLevel, 
           String delegateMessage){

        // INFO is never bubbled; only USER_INFO and above can be.
        if (!isEnabled() || level == NeoErrorManager.INFO) {
            return false;
        }
        // With no active root object there is nowhere to attach a notice, so nothing is posted.
        if(InfoWarningErrorDataBaseFactory.getActiveRootObject() == null) {
            return false;
        }
       
        // Have to check these levels from most serious to least serious
        if (level.intValue() >= Level.SEVERE.intValue()) {
            // The incoming delegateLevel is overwritten in each branch. It keeps the caller's
            // value only when level is below USER_INFO.
            delegateLevel = Level.SEVERE;
        } else if (level.intValue() >= Level.WARNING.intValue()) {
            delegateLevel = Level.WARNING;
            // Handle fact USER WARNING = WARNING + 1
            if (level.intValue() == NeoErrorManager.USER_WARNING_SEVERITY) {
                // USER_WARNING goes straight to a WARNING bubble. It skips bubbleError, so an
                // attached throwable does not turn it into an ERROR.
                bubbleNotify(NotificationType.WARNING, r, delegateLevel, delegateMessage, delegateMessage);
                return true;
            }
        } else if (level.intValue() >= NeoErrorManager.USER_INFO.intValue()) {
            delegateLevel = NeoErrorManager.USER_INFO;
            if (delegateMessage == null) {
                delegateMessage = r.getMessage();
            }
            // USER_INFO falls back to the record's own message when no localized form is given.
            bubbleNotify(NotificationType.INFO, r, delegateLevel, delegateMessage, delegateMessage);
            return true;
        } 
        // Error?
        if (bubbleError(r, delegateMessage, delegateLevel)) {
            return true;
        }
        // SEVERE messages go below !!
        if (delegateLevel == Level.SEVERE) {
            bubbleNotify(NotificationType.ERROR, r, delegateLevel, delegateMessage, delegateMessage);
            return true;
        }
        // A plain WARNING without a throwable gets no bubble.
        return false;
    }
    
    /**
     * See if this is a new message or has it already been reported recently.
     * @param msg The message in question
     * @return true if this is a recent message
     */
    private static boolean isRecentMessage(String msg) {
        // A null message is never treated as recent and is not recorded.
        if(msg == null) {
            return false;
        }
        // A repeat is recorded again in a new slot, so a message that keeps recurring stays
        // recent. It is dropped only after five other posts overwrite all of its slots.
        if(messageMap.values().contains(msg)) {
            addToMessageMap(msg);
            return true;
        } else {
            addToMessageMap(msg);
            return false;
        }
    }
    
    /**
     * Add a message to the map of recent messages.
     * @param msg The message
     */
    private static void addToMessageMap(String msg) {
        // count cycles through 1..5, so the map never holds more than five entries. For example,
        // the 6th message goes under key 1 and replaces the 1st.
        count++;
        if (count > MAX_COUNT) {
            count = 1;
        }
        messageMap.put(new Integer(count), msg);
    }
    
    /**
     * bubbleNotify(): Common functionality to output a BalloonTip on the top right corner of the Desktop GUI. 
     * This is the primary method of the Information/Warning/Error system.
     * 
     * @param rootObject root object whose matching objects are selected when the source is clicked
     * @param notificationType INFO | WARNING | ERROR; determines icon to use.
     * @param detailsMessage localized long version of the message
     * @param detailsAction actionListener to be called when details are selected.
     * @param context class of the source objects; its name is added to the notification area
     */
    @Internal
    public static void bubbleNotify(RootObject rootObject, NotificationType notificationType,
            String detailsMessage, ActionListener detailsAction, Class<? extends ClientServerObject> context) {

        if (!isEnabled()) {
            return;
        }

        // Without a source class there is no name to show and no type to select, so nothing is
        // posted.
        if (context == null) {
            return;
        }

        final RootObject root = rootObject;
        final Class<? extends ClientServerObject> source = context;

        // Selects the nodes of all objects of the source type.
        ActionListener sourceAction = new ActionListener() {
            // On click, every object of the source type in root is looked up in the tree. Objects
            // that have no node in the view are skipped, and the rest are selected together.
            @Override
            public void actionPerformed(ActionEvent e) {
                // running in EDT here
                
                QueryPredicate predicate = new TypePredicate(TypeOperator.Is, source);
                Query query = new Query(predicate, Collections.emptySet());
                ModelDescriptor descriptor = new FromQuerySelectorDescriptor.Builder(root, query).build();
                SelectorItemCollection results = FilterModelSupport.getAvailableForModel(descriptor);
                List<Node> nodeList = new ArrayList<Node>(); 
                RootObjectView view = RootProcessNodeManager.getSingleton().getRootProcessNode(root).getRootObjectView();
                for(ClientServerObject obj : SelectorUtils.createObjects(root, results.getAvailable())) {
                    Node node = view.lookupNode(obj);
                    if(node != null) {
                        nodeList.add(node);
                    }
                }
                view.selectNodes(nodeList.toArray(new Node [nodeList.size()]));
            }
        };
        // A notice is posted only while some root object is active. The timestamp changes only
        // when something is actually posted.
        if (InfoWarningErrorDataBaseFactory.getActiveRootObject() != null) {
            TypedNotificationDisplayer.getDefault().notify(notificationType, detailsMessage, detailsAction,
                    context.getName(), sourceAction, false, isEnabled());
            newestTimeStamp = new Date();
        }
    }
    

    /**
     * Retrieve the parent frame; used to place the BalloonTip.
     * @return Top-level GUI container
     */
    @Internal
    public static JComponent getDefaultOwner() {
        return IOWindow.IOWindowImpl.getDefault();
    }
    
    /**
     * Display a BalloonTip at the mouse location.
     * @param owner Top-level GUI container
     * @param msg Text to show in the BalloonTip
    */
    @Internal
    public static void showBubbleAtMouseLocation(final JComponent owner, final String msg) {
        showBubbleAtMouseLocation(owner, msg, DEFAULT_TIMEOUT_MILLIS);
    }

    /**
     * Display a BalloonTip at the mouse location.
     * @param owner Top-level GUI container
     * @param msg Text to show in the BalloonTip
     * @param timeOutInMs how long to display the tip in millis.
    */
    @Internal
    public static void showBubbleAtMouseLocation(final JComponent owner, final String msg, final int timeOutInMs) {
        if(!isEnabled()) {
            return;
        }
        // The mouse position is read on the EDT when the task runs, not at the time of the call.
        EdtUtils.invokeLater(new Runnable() {
            @Override
            public void run() {
                Point p = getMouseLocation();
                showBubble(owner, msg, timeOutInMs, p);
            }
        });
    }
        
    /**
     * @return mouse location
     */
    @Internal
    public static Point getMouseLocation() {
        // Example of the offsets below: a mouse at (100, 200) gives (93, 165).
        Point point = MainWindow.getInstance().getDesktop().getMousePosition();
        if (point == null) {
            return null;
        }
        // Offsets required to get actual mouse position and right side placement on screen
        return new Point(point.x - 7, point.y - 35);
    }

    /**
     * Display a BalloonTip in the GUI.
     * @param owner Top-level GUI container
     * @param msg Text to show in the BalloonTip
     * @param timeoutMillis Length of time the BalloonTip is displayed (in milliseconds)
     * @param location Point at which to create the content (typically determined by a click)
    */
    @Internal
    public static void showBubble(JComponent owner, String msg, int timeoutMillis, Point location) {
        if(!isEnabled()) {
            return;
        }
        JButton content = makeBubbleContent(msg);
        TypedNotificationDisplayer.getDefault().showBalloon(owner, content, timeoutMillis, location);
    }

    /**
     * Display a BalloonTip in the GUI at the default location.
     * @param owner Top-level GUI container
     * @param msg Text to show in the BalloonTip
    */
    @Internal
    public static void showBubble(JComponent owner, String msg) {
        if(!isEnabled()) {
            return;
        }
        JButton content = makeBubbleContent(msg);
        TypedNotificationDisplayer.getDefault().showBalloon(owner, content, DEFAULT_TIMEOUT_MILLIS, null);
    }

    /**
     * Defaults to true, so the user setting alone decides isEnabled until setSupportBubbles(false)
     * is called.
     */
    private static boolean supportBubbles = true;

    /**
     * Create the link-styled content of a BalloonTip.
     * @param msg Text to show in the BalloonTip
    */
    @Internal
    public static JButton makeBubbleContent(String msg) {
        JButton content = new JButton(msg);
        content.setFocusable(false);
        content.setBorder(BorderFactory.createEmptyBorder());
        content.setBorderPainted(false);
        content.setFocusPainted(false);
        content.setOpaque(false);
        content.setContentAreaFilled(false);
        content.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        
        // The link color is applied only if the look and feel defines this key. Otherwise the
        // button keeps its default foreground.
        Color hlinkClr = UIManager.getColor("nb.html.link.foreground");
        if (hlinkClr != null) {
            content.setForeground(hlinkClr);
        }

        return content;
    }

    /**
     * ERROR and INFO map to their own dialog types. Every other type, ALL included, maps to
     * WARNING.
     */
    @Internal
    public static int getMessageType(NotificationType notificationType) {
        if (notificationType == NotificationType.ERROR) {
            return NotifyDescriptor.ERROR_MESSAGE;
        } else if (notificationType == NotificationType.INFO) {
            return NotifyDescriptor.INFORMATION_MESSAGE;
        }
        return NotifyDescriptor.WARNING_MESSAGE;
    }
    
    /**
     * LogRecord-specific overload; for errors with a Throwable the details show the full exception.
     * 
     * @param notificationType icon type to display
     * @param r the record to post
     * @param delegateLevel level of severity
     * @param delegateMessage long form of the message
     * @param description exception's string message or root exception's string message
    */

    @Internal
    public static void bubbleNotify(final NotificationType notificationType, final LogRecord r, final Level delegateLevel,
            final String delegateMessage, String description) {
        // Duplicates are checked on delegateMessage before any fallback is applied. A null
        // delegateMessage therefore never counts as a duplicate.
        if(isRecentMessage(delegateMessage)) {
            return;
        }
        // Determine whether we have enough info to display something to the GUI.
        String localMessage = delegateMessage;
        // The text is chosen in this order: delegateMessage, then the record's message, then
        // description, then "Unknown message". msg is never null.
        if(localMessage == null) {
            if(r.getMessage() != null) {
                localMessage = r.getMessage();
            } else {
                localMessage = description;
                if(localMessage == null) {
                    localMessage = "Unknown message";
                }
            }
        }
        final String msg = localMessage;

        ActionListener detailsAction = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Only an ERROR with a throwable goes through NbErrorManager with the full
                // exception. Every other case shows a plain message dialog.
                if (notificationType == NotificationType.ERROR) {
                    LogRecord rcd = new LogRecord(Level.SEVERE, msg);
                    Throwable t = r.getThrown();
                    if (t != null) {
                        rcd.setThrown(t);
                        NbErrorManager delegate = new NbErrorManager();
                        delegate.publish(rcd);
                    } else {
                        // No throwable. Try to get minimum information
                        DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(msg, getMessageType(notificationType)));
                    }
                } else {
                    DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(msg, getMessageType(notificationType)));
                }
            }
        };

        // Bound the string message passed to the notify method below and make sure
        // it does not contain any carriage return or line feed characters:
        // replace them with a blank space.
        if(description == null || description.length() > LONG_MESSAGE) {
            description = msg;
        }
        // Each CR and each LF becomes one space, so "\r\n" turns into two spaces.
        description = description.replaceAll("\r", " ").replaceAll("\n", " ");
        
        // Only post things to the notification area while a file is active in this NetBeans session.
        if (InfoWarningErrorDataBaseFactory.getActiveRootObject() != null) {
            // The record r itself is passed as the source of the notice.
            TypedNotificationDisplayer.getDefault().notify(notificationType, description, detailsAction, r, 
                    false, isEnabled());
            newestTimeStamp = new Date();
        }
    }
    
    @Internal
    public static Date getNewestTimestamp() {
        // Lazily set on the first query, so this method never returns null.
        if(newestTimeStamp == null) {
            // Initialize to current time
            newestTimeStamp = new Date();
        }
        return newestTimeStamp;
    }

    /**
     * Recursively walks down the hierarchy of exceptions to find out if it has a root that indicates
     * a nonrecoverable server error.
     * 
     * @param t the input exception
     * @return true iff cause or some nested cause is due to a nonrecoverable server exception.
     */
    private static boolean isNonRecoverableServerError(Throwable t) {
        if(t == null) {
            return false;
        }
        // Every NeoException in the cause chain is checked, not only the outermost one.
        if(t instanceof NeoException) {
            NeoException ne = (NeoException) t;
            if(isNonRecoverableServerErrorIn(ne.getNeoProperty())) {
                return true;
            }
        }
        if(t.getCause() != null && isNonRecoverableServerError(t.getCause())) {
            return true;
        }
        return false;
    }
    
    /**
     * Implementation detail. See {@link #isNonRecoverableServerError(Throwable) }.
     * @param props the input NeoProperty.
     * @return true iff this property has a flag that indicates an exception is due to a nonrecoverable server error.
     */
    private static boolean isNonRecoverableServerErrorIn(NeoProperty props) {
        // The ServerState value matches "exiting" without regard to case. A missing key means the
        // error is recoverable.
        final String SERVER_STATE_TAG = "ServerState";
        final String EXITING_SERVER_STATE = "exiting";
        boolean isNonRecoverableError = false;
        if(props.containsKey(SERVER_STATE_TAG)) {
            isNonRecoverableError = EXITING_SERVER_STATE.equalsIgnoreCase(props.get(SERVER_STATE_TAG).toString());
        }
        return isNonRecoverableError;
    }

    /**
     * ErrorManager-specific method for a BalloonTip
     * 
     * @param r exception thrown from ErrorManager.log
     * @return Did we post a BalloonTip?
     */
    @Internal
    public static boolean bubbleError(LogRecord r, String delegateMessage, Level delegateLevel) {
        if (r.getThrown() != null) {
            // If some exception in the cause chain is a nonrecoverable server state error
            // (server exiting), then don't deliver a bubble message.
            if(isNonRecoverableServerError(r.getThrown())) {
                return false;
            }
            String description = r.getThrown().toString();
            // For example, "java.lang.IllegalStateException: x" becomes "IllegalStateException:
            // x". Other packages keep their full name.
            if (description.startsWith(JAVA_LANG)) {
                description = description.substring(JAVA_LANG.length());
            }
            // Returns true even when bubbleNotify drops the notice as recent or because no root
            // object is active.
            bubbleNotify(NotificationType.ERROR, r, delegateLevel, delegateMessage, description);
            return true;
        }
        return false;
    }
}
