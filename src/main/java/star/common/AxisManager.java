/*
 * Manages the axes of a plot: it creates, finds, bounds, deletes and journals them. Creation and
 * bulk bounds changes are sent to the server as named commands carrying a NeoProperty of
 * arguments, and each is then recorded in the journal so a macro can replay it. The nested
 * argument classes serve both paths: convertToProps builds the server payload, and addJournalArgs
 * builds the matching constructor call for the journal. Journaled references to an axis call
 * getAxis on this manager.
 */
package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoConstructorArg;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournableArgumentVectorArg;
import star.base.neo.NeoJournal;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.coremodule.ApplicationManager;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Axes", hint = "Axes Manager")
public class AxisManager extends ClientServerObjectManager<Axis> {

  private static final String CREATE_COMMAND = "AxisManager.createAxis";


  public AxisManager(ClientServerObjectKey key) {
    super(key);
  }
  
  @StarBeanProperty(display = "Axes", hint = "Number of axes")
  @Override
  public int getChildrenCount() {
    return super.getChildrenCount();
  }

  @Internal
  public StarPlot getPlot() {
    return (StarPlot) getParent();
  }

  public Axis createAxis()
  {
    return createAxis(null);
  }
  
  /**
   * Passing null creates a fresh axis; otherwise the server copies the given axis. The new axis is
   * read back from the Created key of the response and resolved through the object registry.
   */
  public Axis createAxis(Axis copyFrom) {

    NeoProperty args = new NeoProperty();
    args.put("AxisManager", this);
    args.put("CopyFrom", copyFrom);

    NeoProperty response = this.execute(this.getCreateCommandTag(), args);

    Axis axis = (Axis) response.getObjectKey("Created", this.getObjectRegistry()).getObject();

    // The journal call carries no argument for a fresh axis and only copyFrom for a copy, so
    // replay picks the matching overload.
    NeoJournableArgument[] journalArgs = 
        copyFrom == null ? 
            new NeoJournableArgument[0] :
                new NeoJournableArgument[] { copyFrom };

    methodToJournal("createAxis", journalArgs, axis, Axis.class);

    return axis;
  }
  
  /**
   * Package-private so subclasses in this package can send a different creation command.
   */
  String getCreateCommandTag() {
    return CREATE_COMMAND;
  }

  public Collection<Axis> getAxes() {
    return getObjects();
  }

  /**
   * Linear search over the managed axes. The first axis whose presentation name equals axisName
   * wins, and null is returned when none match, including for a null axisName.
   */
  public Axis getAxis(String axisName) {
    Collection<Axis> theAxes = getAxes();
    for (Axis axis : theAxes) {
      if (axis.getPresentationName().equals(axisName)) {
        return axis;
      }
    }

    return null;
  }

  /**
   * Journal argument that replays as a constructor call. The arguments come from addJournalArgs,
   * which subclasses extend.
   */
  public static class AxisNameJournableArgument implements NeoJournableArgument {

    public String _axisName;

    public AxisNameJournableArgument(String name) {
      _axisName = name;
    }

    public AxisNameJournableArgument(AxisNameJournableArgument other) {
      _axisName = other._axisName;
    }

    public String asJournal() {
      return asJournal(null);
    }

    public String asJournal(NeoJournal journal) {

      List<NeoJournableArgument> args = new ArrayList<NeoJournableArgument>();
      addJournalArgs(args);

      return new NeoConstructorArg(this.getClass(), args).asJournal(journal);
    }

    /**
     * Arguments must be added in the order of the constructor parameters, because asJournal emits
     * them as a constructor call.
     */
    void addJournalArgs(List<NeoJournableArgument> args) {
      args.add(new NeoStringArg(_axisName));
    }

    NeoProperty convertToProps() {
      NeoProperty axisProps = new NeoProperty();
      axisProps.put("AxisName", _axisName);
      return axisProps;
    }
      
  }

