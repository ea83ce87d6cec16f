package star.common.ui;

import java.beans.PropertyChangeEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import star.common.AnimationDirectorBase;
import star.common.RootObject;
import star.vis.Scene;

/**
 * use internally
 */
public class SolutionViewActionContext {
  /**
   * Says why the command is being run.
   */
  public enum ActionType {
    /**
     * Play action: execute when playing
     */
    PLAY,

    /**
     * Stop action: always execute when stop
     */
    STOP,

    /**
     * Record action: always execute when recording
     */
    RECORD,

    /**
     * Reset action: always execute after GUI reset
     */
    RESET
  }

  /**
   * the receiver object
   */
  public Object _executive = null;

  /**
   * method signature: method(SolutionViewActionContext)
   */
  public String _command = null;

  /**
   * PropertyChangeEvent: is set when the action is caused by the GUI
   */
  public PropertyChangeEvent _event = null;

  /**
   * the AnimationDirector being tested for animation activity
   */
  public AnimationDirectorBase _animationDirector = null;

  /**
   * the corresponding Simulation
   */
  public RootObject _rootObject = null;

  /**
   * the corresponding Scene
   */
  public Scene _scene = null;

  /**
   * the collected SolutionViews
   */
  public Collection _solutionViews = new Vector();

  /**
   * Set by every constructor.
   */
  public ActionType _actionType;


  /**
   * Notify the solution view when receiver object reports stop.
   */
  public boolean _stopNotification = false;

  /**
   * Indicates if the solution view is tied to selected node rather than active scene
   */
  public boolean _useForSelectedNode = false;

  /**
   * All other fields keep their defaults. The handler fills in a missing root object.
   */
  public SolutionViewActionContext ( 
    Object executive, 
    String command,
    ActionType actionType)
  {
    _executive = executive;
    _command = command;
    _actionType = actionType;
  }


  public SolutionViewActionContext ( 
    Object executive, 
    String command,
    ActionType actionType,
    Scene scene,
    boolean useForSelectedNode)
  {
    _executive = executive;
    _command = command;
    _actionType = actionType;
    _scene = scene;
    _useForSelectedNode = useForSelectedNode;
  }


    public SolutionViewActionContext ( Object executive,
                                       String command,
                                       ActionType actionType,
                                       boolean useForSelectedNode)
    {
        _executive = executive;
        _command = command;
        _actionType = actionType;
        _useForSelectedNode = useForSelectedNode;
    }


  public SolutionViewActionContext (
    Object executive, 
    String command,
    ActionType actionType,
    Scene scene,
    PropertyChangeEvent event)
  {
    _executive = executive;
    _command = command;
    _actionType = actionType;
    _scene = scene;
    _event = event;
  }

  /**
   * Returns this so calls can be chained.
   */
  public SolutionViewActionContext setRootObject (
    RootObject rootObject)
  {
    _rootObject = rootObject;
    return this;
  }

  /**
   * With this flag set, a playing scene no longer blocks the action. The command also runs with no
   * views, as long as the animation director is not stopped.
   */
  public SolutionViewActionContext setStopNotification () {
    _stopNotification = true;
    return this;
  }

  /**
   * True for an empty collection. Only null elements make it false.
   */
  public boolean isValid (
    Collection required)
  {
    for (Iterator it = required.iterator(); it.hasNext(); ) {
      if (it.next() == null) {
        return false;
      }
    }
    return true;
  }

}
