/*
 * Wraps a server-side solution object on the client: it reads the physical time, asks whether the
 * solution is initialized, initializes it, and clears chosen parts of it. Each public action first
 * records a journal entry and then sends a named command with a NeoProperty of arguments to the
 * server. Every clearing path, including the deprecated ones, ends in the private ten-flag method,
 * which sends one ClearSolution command. The varargs form passes through the collection form,
 * which maps each Clear value to its flag.
 */
package star.common;

import java.util.Arrays;
import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoException;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoPrimitiveArgument;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

@StarBean
public class Solution
  extends ClientServerObject
{
  public Solution(ClientServerObjectKey key)
  {
    super(key);
  }

  //-------------------------------------------------------------------------

  public Simulation getSimulation()
  {
    // The parent is cast to Simulation, so a parent of any other type throws ClassCastException.
    return (Simulation) super.getParent();
  }

  public double getPhysicalTime()
  {
    return this.getDouble("PhysicalTime");
  }

  public boolean isInitialized()
  {
    // The server is asked on every call rather than the value being cached; the answer comes back
    // in the response property isInitialized.
    NeoProperty response = this.execute("IsSolutionInitialized");
    return response.getBoolean("isInitialized");
  }

  //-------------------------------------------------------------------------
  // Journaling

  public void initializeSolution()
  {
    // The call is journaled with an empty argument list before the server command runs.
    NeoJournableArgument[] args_array = new NeoJournableArgument[0];
    methodToJournal("initializeSolution", args_array);
    executeAndWait("InitializeSolution", new NeoProperty());
  }

  //-------------------------------------------------------------------------
  // Clear solution
  public enum  Clear
  {
    History,
    Fields,
    Mesh,
    Trn,
    LagrangianDem,
    AdjointFlow,
    Adaption,
    RepeatingMeshes,
    NormalModes,
    AcousticModes
  }
  
  public void clearSolution()
  {
    // This is journaled with no arguments and then goes straight to the private overload, so the
    // call is recorded once with every flag true.
    methodToJournal("clearSolution");
    this.clearSolution(true, true, true, true, true, true, true, 
                       true, true, true);
  }

  public void clearSolution(Clear... options)
  {
    // Journaling happens in the collection overload, so the varargs form adds no second entry.
    this.clearSolution(Arrays.asList(options));
  }
  
  public void clearSolution(Collection<Clear> options)
  {
    boolean clearHistory = false;
    boolean clearFields = false;
    boolean resetMesh = false;
    boolean resetTrn = false;
    boolean clearLagrangianDem = false;
    boolean clearAdjointFlow = false;
    boolean clearAdaption = false;
    boolean clearRepeatingMeshes = false;
    boolean clearNormalModes = false;
    boolean clearAcousticModes = false;
    
    // Each selected option is also recorded as a journal argument
    NeoJournableArgument[] argsArray = new NeoJournableArgument[options.size()];
    int i = 0;
    for(Clear o : options)
    {
      switch (o)
      {
        case History: clearHistory = true; break;
        case Fields: clearFields = true; break;
        case Mesh: resetMesh = true; break;
        case Trn: resetTrn = true; break;
        case LagrangianDem: clearLagrangianDem = true; break;
        case AdjointFlow: clearAdjointFlow = true; break;
        case Adaption: clearAdaption = true; break;
        case RepeatingMeshes: clearRepeatingMeshes = true; break;
        case NormalModes: clearNormalModes = true; break;
        case AcousticModes: clearAcousticModes = true; break;
        default: throw new NeoException("Unknown Clear option" + o.toString());
      }
      // For example, Clear.Fields is journaled as "Solution.Clear.Fields".
      argsArray[i++] = new NeoPrimitiveArgument("Solution.Clear." + o.toString());
    }
    
    methodToJournal("clearSolution", argsArray);
    this.clearSolution(clearHistory, clearFields, resetMesh, resetTrn, 
                       clearLagrangianDem, clearAdjointFlow, clearAdaption, 
                       clearRepeatingMeshes, clearNormalModes, clearAcousticModes);

  }
  
  private void clearSolution(boolean clearHistory, boolean clearFields, 
                             boolean resetMesh, boolean resetTrn, 
                             boolean clearLagrangianDem, boolean clearAdjointFlow, 
                             boolean clearAdaption, boolean clearRepeatingMeshes, 
                             boolean clearNormalModes, boolean clearAcousticModes)
  {
    // All ten keys are always sent, so the server receives an explicit false for each part that
    // was not selected.
    NeoProperty args = new NeoProperty();
    args.put("ClearHistory", clearHistory);
    args.put("ClearFields", clearFields);
    args.put("ResetMesh", resetMesh);
    args.put("ResetTrn", resetTrn);
    args.put("ClearLagrangianDem", clearLagrangianDem);
    args.put("ClearAdjointFlow", clearAdjointFlow);
    args.put("ClearAdaption", clearAdaption);
    args.put("ClearRepeatingMeshes", clearRepeatingMeshes);
    args.put("ClearNormalModes", clearNormalModes);
    args.put("ClearAcousticModes", clearAcousticModes);
    
    this.execute("ClearSolution", args);
  }
  
  
  @Deprecated
  public void resetForRestart()
  {
    // This goes through the collection overload, so it is journaled as clearSolution with a single
    // History argument.
    this.clearSolution(Clear.History);
  }
  
  @Deprecated
  public void clearSolutionWithoutMeshReset()
  {
    // Only history and fields are cleared; the mesh flag stays false.
    this.clearSolution(Clear.History, Clear.Fields);
  }
}
