package star.vis;

import star.base.neo.NamedObject;
import star.locale.annotation.StarBean;

/**
 * A representation of a geometry part within the scene.
 *
 */
@StarBean(display="Geometry Part",
        hint="A geometry part")
public class PartActor extends Actor
{
    public PartActor(ActorManager manager, NamedObject part)
    {
        super(manager, part);
    }

    /**
     * Part actors are named without hierarchy, unlike actors that return true here.
     */
    @Override
    public boolean usesHierarchicalNaming()
    {
        return false;
    }
}
