/*
 * Turns a collection of creators into NetBeans NewType entries. Each entry takes its name from its
 * creator and creates and selects a new object under the parent node given at construction.
 */
package star.common.ui;

import java.io.IOException;
import java.util.Collection;

import org.openide.util.HelpCtx;
import org.openide.util.datatransfer.NewType;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.ClientServerCreator;

public class ClientServerCreatorNewTypeArray
{
  private ClientServerObjectManagerNode _parentNode;
  private class CreatorType extends NewType
  {
    ClientServerCreator _creator;

    public CreatorType(ClientServerCreator creator)
    {
      _creator = creator;
    }

    @Override
    public String getName()
    {
      return _creator.getPresentationName();
    }

    public HelpCtx getHelpCtx()
    {
      // The help ID is "New " followed by the creator's presentation name.
      return new HelpCtx("New " + getName());
    }

    @Override
    public void create() throws IOException
    {
      _creator.createAndSelect(_parentNode);
    }
  }


  public ClientServerCreatorNewTypeArray(ClientServerObjectManagerNode parent)
  {
    super();
    _parentNode = parent;
  }

  public NewType[] getNewTypes(Collection<ClientServerCreator> creators)
  {
    // The array is sized to the collection and filled in iteration order, so an empty collection
    // yields an empty array.
    NewType[] newTypes = new NewType[creators.size()];
    int count = 0;
    
    for (ClientServerCreator creator : creators)
    {
      newTypes[count++] = new CreatorType(creator);
    }

    return newTypes;
  }
}
