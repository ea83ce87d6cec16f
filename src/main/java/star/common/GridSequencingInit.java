/*
 * Bean for grid-sequencing initialization settings: maximum grid levels, iterations per level,
 * convergence tolerance per level, CFL number and explicit relaxation. Each getter and setter pair
 * reads and writes one named property through the inherited getInt, getDouble and set. The node is
 * shown on the tree.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Grid sequencing", hint="Grid sequencing initialization")
public class GridSequencingInit extends ExpertInit 
{
  public GridSequencingInit(ClientServerObjectKey key)
  {
    super(key);
  }

  @StarBeanProperty(display="Maximum Grid Levels", hint="Number of grid levels for sequencing")
  public int getMaxGSLevels() {
    // The key string must match the one the setter writes, or the value set will not be read back.
    return getInt("MaxGSLevels");
  }
  public void setMaxGSLevels(int i) {
    this.set("MaxGSLevels", i);
  }

  @StarBeanProperty(display="Maximum Iterations per Level", hint="Number of iterations per level")
  public int getMaxGSIterations() {
    // Iterations allowed on each grid level, stored under its own key.
    return getInt("MaxGSIterations");
  }

  public void setMaxGSIterations(int i) {
    set("MaxGSIterations", i);
  }

  @StarBeanProperty(display="Convergence Tolerance per Level", hint="Solution convergence for grid-sequencing")
  public double getConvGSTol() {
    // Stored as a double under "ConvGSTol".
    return getDouble("ConvGSTol");
  }

  public void setConvGSTol(double v) {
    set("ConvGSTol", v);
  }

  @StarBeanProperty(display="CFL Number", hint="CFL number used for grid-sequencing initialization")
  public double getGSCfl() {
    // The CFL number is also a double, stored under "GSCfl".
    return getDouble("GSCfl");
  }

  public void setGSCfl(double v) {
    set("GSCfl", v);
  }

  @StarBeanProperty(display="Explicit Relaxation", hint="Explicit relaxation used for grid-sequencing initialization")
  public double getGSUrf() {
    // The relaxation factor is stored under "GSUrf".
    return getDouble("GSUrf");
  }

  public void setGSUrf(double v) {
    set("GSUrf", v);
  }

  @Override
  public boolean displayNodeOnTree() {
    // Always true, so this initialization node is displayed on the tree.
    return true;
  }
}
