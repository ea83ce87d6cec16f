/*
 * Writes a UserColor as a single "Color" child element that holds its colour.
 */
package star.vis.dom;

import org.w3c.dom.Element;

import star.common.dom.AbstractObjectModelWriter;
import star.common.dom.ObjectModel;
import star.vis.UserColor;

public class UserColorWriter extends AbstractObjectModelWriter<UserColor>
  {
    @Override
    protected void writeToObjectModel( ObjectModel model, UserColor source, Element element )
    {
        model.createAndPopulateElement( element, "Color", source.getColor() );
    }
  }
