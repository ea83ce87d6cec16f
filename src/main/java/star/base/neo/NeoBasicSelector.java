package star.base.neo;

import java.util.Vector;

/**
 * The interface shared by all basic selector classes.
 */
public interface NeoBasicSelector
{
    public void update();
    /**
     * Returns an untyped Vector, so callers cast each element.
     */
    public Vector getAllItems();
}
