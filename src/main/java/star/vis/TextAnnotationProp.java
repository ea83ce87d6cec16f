/*
 * Abstract prop that makes its annotation widget a TextWidget, built from the view object renderer
 * and this object's key string. Everything else comes from FixedAspectAnnotationProp.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.vis.scenegraph.ui.AnnotationWidget;
import star.vis.scenegraph.ui.TextWidget;

public abstract class TextAnnotationProp extends FixedAspectAnnotationProp
{
  protected TextAnnotationProp(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  protected AnnotationWidget createWidget()
  {
    return new TextWidget(getViewObjectRenderer(), getObjectKeyAsString());
  }
}
