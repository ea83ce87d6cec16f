/*
 * Tree node for a direct glyph length that, on each property change the object reports, fires node
 * changes for Length and Units with a null old value and the observer argument as new value.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.coremodule.StarBeanNode;
import star.vis.GlyphLengthDirect;

public class GlyphLengthDirectNode extends StarBeanNode
{
    public GlyphLengthDirectNode(GlyphLengthDirect glyphLength) throws IntrospectionException
    {
        super(glyphLength, false);
				glyphLength.getPropertyChangeObservable().addObserver(new NeoObserver()
				{
					@Override
					public void update(NeoSubject subject, Object arg)
					{
						GlyphLengthDirectNode.this.firePropertyChange("Length", null, arg);
						GlyphLengthDirectNode.this.firePropertyChange("Units", null, arg);
					}
				});
    }
}
