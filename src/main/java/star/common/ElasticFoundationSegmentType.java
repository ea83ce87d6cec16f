/*
 * Marks a segment as an elastic foundation; it adds no state or behaviour to SegmentType beyond
 * its display annotation.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * The elastic foundation segment type.
 */
@StarBean(
        display = "Elastic Foundation",
        hint = "Elastic foundation segment type")
public class ElasticFoundationSegmentType extends SegmentType
{
    public ElasticFoundationSegmentType(ClientServerObjectKey key)
    {
        super(key);
    }
}
