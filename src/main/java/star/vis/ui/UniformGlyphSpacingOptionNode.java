/*
 * Tree node wrapping a uniform glyph spacing option, with all behavior from its base node.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.vis.UniformGlyphSpacingOption;

public class UniformGlyphSpacingOptionNode extends ClientServerObjectNode
{

    public UniformGlyphSpacingOptionNode(final UniformGlyphSpacingOption option) throws IntrospectionException
    {
        super(option);
    }
}
