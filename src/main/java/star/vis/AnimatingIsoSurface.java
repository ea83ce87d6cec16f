/*
 * An IsoPart that offers no source editor and takes its color from the IsoPart held under the
 * OriginalPart reference, so both show the same color.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;

@StarBean(display = "Animation IsoSurface", hint = "An invisible part that animates")
public class AnimatingIsoSurface extends IsoPart
{
    public AnimatingIsoSurface(ClientServerObjectKey key)
    {
        super(key);
    }

    @Override
    public SourceEditorPanel createEditor()
    {
        return null;
    }

    public IsoPart getPart()
    {
        return (IsoPart) getClientServerObject("OriginalPart");
    }

    @Override
    public DoubleVector getColor()
    {
        return getPart().getColor();
    }
}
