/*
 * Abstract base for text annotations. It exposes the inherited appearance settings (background,
 * background colour, text colour, opacity, shadow and font) as bean properties with text-specific
 * labels. Every getter and setter here only delegates to the superclass, so the overrides serve to
 * attach the property annotations.
 */
package star.vis;

import java.awt.Color;
import java.awt.Font;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObjectKey;
import star.common.screenplay.StarBeanAnimationProperty;
import star.common.screenplay.traits.ScreenplayProperty;
import star.locale.annotation.StarBeanProperty;

public abstract class TextAnnotation extends FixedAspectAnnotation
{

  protected TextAnnotation(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  @StarBeanProperty(
    display = "Background",
    hint = "Background behind annotation"
  )
  public boolean getBackground()
  {
    return super.getBackground();
  }

  @Override
  public void setBackground(boolean visible)
  {
    super.setBackground(visible);
  }

  @Override
  @StarBeanProperty(
    display = "Background Color",
    hint = "Background color"
  )
  public Color getBackgroundColor()
  {
    return super.getBackgroundColor();
  }

  @Override
  public void setBackgroundColor(Color color)
  {
    super.setBackgroundColor(color);
  }

  @Override
  @StarBeanProperty(
    display = "Color",
    hint = "Text color"
  )
  public Color getColor()
  {
    return super.getColor();
  }

  @Override
  public void setColor(Color color)
  {
    super.setColor(color);
  }

  /**
   * Opacity is bounded to [0,1] and is tied to the screenplay's Annotation_Opacity animation
   * property. No setter is overridden in this class, so writes go to whatever the superclass
   * declares.
   */
  @Override
  @StarBeanProperty(
    display = "Opacity",
    hint = "Annotation opacity")
  @StarBeanBounded(min = 0, max = 1)
  @StarBeanAnimationProperty(
    screenplayProperty = ScreenplayProperty.Annotation_Opacity)
  public double getOpacity()
  {
    return super.getOpacity();
  }

  @Override
  @StarBeanProperty(
    display = "Shadow",
    hint = "Shadow font")
  public boolean getShadow()
  {
    return super.getShadow();
  }

  @Override
  public void setShadow(boolean visible)
  {
    super.setShadow(visible);
  }

  /**
   * The font property uses NoSizeFontEditor and carries index 600. The setter below passes the
   * Font straight to the superclass.
   */
  @Override
  @StarBeanProperty(
    display = "Font",
    hint = "Text font",
    index = 600,
    editor = NoSizeFontEditor.class)
  public Font getFont()
  {
    return super.getFont();
  }

  @Override
  public void setFont(Font font)
  {
    super.setFont(font);
  }
}
