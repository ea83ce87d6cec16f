/*
 * Runs a simulation in batch mode from a comma-separated command list or, failing that, from a
 * journal macro or a default run. Each list entry is tried as "mesh", "run" or "step" in any case,
 * and any other entry is played as a macro file. After each entry the loop stops if the batch was
 * interrupted. main first scans the -batch or -encoded-batch option for an "mdxrun" entry and
 * starts a StarBatchMdxRun instead when one is found. doInterrupt stops whichever of workflow,
 * iteration or meshing is active.
 */
package star.common;

import java.util.Arrays;
import java.util.HashSet;

import star.automation.SimDriverWorkflowManager;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoBatch;
import star.base.neo.NeoSystemOut;
import star.coremodule.ApplicationManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.MeshPipelineController;

public class StarBatch
    extends StarRootBatch<Simulation>
{
  @StarField("Playing macro: ")
  private static final String PLAYING_MACRO = Localizer.getField("PLAYING_MACRO");

  @StarField("Generating mesh")
  private static final String GENERATING_MESH = Localizer.getField("GENERATING_MESH");
  
  @StarField("Running")
  private static final String RUNNING = Localizer.getField("RUNNING");
  
  @StarField("Stepping")
  private static final String STEPPING = Localizer.getField("STEPPING");
  
  protected void runCommands()
  {
    if (batchCommands != null)
    {
      // Split is on bare commas with no trimming, so "mesh, run" gives " run", which fails the
      // keyword match and is played as a macro.
      String[] cmds = batchCommands.split(",");
      for (int i=0; i<cmds.length; i++)
      {
        // The returned index is where this entry ended; the loop's i++ moves on from there, so an
        // override can consume several entries by returning a larger index.
        i = processCommand(cmds,i);
        
        // Checked after every entry, so an interrupt skips all remaining entries.
        if (interrupted())
          return;
      }
    }
    else
    {
      if (journalRead)
         playMacro(getRootObject(), journalReadFileName);
      else
         defaultRun(getRootObject());
    }
  }
  protected int processCommand(String [] cmds, int i)
  {
    // Example "Run,mesh": "Run" lowercases to "run" and runs; "mesh" is at index 1 of length 2, so
    // it is flagged as the last command.
    if (cmds[i].toLowerCase().equals("mesh"))
      defaultMesh(getRootObject(), i==cmds.length-1);
    
    else if (cmds[i].toLowerCase().equals("run"))
      defaultRun(getRootObject());

    else if (cmds[i].toLowerCase().equals("step"))
      defaultStep(getRootObject());

    else
      playMacro(getRootObject(), cmds[i]);
    
    // The index is returned unchanged because each built-in command or macro uses exactly one
    // entry.
    return i;
    
  }
  
  protected Simulation newRoot(String hostname, int port)
  {
    return new Simulation(hostName,neoPort);
  }

  protected Simulation newRoot(ClientServerObjectKey key)
  {
    return new Simulation(key);
  }
  
  protected void preJournal()
  {
    // The communication timer is only switched on for parallel runs that asked for server times.
    if (printServerTimes &&
        getRootObject().isParallel())
      getRootObject().enableCommunicationTimer(true);
  }
  
  protected void postJournal()
  {
    // The wrap-up is skipped when the root object is gone or no longer registered with the
    // ApplicationManager.
    if ((getRootObject() != null) && 
        ApplicationManager.getSingleton().hasRootObject(getRootObject()))
    { 
      getRootObject().getSimulationIterator().getAutoSave().autoSaveBatch();
      if (printServerTimes)
        getRootObject().printServerTimes();
      if (serverReport)
      {
        // Close NeoSystemOut before the summary report is written.
        NeoSystemOut.getSingleton().close("");
        new ServerSummaryReporter().report(getRootObject(), "", _tmpOutputFile);
      }
    }
  }
  
  /**
   * These are the built-in keywords handled by processCommand; "mdxrun" is not among them.
   */
  protected HashSet<String> getBatchCommands()
  {
    return new HashSet<String>(Arrays.asList("mesh","run","step"));
  }

  
  protected void defaultMesh(Simulation aSimulation, boolean lastCommand)
  {
    aSimulation.println(GENERATING_MESH);
    // Mesh auto-save is switched on only when meshing ends the command list.
    if (lastCommand)
      aSimulation.getSimulationIterator().getAutoSave().setAutoSaveMesh(true);
    aSimulation.getMeshPipelineController().generateVolumeMesh();
    // Each default action ends by clearing the server proxy's macro-playing flag.
    aSimulation.getServer().getServerProxy().setMacroPlaying(false);
  }
  
  
  protected void defaultRun(Simulation aSimulation)
  {
    aSimulation.println(RUNNING);
    aSimulation.getSimulationIterator().runAutomation();
    aSimulation.getServer().getServerProxy().setMacroPlaying(false);
  }
  protected void defaultStep(Simulation aSimulation)
  {
    aSimulation.println(STEPPING);
    aSimulation.getSimulationIterator().step(1);
    aSimulation.getServer().getServerProxy().setMacroPlaying(false);
  }
  
  protected void doInterrupt()
  {
    Simulation simulation = getRootObject();
    
    // Only the first active activity in this order is stopped: a running workflow, then iteration,
    // then mesh generation.
    if (simulation.has(SimDriverWorkflowManager.class) != null &&
        simulation.get(SimDriverWorkflowManager.class).getExecutingWorkflow() != null)
    {
      simulation.get(SimDriverWorkflowManager.class).getExecutingWorkflow().stop();        
    }
    else if (simulation.getSimulationIterator().isIterating())
    {
      simulation.getSimulationIterator().stop();  
    }
    else if (simulation.has(MeshPipelineController.class) != null &&
        simulation.getMeshPipelineController().isGeneratingMesh())
    {
      simulation.getMeshPipelineController().abortMeshGeneration();      
    }
  }

  // Private functions to detect the running of "mdxrun" either in the -encoded-batch
  // or -batch command line option for the StarBatch factory methods
  private static boolean batchCommandHasMdxRun(String batchCommand) {
    // An empty command returns false without splitting.
    if (!batchCommand.isEmpty()) {
      String[] cmd = batchCommand.split(",");
      for (int j = 0; j < cmd.length; ++j) {
        if (cmd[j].toLowerCase().equals("mdxrun"))
          return true;
      }
    }
    return false;
  }
  private static boolean isMdxRun(String[] argv) {
    for (int i = 0; i < argv.length; ++i) {
      // The first -batch option with a following value decides at once. An -encoded-batch value
      // decides only if it decodes to a non-empty string; otherwise scanning goes on. Example
      // {"-batch","mesh,MdxRun"} gives true.
      if (argv[i].equals("-batch") && argv.length > i + 1) {
        return batchCommandHasMdxRun(argv[i + 1]); 
      }
      else if (argv[i].equals("-encoded-batch") && argv.length > i + 1) {
        String decodedBatchCommand = NeoBatch.getDecodedBatchCommand(argv[i+1]);
        if (!decodedBatchCommand.isEmpty()) {
          return batchCommandHasMdxRun(decodedBatchCommand);
        }
      }
    }
    return false;
  }

  public static void main(String[] argv)
  {
    // Use the MdxRun batch when the batch options contain an mdxrun command.
    StarBatch batch;
    if (isMdxRun(argv)) {
      batch = new StarBatchMdxRun();
    }
    else {
      batch = new StarBatch();
    }

    batch.start(argv);
  }
}
