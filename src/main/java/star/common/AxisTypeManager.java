/*
 * Manages the y-axis types of an XY plot, creating them through server commands and recording each
 * creation and deletion in the journal. Creation has two paths. createAxisType runs the create
 * command, waits for the result and journals it. createAxisTypeNoResult marks an operation as
 * pending, sends the no-result command, and relies on a later call to notifyAxisTypeCreated to
 * clear the mark, journal the new object and tell pending-create observers. Either path may pass a
 * referenced axis, which is sent with the command and journaled as an argument. Name lookups
 * compare each object's toString exactly.
 */
package star.common;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;
import star.vis.EdtUtils;

/**
 *
 * Class for managing a collection of XYAxisTypes.
 */
@StarBean(display = "Y Types", hint = "Collection of y axis types")
public class AxisTypeManager extends ClientServerObjectManager<AxisType>
{
  /**
   * Server command that returns the new object under the "Created" key of its response.
   */
  private static final String CREATE_COMMAND = "AxisTypeManager.createYAxisType";
  /**
   * Server command that returns nothing; completion arrives through notifyAxisTypeCreated instead.
   */
  private static final String CREATE_NO_RESULT_COMMAND = "AxisTypeManager.createYAxisTypeNoResult";

  public AxisTypeManager(ClientServerObjectKey key)
  {
    super(key);
  }

  public XYPlot getPlot()
  {
    return (XYPlot) getClientServerObject("Plot");
  }

  /**
   * Objects not held by this manager are ignored, so no journal entry is written for them. For a
   * held one, the journal entry is written before the object is removed.
   */
  public void deleteAxisType(AxisType axisType)
  {
    if (has(axisType))
    {
      NeoJournableArgument[] jArgs = new NeoJournableArgument[]
      {
        axisType
      };
      methodToJournal("deleteAxisType", jArgs);
      Vector<AxisType> toRemove = new Vector<AxisType>();
      toRemove.add(axisType);
      removeObjectsSilently(toRemove);
    }
  }

  /**
   * Takes the first object in getObjects iteration order, or null when the manager is empty.
   */
  public YAxisType getDefaultAxis()
  {
    Collection objects = getObjects();
    YAxisType obj = null;
    Iterator it = objects.iterator();
    if (it.hasNext())
    {
      obj = (YAxisType) it.next();
    }
    return obj;
  }

  public YAxisType getAxisType(String key)
  {
    Collection objects = getObjects();
    Iterator it = objects.iterator();
    while (it.hasNext())
    {
      Object obj = it.next();
      // Exact match, the same as hasAxisType. For example, key "Y" does not match an object
      // named "Y2".
      if (obj.toString().equals(key))
      {
        return (YAxisType) obj;
      }
    }
    return null;
  }

  /**
   * Uses the same exact-match rule as getAxisType, so it is true for exactly the names that lookup
   * would find.
   */
  public boolean hasAxisType(String name)
  {
    Collection objects = getObjects();
    Iterator it = objects.iterator();
    while (it.hasNext())
    {
      Object obj = it.next();
      if (obj.toString().equals(name))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * bean case symbol accessor
   */
  @Override
  public String journalChild(ClientServerObject child)
  {
    // Journals each child as a getAxisType call on this manager with the child's string argument,
    // so replay finds it again by name.
    return child.getTypeCast(asJournalSymbol() + ".getAxisType(" + child.getAsStringArg() + ")");
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType()
  {
    return AxisType.class;
  }

  private NeoProperty getCreateCommandArguments()
  {
    NeoProperty args = new NeoProperty();
    args.put("AxisTypeManager", this);
    return args;
  }

  /**
   * The "ReferencedAxis" entry added here is the key notifyAxisTypeCreated checks to choose which
   * journal form to write.
   */
  private NeoProperty getCreateCommandArguments(Axis referencedAxis)
  {
    NeoProperty args = getCreateCommandArguments();
    args.put("ReferencedAxis", referencedAxis);
    return args;
  }

  private YAxisType executeCreate(NeoProperty args)
  {
    NeoProperty response = execute(CREATE_COMMAND, args);
    return (YAxisType) response.getObject("Created", getObjectRegistry());
  }

  private void executeCreateNoResult(NeoProperty args)
  {
    // The pending mark is added before the command is sent, so it is already set if the
    // notification comes back quickly. removePending in notifyAxisTypeCreated balances it.
    addPending();
    execute(CREATE_NO_RESULT_COMMAND, args);
  }

  public YAxisType createAxisType()
  {
    YAxisType type = executeCreate(getCreateCommandArguments());
    journalYTypeCreation(type);
    return type;
  }

  public YAxisType createAxisType(Axis axisToReference)
  {
    YAxisType type = executeCreate(getCreateCommandArguments(axisToReference));
    journalYTypeCreation(type, axisToReference);
    return type;
  }

  public void createAxisTypeNoResult()
  {
    executeCreateNoResult(getCreateCommandArguments());
  }

  public void createAxisTypeNoResult(Axis axisToReference)
  {
    executeCreateNoResult(getCreateCommandArguments(axisToReference));
  }

  @Internal
  public final void notifyAxisTypeCreated(final NeoProperty args)
  {
    final NeoProperty notification = args;

    // Runs at once on the calling thread, before the deferred work, so the pending count drops
    // even if the created object turns out not to be a YAxisType.
    removePending();

    // Object lookup, journaling and observer notification are deferred to the event-dispatch
    // thread through EdtUtils.
    EdtUtils.invokeLater(new Runnable()
    {
      @Override
      public void run()
      {
        Object createdObj = notification.getObjectKey("Created", getObjectRegistry()).getObject();
        if (createdObj instanceof YAxisType)
        {
          if (notification.containsKey("ReferencedAxis"))
          {
            Object referencedAxis = notification.getObjectKey("ReferencedAxis", getObjectRegistry()).getObject();
            journalYTypeCreation((YAxisType) createdObj, (Axis) referencedAxis);
          }
          else
          {
            journalYTypeCreation((YAxisType) createdObj);
          }
          // Observers get a SelectedNotifier that wraps the new axis type.
          getPendingCreateObservable().notifyObservers(new Selectable.SelectedNotifier((Selectable) createdObj));
        }
      }
    });

  }

  /**
   * Both journal forms record a createAxisType call, so replaying a no-result creation runs the
   * synchronous method with the same referenced axis.
   */
  private void journalYTypeCreation(YAxisType axisType)
  {
    methodToJournal("createAxisType", axisType, YAxisType.class);
  }

  private void journalYTypeCreation(YAxisType axisType, Axis referencedAxis)
  {
    methodToJournal("createAxisType", new NeoJournableArgument[]
    {
      referencedAxis
    }, axisType, YAxisType.class);
  }
}
