/*
 * Scene animation node that adds nothing to AnimationDirectorBase except annotations giving its
 * display name and icon and binding it to a keyframe sequence operation by class name.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.common.AnimationDirectorBase;
import star.common.screenplay.StarAnimatedBean;
import star.locale.annotation.StarBean;

@StarBean(display = "Scene animation", hint = "Scene animation configuration", visualId = "AnimationNodeIcon")
@StarAnimatedBean(operation = "star.screenplay.operations.vis.SceneAnimationTimeKeyframeSequence")
public class AnimationDirector extends AnimationDirectorBase
{
    public AnimationDirector(ClientServerObjectKey key)
    {
        super(key);
    }
}
