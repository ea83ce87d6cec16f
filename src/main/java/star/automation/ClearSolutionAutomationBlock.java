/*
 * Operation block whose only state is a set of boolean switches, each naming one kind of solution
 * data to clear or reset. Each switch is a getter and setter pair that reads and writes a stored
 * property under its own tag. The getter's StarBeanProperty annotation supplies the label and hint
 * shown in the editor.
 */
package star.automation;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Clear Solution", hint = "Clears the Solution for Simulation Operations", visualId = "ClearSolutionActionIcon")
public class ClearSolutionAutomationBlock extends AutomationBlock
{

  /**
   * These tag strings are the property keys shared by each getter and setter pair; changing one
   * changes which stored value both sides use.
   */
  private static final String CLEAR_HISTORY_TAG = "ClearHistory";
  private static final String CLEAR_FIELDS_TAG = "ClearFields";
  private static final String RESET_MESH_TAG = "ResetMesh";
  private static final String RESET_TRN_TAG = "ResetTrn";
  private static final String CLEAR_ADAPTION = "ClearAdaption";
  private static final String CLEAR_REPEATING_MESHES = "ClearRepeatingMeshes";
  private static final String CLEAR_LAGRANGIAN_DEM_TAG = "ClearLagrangianDem";
  private static final String CLEAR_ADJOINT_FLOW_TAG = "ClearAdjointFlow";
  private static final String CLEAR_RECORDED_SOLUTION_HISTORY_TAG = "ClearRecordedSolutionHistory";
  private static final String CLEAR_NORMAL_MODES_TAG = "ClearNormalModes";
  private static final String CLEAR_ACOUSTIC_MODES_TAG = "ClearAcousticModes";

  public ClearSolutionAutomationBlock(ClientServerObjectKey key)
  {
    super(key);
  }
  
  @StarBeanProperty(display = "Clear History", hint = "Clear history")
  public boolean getClearHistory()
  {
    // getBoolean reads the stored property rather than a Java field; the class keeps no state of
    // its own.
    return getBoolean(CLEAR_HISTORY_TAG);
  }

  /**
   * Writes through set, so the new value goes under the same tag that the getter reads back.
   */
  public void setClearHistory(boolean b)
  {
    set(CLEAR_HISTORY_TAG, b);
  }

  @StarBeanProperty(display = "Clear Fields", hint = "Clear fields")
  public boolean getClearFields()
  {
    return getBoolean(CLEAR_FIELDS_TAG);
  }

  public void setClearFields(boolean b)
  {
    set(CLEAR_FIELDS_TAG, b);
  }

  @StarBeanProperty(display = "Reset Mesh", hint = "Clear mesh")
  public boolean getResetMesh()
  {
    return getBoolean(RESET_MESH_TAG);
  }

  public void setResetMesh(boolean b)
  {
    set(RESET_MESH_TAG, b);
  }

  /**
   * Stored and named as ResetTrn but labelled "Clear Transforms"; code refers to it through
   * getResetTrn and setResetTrn, not by the label.
   */
  @StarBeanProperty(display = "Clear Transforms", hint = "Clear transforms")
  public boolean getResetTrn()
  {
    return getBoolean(RESET_TRN_TAG);
  }

  public void setResetTrn(boolean b)
  {
    set(RESET_TRN_TAG, b);
  }

  @StarBeanProperty(display = "Clear Adaption", hint = "Uninitialize adaption")
  public boolean getClearAdaption()
  {
    return getBoolean(CLEAR_ADAPTION);
  }

  public void setClearAdaption(boolean b)
  {
    set(CLEAR_ADAPTION, b);
  }

  @StarBeanProperty(display = "Clear Repeating Meshes", hint = "Remove Repeating Meshes")
  public boolean getClearRepeatingMeshes()
  {
    return getBoolean(CLEAR_REPEATING_MESHES);
  }

  public void setClearRepeatingMeshes(boolean b)
  {
    set(CLEAR_REPEATING_MESHES, b);
  }

  @StarBeanProperty(display = "Clear Lagrangian", hint = "Clear Lagrangian")
  public boolean getClearLagrangianDem()
  {
    return getBoolean(CLEAR_LAGRANGIAN_DEM_TAG);
  }

  public void setClearLagrangianDem(boolean b)
  {
    set(CLEAR_LAGRANGIAN_DEM_TAG, b);
  }

  @StarBeanProperty(display = "Clear Adjoint", hint = "Clear Adjoint")
  public boolean getClearAdjointFlow()
  {
    return getBoolean(CLEAR_ADJOINT_FLOW_TAG);
  }

  public void setClearAdjointFlow(boolean b)
  {
    set(CLEAR_ADJOINT_FLOW_TAG, b);
  }

  @StarBeanProperty(display = "Clear Recorded Solution History", hint = "Remove auto-recorded solution history files from all Solution Histories")
  public boolean getClearRecordedSolutionHistory()
  {
    return getBoolean(CLEAR_RECORDED_SOLUTION_HISTORY_TAG);
  }

  public void setClearRecordedSolutionHistory(boolean b)
  {
    set(CLEAR_RECORDED_SOLUTION_HISTORY_TAG, b);
  }

  @StarBeanProperty(display = "Clear Normal Modes", hint = "Clear normal modes")
  public boolean getClearNormalModes()
  {
    return getBoolean(CLEAR_NORMAL_MODES_TAG);
  }

  public void setClearNormalModes(boolean b)
  {
    set(CLEAR_NORMAL_MODES_TAG, b);
  }

  @StarBeanProperty(display = "Clear Acoustic Modes", hint = "Clear acoustic modes")
  public boolean getClearAcousticModes()
  {
    return getBoolean(CLEAR_ACOUSTIC_MODES_TAG);
  }

  public void setClearAcousticModes(boolean b)
  {
    set(CLEAR_ACOUSTIC_MODES_TAG, b);
  }
}
