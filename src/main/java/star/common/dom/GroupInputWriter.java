package star.common.dom;

import star.annotation.Internal;
import star.base.neo.dom.NeoInputWriter;
import star.common.GroupInput;

/**
 * Class used for formatting a GroupInput object into XML.
 */
@Internal
public class GroupInputWriter
  extends NeoInputWriter<GroupInput>
{
    /**
     * Input type label passed to the NeoInputWriter base constructor.
     */
    private static final String INPUT_TYPE = "Group";

    public GroupInputWriter()
    {
        super(INPUT_TYPE);
    }
}
