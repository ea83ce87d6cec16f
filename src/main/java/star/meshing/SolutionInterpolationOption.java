package star.meshing;

import star.base.neo.NeoProperty;

/**
 * The SolutionInterpolationOption class selects the technique used to interpolate the
 * solution of a mesh continuum.
 */
public class SolutionInterpolationOption {
  private star.common.Continuum _mc = null;


  /**
    * Constructor
    */
  public SolutionInterpolationOption(final star.common.Continuum continuum) {
    _mc = continuum;
  }

  // Solution Interpolation Options
  public enum Type {
    /** Use a nearest neighbor algorithm */
    NEAREST_NEIGHBOR,
    /** Use the mapper technique */
    MAPPER,
  }

  /**
   * The ordinal is sent as the selected option, so the enum order has to stay aligned with
   * NEAREST_NEIGHBOR = 0 and MAPPER = 1 below.
   */
  public void setSelected(Type type) {
    NeoProperty args = new NeoProperty();
    args.put("MeshContinuum", _mc);
    args.put("SelectedOption", type.ordinal());
    // The command runs on the continuum itself and also receives it as an argument.
    _mc.execute("AssignInterpolationOptionOnPhysics", args);
  }

  /**
    * Use a nearest neighbor algorithm
    */
  @Deprecated
  public static final int NEAREST_NEIGHBOR = 0;
  /**
    * Use the mapper technique
    */
  @Deprecated
  public static final int MAPPER = 1;
}
