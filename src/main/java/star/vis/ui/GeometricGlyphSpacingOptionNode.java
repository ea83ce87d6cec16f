/*
 * Tree node for a geometric glyph spacing option whose icon is always the badged icon built from
 * the object, whatever icon type is requested.
 */
package star.vis.ui;

import java.awt.Image;
import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.Tag;
import star.vis.GeometricGlyphSpacingOption;

public class GeometricGlyphSpacingOptionNode extends ClientServerObjectNode
{
	public GeometricGlyphSpacingOptionNode(GeometricGlyphSpacingOption option) throws IntrospectionException
	{
		super(option);
	}
	
	@Override
	protected Image getUndecoratedIcon(int iconType)
	{
		return Tag.createBadgedIcon(getClientServerObject()).getImage();
	}
}
