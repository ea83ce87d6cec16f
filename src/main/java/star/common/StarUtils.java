/*
 * Gathers static helpers for macros: selecting client-server objects in the tree view of their
 * root object, building a bounded preferred id for a bean, asking the server which expression
 * providers apply to an object, and a deprecated debug log. The expression lookups send a named
 * command with the target under the object key and keep only the returned objects that are
 * expression providers. The log path is gated first by the mutable suspend flag, then by the debug
 * system property read once at class load, then by an optional substring filter.
 */
package star.common;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.nodes.Node;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.CsoKeyProvider;
import star.base.neo.NeoClient;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoProperty;
import star.common.expression.ExpressionProvider;
import star.common.ui.RootProcessNode;
import star.common.ui.RootProcessNodeManager;
import star.coremodule.ui.RootMultiviewDesc;
import star.coremodule.ui.RootObjectView;

/**
 * A class that provides helper functions to several SIM applications
 * for use as macro building blocks.
 *
 */
@Internal
public class StarUtils {

  private static final Logger logger = Logger.getLogger(StarUtils.class.getName());
  private static final String OBJECT_KEY = "Object";
  private static final String FUNCTIONS_KEY = "Functions";
  private static final String FUNCTIONPROVDERLIST_KEY = "FunctionProviderList";
  private static final String FILEPATHLIST_KEY = "FilePathList";
  private static final String GET_FUNCTIONS_FOR_CMD = "FunctionProvider.GetFunctionsFor";
  private static final String GET_FILEPATHGLOBALPARAMETERS_CMD = "GlobalManager.GetFilePathGlobalParameters";
  private static final String GET_DESIGN_PARAMETER_FUNCTIONS_FOR_CMD = "GetDesignParameterFunctionProviders";
  
  /** Convenience method to select objects in the tree view */
  public static void selectObjectsInRootObject(Collection<ClientServerObject> objects) {
    selectObjectsInRootObject(objects, null);
  }

  /** Convenience method to select objects in the tree view */
  public static void selectObjectsInRootObject(Collection<ClientServerObject> objects, RootObjectView rootView) {
    if (objects != null && !objects.isEmpty()) {
      List<Node> nodes = new ArrayList<Node>();
      for (ClientServerObject cso : objects) {
        // The view is resolved once, from the first object iterated, and reused for every later
        // object.
        if (rootView == null) {
          RootObject rootObject = RootObject.getInstance(cso);
          rootView = RootProcessNodeManager.getSingleton().
            getRootProcessNode(rootObject).getRootObjectView();
        }
        Node node = rootView.lookupNode(cso);
        // Objects with no node in the view are skipped; if none are found, the view is still
        // activated and cleared, and an empty selection is applied.
        if (node == null) {
          continue;
        }
        nodes.add(node);
      }
      RootProcessNode rootProcessNode =
        rootView.getRootProcessObject().getRootProcessNode();
      // activate the root
      rootProcessNode.activateIfNotActive();
      // Activation, deselection and the view update run before selecting, so the new selection
      // replaces the old one rather than adding to it.
      rootView.deselectAll();
      rootProcessNode.updateViews(rootProcessNode.getDescription(
        RootMultiviewDesc.class), true, true);
      rootView.selectNodes(nodes.toArray(new Node[nodes.size()]));
    }
  }

  /** Produces a valid preferred id for a bean, combines the class name
      with a short string identifying the bean
  */
  public static String getPreferredIdFor(Object bean, String preferredIdPrefix) {
    // The prefix counts against a 50-character budget; a 10-character prefix leaves 40 characters
    // for the id.
    int maxFileNameLength = 50 - preferredIdPrefix.length();
    String id = "";
    if (bean instanceof CsoKeyProvider) {
      id = ((CsoKeyProvider)bean).getObjectKeyAsString();
      id = id.replace('.', '_');
      if (bean instanceof ClientServerObject) {
        NeoClient client = ((ClientServerObject)bean).getServer().getServerProxy();
        // Appending the server proxy's hash code keeps equal keys on different servers apart; for
        // example, key "1.2" with hash 77 becomes "1_2_77".
        id = String.format("%s_%s", id, Integer.toString(client.hashCode()));
      }
      // Truncation keeps the tail of the id; a 45-character id with a 40-character budget keeps
      // its last 40 characters.
      if (id.length() > maxFileNameLength) {
        id = id.substring(id.length() - maxFileNameLength);
      }
    } else {
      // Beans that provide no key fall back to their hash code, with no length limit.
      id = Integer.toString(bean.hashCode());
    }
    return preferredIdPrefix + id;
  }

