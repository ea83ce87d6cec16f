package star.common;

import star.base.neo.NamedObject;

/**
 * Gives access to a volume object.
 */

public
interface VolumeSelectable {
    /**
     * Returns the object that stands for the volume of this selectable.
     */
    NamedObject getVolumeObject();

}
