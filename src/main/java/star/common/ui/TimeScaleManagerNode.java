/*
 * Tree node for the time scale manager that creates new time scales and duplicates copied ones by
 * pasting. A copied TimeScale is accepted only when it is connected and its class name is among
 * the manager's available types. The paste creates a time scale of the same class under a
 * copy-formatted name and copies its properties. It then rebuilds the solver stopping criteria one
 * at a time. Each monitor criterion is matched by presentation name to a monitor in this
 * simulation; a missing monitor is reported, and the other criteria are still copied.
 */
package star.common.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.NeoErrorManager;
import star.base.neo.UserException;
import star.base.report.Monitor;
import star.common.MonitorIterationStoppingCriterion;
import star.common.Simulation;
import star.common.SolverStoppingCriterion;
import star.common.SolverStoppingCriterionManager;
import star.common.TimeScale;
import star.common.TimeScaleManager;
import star.coremodule.actions.CreateObjectAction;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

public class TimeScaleManagerNode extends CreatorManagerNode
{
  private TimeScaleManager _timeScaleManager;

  public TimeScaleManagerNode(TimeScaleManager timeScaleManager) throws IntrospectionException
  {
    super(timeScaleManager);
    _timeScaleManager = timeScaleManager;
  }

  /**
   * Empty action class whose annotation supplies its menu label.
   */
  @StarAction(display = "New Time Scale")
  public static class CreateTimeScaleAction extends CreateObjectAction
  {
  }

  @Override
  protected SystemAction[] createActions()
  {
    final SystemAction[] aSuper = super.createActions();
    final SystemAction[] a = new SystemAction[]
            {
                    SystemAction.get(CreateTimeScaleAction.class),
                    null, // This puts a separator between Actions in a list.
                    SystemAction.get(PasteAction.class)
            }; // Create Time Scale, Separator, PasteAction

    // Own actions come first, then the superclass actions; for example, these 3 plus 2 inherited
    // give an array of 5, with the inherited ones at indexes 3 and 4.
    SystemAction[] aComb = Arrays.copyOf(a, a.length + aSuper.length);
    System.arraycopy(aSuper, 0, aComb, a.length, aSuper.length);

    return aComb;
  }

  @StarField("Duplicate Time Scale")
  private static final String COPY_LABEL = Localizer.getField("COPY_LABEL");

  @StarField("Unable to paste monitor stopping criterion: monitor '%1$s' does not exist.")
  private static final String PASTE_ERROR = Localizer.getField("PASTE_ERROR");

  private class TimeScalePasteType extends PasteType
  {
    private TimeScale _pastable;

    public TimeScalePasteType(TimeScale pastable)
    {
      _pastable = pastable;
    }

    @Override
    public String getName()
    {
      return COPY_LABEL;
    }

    @Override
    public Transferable paste() throws IOException
    {
      String displayName = _timeScaleManager.formatDisplayNameForCopy(_pastable);
      TimeScale newTimeScale = _timeScaleManager.createTimeScale(_pastable.getClass());

      // A null result skips the whole copy, and the paste adds nothing.
      if (newTimeScale != null)
      {
        newTimeScale.copyProperties(_pastable);
        newTimeScale.setPresentationName(displayName);

        SolverStoppingCriterionManager stoppingCriterionMgr = _pastable.getSolverStoppingCriterionManager();
        SolverStoppingCriterionManager newStoppingCriterionMgr = newTimeScale.getSolverStoppingCriterionManager();

        // The manager's own properties are copied first; each criterion is created afresh below.
        newStoppingCriterionMgr.copyProperties(stoppingCriterionMgr);

        for (Object stoppingCriterionObj : stoppingCriterionMgr.getChildren())
        {
          SolverStoppingCriterion stoppingCriterion = (SolverStoppingCriterion)stoppingCriterionObj;
          SolverStoppingCriterion newStoppingCriterion = null;

          // An exact class match, so subclasses of the monitor criterion take the generic path.
          if (stoppingCriterion.getClass() == MonitorIterationStoppingCriterion.class)
          {
            Monitor monitor = ((MonitorIterationStoppingCriterion)stoppingCriterion).getMonitor();
            // Finds the monitor by presentation name in the simulation that owns this manager,
            // which requires the manager's parent to be a Simulation.
            Monitor newMonitor = ((Simulation)_timeScaleManager.getParent()).getMonitorManager().hasObject(monitor.getPresentationName());

            if (newMonitor != null)
            {
              newStoppingCriterion = newStoppingCriterionMgr.createIterationStoppingCriterion(newMonitor);
            }
            else
            {
              // The error is reported and this criterion is skipped, but the loop goes on with the
              // rest.
              NeoErrorManager.getSingleton().notify(new UserException(String.format(PASTE_ERROR, monitor.getPresentationName())));
            }
          }
          else
          {
            newStoppingCriterion = newStoppingCriterionMgr.createSolverStoppingCriterion(stoppingCriterion.getClass());
          }

          // Null here means the monitor was missing or creation returned nothing; otherwise the
          // new criterion takes the source's properties and name.
          if (newStoppingCriterion != null)
          {
            newStoppingCriterion.copyProperties(stoppingCriterion);
            newStoppingCriterion.setPresentationName(stoppingCriterion.getPresentationName());
          }
        }
      }
      return null;
    }
  }

  @Override
  protected void createPasteTypes(Transferable t, List<PasteType> l)
  {
    super.createPasteTypes(t, l);
    try
    {
      if (t.isDataFlavorSupported(TimeScaleNode.TIME_SCALE_FLAVOR))
      {
        TimeScale c = (TimeScale)t.getTransferData(TimeScaleNode.TIME_SCALE_FLAVOR);

        // A null or disconnected time scale gets no paste type.
        if (null != c && c.isConnected())
        {
          if (_timeScaleManager.getAvailableTypes().contains(c.getClass().getName()))
          {
            l.add(new TimeScalePasteType(c));
          }
        }
      }
    }
    catch (Exception e)
    {
    }
  }
}
