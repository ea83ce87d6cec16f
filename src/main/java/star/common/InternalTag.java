/*
 * Tag whose tagged objects come from its "TaggedObjects" child group and are offered only as a
 * read-only selector input, built over that group on each call.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.locale.annotation.StarBeanProperty;

public class InternalTag extends Tag
{
  public InternalTag(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  public TaggedObjectsGroup getTaggedObjects()
  {
    return (TaggedObjectsGroup) getClientServerObject("TaggedObjects");
  }

  @Override
  @StarBeanProperty(display="Objects", hint="Objects with this tag", readOnly=true)
  public ObjectSelectorInput getTaggedObjectsInput()
  {
    return new ObjectSelectorInput(getTaggedObjects());
  }
}
