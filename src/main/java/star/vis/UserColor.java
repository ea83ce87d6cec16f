/*
 * Bean wrapper that shows a displayer's color as an editable and animatable Color property. Every
 * read, write and client-server object lookup is passed on to the wrapped ColorProxy, which holds
 * the real state, while the wrapper keeps no color of its own.
 */
package star.vis;

import java.awt.Color;

import star.base.neo.ClientServerObject;
import star.base.neo.CsoProvider;
import star.common.screenplay.ScreenplayComponentNameProvider;
import star.common.screenplay.StarBeanAnimationProperty;
import star.common.screenplay.traits.ScreenplayProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * This class, along with {@link ColorProxy}, defines how color is stored
 * on displayers.
 */
@StarBean(display = "Color", hint = "User Defined Color")
public class UserColor implements CsoProvider,
    ScreenplayComponentNameProvider
{
    /**
     * Set once in the constructor; every method uses it without a null check, so a null proxy
     * fails on first use.
     */
    private ColorProxy _color;

    public UserColor(ColorProxy c)
    {
        _color = c;
    }

    @StarBeanProperty(display = "Color", hint = "Color")
    @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.Displayer_Color)
    public Color getColor()
    {
        return _color.getColor();
    }

    public void setColor(Color c)
    {
        _color.setColor(c);
    }

    @Override
    public ClientServerObject getClientServerObject()
    {
        return _color.getClientServerObject();
    }
}
