/*
 * Defines a streamline part: a seed that says where streamlines begin, a vector field function to
 * trace, and an integration solver. Seed type, solver, rotation scale and wall treatment are held
 * as keyed properties. The integrator is stored under one key, "Integrator", and the three typed
 * integrator getters cast that same object, so callers must choose the one matching its real
 * class. SeedChanged and IntegratorChanged pass child changes on to this part's observers.
 * journalChild turns the current seed or integrator back into a typed getter call. The deprecated
 * integer constants are filled from the enums in the static block.
 */
package star.vis;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.common.FieldFunction;
import star.common.Part;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.ui.StreamlineEditorPanel;

@StarBean(
  display = "Streamline",
  hint = "Streamline Part",
  visualId = "PartStreamNodeIcon"
)
public class StreamPart extends Part {
  /**
   * These deprecated constants are final but are assigned in the static initializer at the end of
   * the class. They copy codes and presentation names from IntegrationDirection, StreamPartSolver
   * and SeedMode.
   */
  @Deprecated
  public static final int FORWARD;
  @Deprecated
  public static final int BACKWARD;
  @Deprecated
  public static final int BOTH;
  @Deprecated
  public static final String FORWARD_TAG;
  @Deprecated
  public static final String BACKWARD_TAG;
  @Deprecated
  public static final String BOTH_TAG;
  @Deprecated
  public static final int RK2;
  @Deprecated
  public static final int RK4;
  @Deprecated
  public static final int RK45;
  @Deprecated
  public static final int POINTSEED;
  @Deprecated
  public static final int LINESEED;
  @Deprecated
  public static final int SOURCESEED;
  /**
   * Property key names. The accessors below spell the same keys as literals, so changing a key
   * means editing both places.
   */
  protected static final String MODE_TAG = "Mode";
  private static final String SOLVER_TAG = "Solver";
  protected static final String WALL_TREATMENT_MODE_TAG = "WallTreatmentMode";

  public StreamPart(ClientServerObjectKey key) {
    super(key);
  }

  public Seed getSeed() {
    return (Seed) this.getClientServerObject("Seed");
  }

  public SourceSeed getSourceSeed() {
    return (SourceSeed) this.getClientServerObject("SourceSeed");
  }

  public LineSeed getLineSeed() {
    return (LineSeed) this.getClientServerObject("LineSeed");
  }

  public PointSeed getPointSeed() {
    return (PointSeed) this.getClientServerObject("PointSeed");
  }

  @StarBeanProperty(
      display = "Seed Type",
      hint = "Part, Point or Line Seed",
      link = "Mode"
  )
  public SeedMode getModeEnum() {
    return this.getEnum("Mode", SeedMode.class);
  }
  
  public void setMode(SeedMode v) {
    this.set("Mode", v);
  }

  /**
   * Integer form for older callers: returns the current SeedMode's code.
   */
  @Deprecated
  public int getMode() {
    return this.getModeEnum().getValue();
  }

  /**
   * Converts the code back to a SeedMode through SerializableEnum.Utils.getElement and stores the
   * enum form under "Mode".
   */
  @Deprecated
  public void setMode(int v) {
    this.setMode(SerializableEnum.Utils.getElement(SeedMode.class, v));
  }

  public void setRotationScale(double r) {
    this.set("RotationScale", r);
  }

  @StarBeanProperty(
      display = "Rotation Scale",
      hint = "Scale factor for twist",
      expert = true
  )
  public double getRotationScale() {
    return this.getDouble("RotationScale");
  }

  public boolean usesWidget() {
    return true;
  }

  @StarBeanProperty(
    display = "Vector Field",
    hint = "Vector field function",
    booleanValues = {
      @StarBeanProperty.BooleanValue(key = "vectors", value = true), 
      @StarBeanProperty.BooleanValue(key = "arrays", value = true), 
      @StarBeanProperty.BooleanValue(key = "positions", value = true)
    }
  )
  public FieldFunction getFieldFunction() {
    return (FieldFunction) this.getClientServerObject("FieldFunction");
  }

  public void setFieldFunction(FieldFunction fun) {
    this.set("FieldFunction", fun);
  }

  @StarBeanProperty(
    display = "Integration Solver",
    hint = "Integration Solver",
    link = "Solver"
  )
  public StreamPartSolver getSolverEnum() {
    return this.getEnum("Solver", StreamPartSolver.class);
  }

  public void setSolver(StreamPartSolver v) {
    this.set("Solver", v);
  }

  @Deprecated
  public int getSolver() {
    return this.getSolverEnum().getValue();
  }

