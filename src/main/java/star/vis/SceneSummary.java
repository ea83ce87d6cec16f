package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.common.HardcopyProperties;
import star.summary.ViewObjectSummary;

/**
 * A summary for the scene.
 *
 */
public class SceneSummary extends ViewObjectSummary
{
    /**
     * The constructor to use by the object factory.  Only the object factory should
     * need to use this for pairing the client/server objects.
     *
     * @param key The object key.
     */
    public SceneSummary(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Retrieve the object for this summary.
     *
     * @return The scene object.
     */
    public Scene getScene()
    {
        // The cast assumes the summary always targets a Scene. Any other target object throws
        // ClassCastException here.
        return (Scene)this.getTargetObject();
    }

    /**
     * Get the hardcopy properties.
     *
     * @return The hardcopy properties object, or null if not found.
     */
    @Override
    protected HardcopyProperties getHardcopyProperties()
    {
        HardcopyProperties props = null;

        // A scene without a SceneUpdate yields null instead of throwing, which matches the
        // documented null return.
        SceneUpdate update = this.getScene().getSceneUpdate();

        if (update != null)
            props = update.getHardcopyProperties();


        return props;
    }
}
