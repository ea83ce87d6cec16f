/*
 * An ImplicitPart with no source editor whose range, input range and color are all read on each
 * call from the ImplicitPart held under the OriginalPart reference, so they always match that
 * part's current values.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;

@StarBean(display = "Animation Section", hint = "An invisible part that animates")
public class AnimatingSection extends ImplicitPart
{
    public AnimatingSection(ClientServerObjectKey key)
    {
        super(key);
    }

    @Override
    protected SourceEditorPanel createEditor()
    {
        return null;
    }

    public ImplicitPart getPart()
    {
        return (ImplicitPart) getClientServerObject("OriginalPart");
    }

    @Override
    public double[] getRange()
    {
        return getPart().getRange();
    }

    @Override
    public double[] getInputRange()
    {
        return getPart().getInputRange();
    }

    @Override
    public DoubleVector getColor()
    {
        return getPart().getColor();
    }

}