  @Deprecated
  public void setSolver(int v) {
    // Same round trip as setMode(int): the integer is mapped to a StreamPartSolver constant, such
    // as 2 to SRK_ADAPTIVE, before storing.
    this.setSolver(SerializableEnum.Utils.getElement(StreamPartSolver.class, v));
  }

  /**
   * Returns whichever integrator is stored. The RK2, RK4 and RK45 getters below cast this same
   * object, and journalChild chooses among them with instanceof checks.
   */
  public IntegrationSolver getIntegrator() {
    return (IntegrationSolver) this.getClientServerObject("Integrator");
  }

  public RK2 getSecondOrderIntegrator() {
    return (RK2) this.getClientServerObject("Integrator");
  }

  public RK4 getFourthOrderIntegrator() {
    return (RK4) this.getClientServerObject("Integrator");
  }

  public RK45 getAdaptiveIntegrator() {
    return (RK45) this.getClientServerObject("Integrator");
  }

  /**
   * Change callbacks for the seed and integrator; each only notifies this part's observers and
   * does not read the property argument.
   */
  public void SeedChanged(NeoProperty props) {
    this.getChangedObservable().notifyObservers();
  }

  public void IntegratorChanged(NeoProperty props) {
    this.getChangedObservable().notifyObservers();
  }

  /**
   * A streamline part always reports itself as non-empty, whatever its seed.
   */
  public boolean isEmpty() {
    return false;
  }

  /**
   * Lists exactly the seed and then the integrator; the field function is not listed.
   */
  public Collection<Object> getChildren() {
    Vector<Object> objects = new Vector();
    objects.add(this.getSeed());
    objects.add(this.getIntegrator());
    return objects;
  }

  /**
   * Each call builds a new streamline editor panel bound to this part's simulation.
   */
  public SourceEditorPanel createEditor() {
    return new StreamlineEditorPanel(this.getSimulation(), false);
  }

  /**
   * Builds the journal path for a child using identity and concrete type. The stored integrator
   * maps to its order-specific getter and the stored seed to its seed-kind getter. Any other child
   * is handled by the superclass.
   */
  public String journalChild(ClientServerObject child) {
    String j = this.asJournalSymbol() + ".";
    if (child == this.getIntegrator()) {
      if (child instanceof RK2) {
        j = j + "getSecondOrderIntegrator()";
      } else if (child instanceof RK4) {
        j = j + "getFourthOrderIntegrator()";
      } else if (child instanceof RK45) {
        j = j + "getAdaptiveIntegrator()";
      }
    } else if (child == this.getSeed()) {
      if (child instanceof SourceSeed) {
        j = j + "getSourceSeed()";
      } else if (child instanceof LineSeed) {
        j = j + "getLineSeed()";
      } else if (child instanceof PointSeed) {
        j = j + "getPointSeed()";
      }
    } else {
      j = super.journalChild(child);
    }

    return j;
  }

  @StarBeanProperty(
      display = "Wall Treatment",
      hint = "Remove the normal component of the vector field at wall boundaries when integrating",
      link = "WallTreatmentMode",
      expert = true
  )
  public WallTreatmentMode getWallTreatmentModeEnum() {
    return this.getEnum("WallTreatmentMode", WallTreatmentMode.class);
  }

  public void setWallTreatmentMode(WallTreatmentMode v) {
    this.set("WallTreatmentMode", v);
  }

  static {
    // Runs once at class load and copies the enum values, so the old integer constants mirror
    // them. For example, RK45 receives SRK_ADAPTIVE's code 2, and RK2 and RK4 receive 0 and 1.
    FORWARD = IntegrationDirection.FORWARD.getValue();
    BACKWARD = IntegrationDirection.BACKWARD.getValue();
    BOTH = IntegrationDirection.BOTH.getValue();
    FORWARD_TAG = IntegrationDirection.FORWARD.getPresentationName();
    BACKWARD_TAG = IntegrationDirection.BACKWARD.getPresentationName();
    BOTH_TAG = IntegrationDirection.BOTH.getPresentationName();
    RK2 = StreamPartSolver.RK2.getValue();
    RK4 = StreamPartSolver.RK4.getValue();
    RK45 = StreamPartSolver.SRK_ADAPTIVE.getValue();
    // SOURCESEED is taken from SeedMode.PART, so "source" and "part" seeds name the same mode.
    POINTSEED = SeedMode.POINT.getValue();
    LINESEED = SeedMode.LINE.getValue();
    SOURCESEED = SeedMode.PART.getValue();
  }
}
