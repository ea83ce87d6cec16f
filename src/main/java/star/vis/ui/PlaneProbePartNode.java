/*
 * Tree node for a plane probe part that only passes the part to PartNode and marks itself as a
 * RangeProvider.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.common.ui.PartNode;
import star.vis.PlaneProbePart;
import star.vis.RangeProvider;

public class PlaneProbePartNode
    extends PartNode
    implements RangeProvider
{

    /*-------------------------------------------------------------------------*/
    /**
     * Constructor
     *
     * @param  aPart Part to which this node applies.
     */
    public PlaneProbePartNode(PlaneProbePart aPart)
        throws IntrospectionException
    {
        super(aPart);
    }


  }
