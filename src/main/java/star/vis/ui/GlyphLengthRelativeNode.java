/*
 * Tree node for a relative glyph length that, on each property change the object reports, fires a
 * node change for Length only, with a null old value and the observer argument as new value.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.coremodule.StarBeanNode;
import star.vis.GlyphLengthRelative;

public class GlyphLengthRelativeNode extends StarBeanNode
{
    public GlyphLengthRelativeNode(GlyphLengthRelative glyphLength) throws IntrospectionException
    {
        super(glyphLength, false);
				glyphLength.getPropertyChangeObservable().addObserver(new NeoObserver()
				{
					@Override
					public void update(NeoSubject subject, Object arg)
					{
						GlyphLengthRelativeNode.this.firePropertyChange("Length", null, arg);
					}
				});
    }
}
