package star.common.actions;

import star.coremodule.actions.CurrentSceneAction;

/**
 * Base of the actions creating a volume shape: each opens its shape's creation panel in the
 * current scene, or in a dialog when there is no current scene.
 */
public abstract class VolumeShapeSourceAction extends CurrentSceneAction {
}
