package star.base.report;

import star.vis.PartFilter;
import star.vis.ThresholdPart;

/**
 * Extends the PartFilter so that a ThresholdPart is only accepted
 * when it is a volume part.
 *
 */
@Deprecated
class VolumePartFilter extends PartFilter
{
    /**
     * Filters the object - returns true if the object is supported.
     *
     * @param candidate The object to filter.
     * @return true if the object filtered (outputted), false if rejected.
     */
    @Override
    public boolean filterObject(Object candidate)
    {
        // A ThresholdPart is rejected unless it is a volume; every candidate that gets past this
        // check is then decided by the base filter.
        if (candidate instanceof ThresholdPart)
        {
            ThresholdPart tp = (ThresholdPart) candidate;
            if (!tp.isVolume())
            {
                return false;
            }
        }
        return super.filterObject(candidate);
    }
}