  public static class AxisBounds extends AxisNameJournableArgument {

    public double _minimum;
    public double _maximum;
    public boolean _lockMinimum;
    public boolean _lockMaximum;

    public AxisBounds(String name, double min, boolean lockMin, double max, boolean lockMax) {
      super(name);
      _minimum = min;
      _lockMinimum = lockMin;
      _maximum = max;
      _lockMaximum = lockMax;
    }

    public AxisBounds(AxisBounds other) {
      super(other);
      _minimum = other._minimum;
      _lockMinimum = other._lockMinimum;
      _maximum = other._maximum;
      _lockMaximum = other._lockMaximum;
    }

    /**
     * Order is name, minimum, lock minimum, maximum, lock maximum, matching the five-argument
     * constructor rather than the field order.
     */
    void addJournalArgs(List<NeoJournableArgument> args) {
      super.addJournalArgs(args);

      args.add(new NeoDoubleArg(_minimum));
      args.add(new NeoBoolArg(_lockMinimum));
      args.add(new NeoDoubleArg(_maximum));
      args.add(new NeoBoolArg(_lockMaximum));
    }

    NeoProperty convertToProps() {
      // Payload keys sent by setAxesBounds; AxisName comes from the superclass.
      NeoProperty axisProps = super.convertToProps();
      axisProps.put("Minimum", _minimum);
      axisProps.put("Maximum", _maximum);
      axisProps.put("LockMinimum", _lockMinimum);
      axisProps.put("LockMaximum", _lockMaximum);
      return axisProps;
    }

  }

  public void setAxesBounds(Vector<AxisBounds> axesBounds) {

    Vector<NeoProperty> boundsProps = new Vector<NeoProperty>();
    for (AxisBounds axisBounds : axesBounds) {
      // Null entries are left out of the server payload.
      if (axisBounds != null) {
        boundsProps.add(axisBounds.convertToProps());
      }
    }

    NeoProperty args = new NeoProperty();
    args.put("AxisManager", this);
    args.put("AxesBounds", boundsProps);
    // True only when a server, its proxy and a playing macro are all present; any missing link
    // yields false instead of a null dereference.
    args.put("MacroPlaying",
            getServer() != null && getServer().getServerProxy() != null && getServer().getServerProxy().isMacroPlaying());

    execute("AxisManager.setAxesBounds", args);
    // The journal takes the caller's vector as given.
    methodToJournal("setAxesBounds", new NeoJournableArgumentVectorArg(AxisBounds.class, axesBounds));
  }

  @Override
  public boolean deleteChildren(Collection<? extends Axis> axes) {
    // Copies the collection into a Vector before removing and reports true whatever happens.
    removeObjects(new Vector<>(axes));
    return true;
  }

  @Override
  protected void journalObjectCreation(Object obj) {
    // Only Axis objects are journaled, as a no-argument createAxis bound to the created axis.
    if (obj instanceof Axis) {
      Axis axis = (Axis) obj;
      methodToJournal("createAxis", new NeoJournableArgument[]{}, axis, Axis.class);
    }
  }

  @Override
  public String journalChild(ClientServerObject child) {
    if (child instanceof Axis) {
      // Axes are addressed through getAxis on this manager, wrapped in a type cast.
      return child.getTypeCast(this.asJournalSymbol() + ".getAxis(" + child.getAsStringArg() + ")");
    }
    return super.journalChild(child);
  }

  @Override
  public boolean inlineJournalSymbol() {
    return false;
  }

  @Deprecated
  public Simulation getSimulation() {
    // Returns null when the root object is not a Simulation.
    RootObject root = ApplicationManager.getSingleton().getRootObject(this);
    if (root instanceof Simulation) {
      return (Simulation) root;
    }
    return null;
  }

  @Override 
  public Class<? extends ClientServerObject> getManagedType() { 
    return Axis.class; 
  }

}
