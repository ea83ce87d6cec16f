/*
 * Abstract base node for a tag that takes its icon from the tag and offers create-from-tag and
 * delete-tags actions. Rename is the preferred action, the one run on double-click. Destroying the
 * node destroys the tag object itself.
 */
package star.common.ui;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.LinkedList;

import javax.swing.Action;

import org.openide.util.actions.SystemAction;

import star.base.neo.ui.NamedObjectNode;
import star.common.Tag;
import star.common.objectview.actions.NewFromTagAction;
import star.coremodule.actions.DeleteTagsAction;
import star.coremodule.actions.RenameObjectAction;

public abstract class TagNode extends NamedObjectNode
{
  private Tag _tag;

  public TagNode(Tag aTag) throws IntrospectionException
  {
    super(aTag);
    _tag = aTag;
  }

  @Override
  protected Image getUndecoratedIcon(int type)
  {
    return getTag().getIcon().getImage();
  }

  @Override
  public Action getPreferredAction()
  {
    return SystemAction.get(RenameObjectAction.class);
  }

  @Override
  protected SystemAction[] createActions()
  {
    // Builds the menu in a list with null as the separator, then copies it into an array of the
    // same size; here that is 3 entries.
    LinkedList<SystemAction> ll = new LinkedList<SystemAction>();

    ll.add(SystemAction.get(NewFromTagAction.class));
    ll.add(null);
    ll.add(SystemAction.get(DeleteTagsAction.class));

    SystemAction[] allActions = new SystemAction[ll.size()];

    for (int i = 0; i < ll.size(); i++)
    {
      allActions[i] = ll.get(i);
    }
    return allActions;
  }

  public Tag getTag()
  {
    return _tag;
  }

  @Override
  public boolean canDestroy()
  {
    return true;
  }

  @Override
  public void finish()
  {
    super.finish();
  }

  @Override
  public void destroy() throws IOException
  {
    // Destroys the wrapped tag itself; canDestroy always allows this.
    _tag.destroy();
  }
}
