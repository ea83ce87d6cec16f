/*
 * Client-side manager of operation blocks that, like AutomationBlockManager, reports
 * AutomationBlock as its managed type and asks the server registry which block kinds can be
 * created.
 */
package star.automation;

import java.util.Comparator;
import java.util.List;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

@StarBean(display = "Chain", hint = "Chain of blocks for workflows")
public class AutomationChain extends ClientServerObjectManager<AutomationBlock>
{
  
  public AutomationChain(ClientServerObjectKey key)
  {
    super(key);
  }

  public List<String> getBlockCreators()
  {
    // The block kind names come back in the "names" string vector of the reply.
    NeoProperty nprop = executeAndWait("AutomationCommands.AutomationRegistry.getBlockCreators");
    return nprop.getStringVector("names");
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

}
