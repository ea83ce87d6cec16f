/*
 * Manages the operation blocks at one level of a workflow, with creation and the list of available
 * block kinds handled by server commands. Creating a block journals the call, runs the server
 * command, then resets the workflow actions. Any change to the managed objects is passed on to the
 * enclosing workflow manager, found by climbing parents. Membership tests also search nested loop
 * and condition branches recursively, not just this manager's direct children.
 */
package star.automation;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.openide.util.actions.SystemAction;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.coremodule.actions.ActiveWorkflowAction;
import star.locale.annotation.StarBean;

@StarBean(display = "Operations", hint = "Simulation Operations")
public class AutomationBlockManager extends ClientServerObjectManager<AutomationBlock>
{
  private static final String PROP_PRESENTATION_NAME = "PresentationName";

  public AutomationBlockManager(ClientServerObjectKey key)
  {
    super(key);
}

  @Override
  public String getPresentationName()
  {
    return getString(PROP_PRESENTATION_NAME);
  }

  public List<String> getCreators()
  {
    // This is the same registry query as AutomationChain.getBlockCreators; the kind names come
    // back in the "names" string vector.
    NeoProperty np = executeAndWait("AutomationCommands.AutomationRegistry.getBlockCreators");
    return np.getStringVector("names");
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType()
  {
    return AutomationBlock.class;
  }

 @Override
  public Comparator<Object> getChildrenComparator()
  {
    return null;
  }

  /**
   * Also tells the workflow manager that the tree has changed.
   * @param args 
   */
  @Override
  public void notifyObjectsChanged(NeoProperty args)
  {
    super.notifyObjectsChanged(args);
    getWorkflowManager().treeChanged();
  }


  public AutomationBlock createBlock(String key, String name)
  {      
    methodToJournal("createBlock", new NeoStringArg(key), new NeoStringArg(name));
    NeoProperty args = new NeoProperty();
    args.put("blockKey", key);
    args.put("name", name);
    args.put("blockManager", this);
    NeoProperty result = executeAndWait("AutomationCommands.CreateBlock", args);
    // Runs only after executeAndWait has returned, so the reset happens once the server has
    // already created the block.
    ActiveWorkflowAction a = SystemAction.get(ActiveWorkflowAction.class);
    a.resetWorkflowActions(); //Reset action for Action executions.
    
    // The server reply holds the new block as an object reference, resolved through this manager's
    // object registry.
    AutomationBlock newBlock = (AutomationBlock) result.getObject("block", getObjectRegistry());
    return newBlock;
  }

  boolean hasBlock(AutomationBlock block)
  {
    return hasBlock(block, getObjects());
  }

  private boolean hasBlock(AutomationBlock block, Collection<AutomationBlock> blocks)
  {
    // A null collection counts as not found rather than failing.
    if (blocks == null)
      return false;

    if (blocks.contains(block))
      return true;

    // Depth-first: a loop block's inner blocks are searched, and a condition's true branch before
    // its false branch; other block kinds are not descended into.
    for (AutomationBlock ab : blocks)
    {
      if (ab instanceof LoopAutomationBlock)
      {
        LoopAutomationBlock lab = (LoopAutomationBlock) ab;
        if (hasBlock(block, lab.getBlocks().getObjects()))
          return true;
      }
      else if (ab instanceof ConditionAutomationBlock)
      {
        ConditionAutomationBlock cab = (ConditionAutomationBlock) ab;
        if (hasBlock(block, cab.getTrueBlocks().getObjects()))
          return true;
        if (hasBlock(block, cab.getFalseBlocks().getObjects()))
          return true;
      }
    }

    return false;
  }

  private SimDriverWorkflowManager getWorkflowManager()
  {
    ClientServerObject parent = getParent();
    // Managers can be nested under condition or loop blocks, so the walk climbs as many levels as
    // it takes and assumes a workflow manager exists above.
    while (!(parent instanceof SimDriverWorkflowManager))
      parent = parent.getParent();

    return (SimDriverWorkflowManager) parent;
  }
}