  /**
   * This method has no side effects to the CSO thereby allowing this
   * method to obtain a list of expressions that can be used for
   * requesting values from the CSO at runtime.
   *
   * @param target object to get access expressions for
   * @return collection of expression that are applicable with the object
   */
  public static Collection<ExpressionProvider> getExpressionProviders (ClientServerObject target) {
    NeoProperty args = new NeoProperty();
    args.put(OBJECT_KEY, target);
    NeoProperty response = target.execute(GET_FUNCTIONS_FOR_CMD, args);
    // Returned objects are resolved through the target's own registry.
    Vector<ClientServerObject> functions = response.getObjectVector(FUNCTIONS_KEY, target.getObjectRegistry());
    Collection<ExpressionProvider> providers = new ArrayList<ExpressionProvider>();
    for (ClientServerObject obj : functions) {
      if (obj instanceof ExpressionProvider) {
        providers.add((ExpressionProvider)obj);
      }
    }
    return providers;
  }

  public static Collection<ExpressionProvider> getDesignParameterExpressionProviders (ClientServerObject target) {
    Collection<ExpressionProvider> providers = new ArrayList<ExpressionProvider>();
    // The server is only asked for a CadValueFunction, or for a ValueFunction whose parent is a
    // non-global ParameterBase; otherwise an empty collection is returned without a server call.
    boolean lookup = false;
    if (target instanceof CadValueFunction) {
      lookup = true;
    } else if (target instanceof ValueFunction) {
      ClientServerObject parent = target.getParent();
      if (parent instanceof ParameterBase && !(parent instanceof GlobalParameterBase)) {
        lookup = true;
      }
    }
    if (lookup) {
      NeoProperty args = new NeoProperty();
      args.put(OBJECT_KEY, target);
      NeoProperty response = target.execute
        (GET_DESIGN_PARAMETER_FUNCTIONS_FOR_CMD, args);
      Vector<ClientServerObject> functions = response.getObjectVector(FUNCTIONS_KEY, target.getObjectRegistry());

      for (ClientServerObject obj : functions) {
        if (obj instanceof ExpressionProvider) {
          providers.add((ExpressionProvider)obj);
        }
      }
    }
    return providers;
  }

  /**
   * Read once when the class loads; changing the property later has no effect.
   */
  private final static boolean DEBUG = Boolean.parseBoolean(System.getProperty("com.adapco.sim.load.debug", "false"));
  private final static String FILTER = System.getProperty("com.adapco.sim.load.debug.filter");
  private static boolean SUSPEND_DEBUG = false;

  @Deprecated
  public static void setSuspendLogMessage (boolean b) {
    SUSPEND_DEBUG = b;
  }

  /**
   * Check if message is loggable at the current level.
   *
   * @return true if message can be logged
   */
  @Deprecated
  public static boolean isLogMessageLoggable () {
    // Checks the logger's FINE level only, independently of the debug property and the suspend
    // flag.
    return logger.isLoggable(Level.FINE);
  }


  @Deprecated
  public static void logMessage (String message) {
    logMessage(message, false);
  }

  @Deprecated
  public static void logMessage (String message, boolean showLocation) {
    // The suspend flag is checked before the debug property, so suspending silences output even
    // when debugging is on.
    if (SUSPEND_DEBUG) { return; }

    // symbol not defined
    if (!DEBUG) { return; }

    if (FILTER != null && FILTER.length() > 0) {
      boolean matchedAFilter = false;
      // Each comma-separated entry is a substring test; with a filter of "load,mesh", "mesh ready"
      // is logged but "done" is not, and an empty entry as in "a,,b" matches every message because
      // indexOf of an empty string is 0.
      String[] filters = FILTER.split(",");
      for (final String s : filters) {
        if (message.indexOf(s) != -1) {
          matchedAFilter = true;
          break;
        }
      }
      if (!matchedAFilter) { return; } // doesn't contain this message
    }

    String tName = Thread.currentThread().getName();
    long now = System.currentTimeMillis();

    if (showLocation) {
      // The exception is created only to capture the caller's stack trace as text and is never
      // thrown.
      RuntimeException e = new RuntimeException("STACK TRACE");
      StringWriter sw = new StringWriter();
      e.printStackTrace(new PrintWriter(sw));
      logger.log(NeoErrorManager.INFO, message + " @ " + now + " in " + tName + " from " + sw.toString());
    } else {
      logger.log(NeoErrorManager.INFO, message + " @ " + now + " in " + tName);
    }
  }
}
