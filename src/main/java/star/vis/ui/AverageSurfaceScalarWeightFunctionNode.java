package star.vis.ui;

import java.beans.IntrospectionException;

import org.openide.util.HelpCtx;

import star.base.neo.ui.ClientServerObjectNode;
import star.vis.AverageSurfaceScalarWeightFunction;

/**
 * <P>
 * The Swing UI node for an AverageSurfaceScalarWeightFunction.
 * </p>
 */
public class AverageSurfaceScalarWeightFunctionNode extends ClientServerObjectNode
{
    /**
     * The AverageSurfaceScalarWeightFunction wrapped by this ClientServerNode.
     */
    private AverageSurfaceScalarWeightFunction _averageSurfaceScalarWeightFunction;

    /**
     * Constructs a AverageSurfaceScalarWeightFunctionNode.
     * 
     * @param weightFunction
     * @throws IntrospectionException
     */
    public AverageSurfaceScalarWeightFunctionNode(AverageSurfaceScalarWeightFunction weightFunction)
            throws IntrospectionException {
        super(weightFunction);
        // A typed reference is kept so callers need no cast from getBean.
        _averageSurfaceScalarWeightFunction = weightFunction;
    }

    /**
     * Gets the wrapped AverageSurfaceScalarWeightFunction.
     * 
     * @return the AverageSurfaceScalarWeightFunction.
     */
    public AverageSurfaceScalarWeightFunction getAverageSurfaceScalarWeightFunction() {
        return _averageSurfaceScalarWeightFunction;
    }

    @Override
    public HelpCtx getHelpCtx() {
        // The help context is keyed by the runtime class of the wrapped bean.
        return new HelpCtx(getBean().getClass());
    }
}
