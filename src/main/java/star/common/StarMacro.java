package star.common;

import java.io.File;

import star.base.neo.NeoScriptFile;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Runnable macro operating on a simulation.
 */
public abstract class StarMacro extends RootMacro {

  @StarField("Input")
  private static final String INPUT = Localizer.getField("INPUT");

  /**
   * Setter for activeSimulation, redirects to setActiveRootObject
   *
   * @param activeSimulation the simulation
   */
  public void setActiveSimulation(Simulation activeSimulation ) {
    this.setActiveRootObject(activeSimulation);
  }

  /**
   * Getter for active simulation.
   *
   * @return the active simulation
   */
  public Simulation getActiveSimulation() {
    return (Simulation)this.getActiveRootObject();
  }

  /**
   * Getter for simulation which redirects to getRootObject.
   *
   * @return the simulation
   */
  public Simulation getSimulation() {
    return (Simulation)this.getRootObject();
  }

  /**
   * Plays a different macro while preserving path information in case
   * the called macro also needs file path information, e.g., to import
   * files.
   *
   * @param  macro the given macro.
   */
  protected void play(StarMacro macro) {
    // Names a script file after this macro's class inside the directory that "." resolves to.
    NeoScriptFile script = new NeoScriptFile( new File(resolvePath("."), this.getClass().getSimpleName() + ".java") );
    // The called macro then resolves relative paths from this macro's location.
    macro.savePath(script); // Explicitly root the given macro at the current script location
    // Runs against the same active root object as this macro.
    new StarScript(getActiveRootObject(), macro).play();
  }

}
