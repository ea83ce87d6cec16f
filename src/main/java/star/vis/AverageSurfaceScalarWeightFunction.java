/*
 * Child object of an average surface part that holds the scalar weight field function under one
 * key; the part's scalar weight-function accessors delegate here.
 */
package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.FieldFunction;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Weighting", hint = "User-defined weight function")
public class AverageSurfaceScalarWeightFunction extends ClientServerObject {
    
    private static final String SCALARWEIGHTFUNTION_TAG = "ScalarWeightFunction";

    public AverageSurfaceScalarWeightFunction(ClientServerObjectKey key) {
        super(key);
    }

    public AverageSurfacePart getAverageSurfacePart() { 
        // The cast expects this object's parent to be an AverageSurfacePart.
        return (AverageSurfacePart) getParent();
    }

    @StarBeanProperty(display = "Weighting function", hint = "Scalar function for weighted average computation")
    public FieldFunction getScalarWeightFunction() {
        return (FieldFunction) getClientServerObject(SCALARWEIGHTFUNTION_TAG);
    }

    public void setScalarWeightFunction(FieldFunction fun) {
        set(SCALARWEIGHTFUNTION_TAG, fun);
    }

}
