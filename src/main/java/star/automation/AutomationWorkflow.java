/*
 * Client handle for one operations workflow that forwards run control to server commands, passing
 * its parent workflow manager and usually itself as arguments. execute, resume and playTo send the
 * same execute command, and playTo adds the block to stop at. The blocks live in a child block
 * manager, which is added to the children and journaled as getBlocks().
 */
package star.automation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.neo.NeoProperty;
import star.coremodule.objectselector.ReadOnlyObjectsEditorSupport;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Simulation Operations", hint = "Automation Simulation Operations")
public class AutomationWorkflow extends NamedObject
{

  private static final String BLOCKS_TAG = "Blocks";
  private static final String ACTIVE_BLOCK_TAG = "ActiveBlock";

  public AutomationWorkflow(ClientServerObjectKey key)
  {
    super(key);
  }

  public void execute()
  {
    methodToJournal("execute");
    NeoProperty args = new NeoProperty();
    args.put("workflowManager", getWorkflowManager());
    args.put("workflow", this);
    executeAndWait("AutomationCommands.AutomationWorkflowManager.ExecuteWorkflow", args);
  }

  public void playTo(AutomationBlock block)
  {
    methodToJournal("playTo", block);
    NeoProperty args = new NeoProperty();
    args.put("workflowManager", getWorkflowManager());
    args.put("workflow", this);
    // This extra "playTo" argument is the only thing that separates this request from the one
    // execute() sends.
    args.put("playTo", block);
    executeAndWait("AutomationCommands.AutomationWorkflowManager.ExecuteWorkflow", args);
  }

  public void stop()
  {
    methodToJournal("stop");
    NeoProperty args = new NeoProperty();
    args.put("workflowManager", getWorkflowManager());
    // Uses execute rather than executeAndWait, and sends no workflow argument, unlike every other
    // command in this class.
    execute("AutomationCommands.AutomationWorkflowManager.StopWorkflow", args);
  }

  public void resume()
  {
    methodToJournal("resume");
    NeoProperty args = new NeoProperty();
    args.put("workflowManager", getWorkflowManager());
    args.put("workflow", this);
    // Same command and arguments as execute(); only the journaled method name differs.
    executeAndWait("AutomationCommands.AutomationWorkflowManager.ExecuteWorkflow", args);
  }
  
  public void executeOneBlock()
  {
    methodToJournal("executeOneBlock");
    NeoProperty args = new NeoProperty();
    args.put("workflowManager", getWorkflowManager());
    args.put("workflow", this);
    // Runs a single block through its own server command rather than the full execute command.
    executeAndWait("AutomationCommands.AutomationWorkflowManager.ExecutOneBlock", args);
  }


  public void reset()
  {
    methodToJournal("reset");
    NeoProperty args = new NeoProperty();
    args.put("workflowManager", getWorkflowManager());
    args.put("workflow", this);
    executeAndWait("AutomationCommands.AutomationWorkflowManager.ResetWorkflow", args);
  }

  /**
   * Asks the server to check whether the blocks in the Workflow are valid.
   *
   * @return the validation result returned by the server.
   */
  public NeoProperty validate()
  {
    // Not journaled, unlike the run-control methods, so a validation leaves no journal entry.
    NeoProperty args = new NeoProperty();
    args.put("workflowManager", getWorkflowManager());
    args.put("workflow", this);
    return executeAndWait("AutomationCommands.AutomationWorkflowManager.Validate", args);
  }

 
  @StarBeanProperty(display = "Active Action", editor = ReadOnlyObjectsEditorSupport.class, hint = "The action being executed when the flow is executing")
  public AutomationBlock getActiveBlock()
  {
    return (AutomationBlock) getClientServerObject(ACTIVE_BLOCK_TAG);
  }


  public AutomationBlockManager getBlocks()
  {
    return (AutomationBlockManager) getClientServerObject(BLOCKS_TAG);
  }

  @Override
  public Collection<Object> getChildren()
  {
    List<Object> keys = new ArrayList<Object>(super.getChildren());
    // The block manager is appended after whatever children the base class reports.
    keys.add(getBlocks());
    return keys;
  }

  @Override
  public boolean isEmpty()
  {
    return false;
  }

   @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    // Identity comparison; any other child goes to the base class, and the prefix built above is
    // thrown away.
    if (child == getBlocks())
      return j += "getBlocks()";

    j = super.journalChild(child);
    return j;
  }

  public boolean hasBlock(AutomationBlock block)
  {
    AutomationBlockManager blockManager = this.getBlocks();
    // A null block manager gives false; the search also descends into loop and condition branches.
    if (blockManager!=null && blockManager.hasBlock(block))
    {
      return true;
    }
    return false;
  }

  public boolean isActive()
  {
    // Reference equality, so only this exact instance counts as active.
    return getWorkflowManager().getSelectedWorkflow() == this;
  }

  public SimDriverWorkflowManager getWorkflowManager()
  {
    // The workflow must sit directly under its manager; otherwise the cast fails.
    return (SimDriverWorkflowManager) getParent();
  }
}
