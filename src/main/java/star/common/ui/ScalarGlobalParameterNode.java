/*
 * Tree node for a scalar global parameter, handing it unchanged to the base node.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.annotation.Internal;
import star.common.ScalarGlobalParameter;

@Internal
public class ScalarGlobalParameterNode extends GlobalParameterBaseNode
{

    public ScalarGlobalParameterNode(ScalarGlobalParameter parameter) throws IntrospectionException {
        super(parameter);
    }

}
