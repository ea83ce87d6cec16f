/*
 * Client-server object node for table interpolation parameters that has children by default;
 * FieldFunctionTableInterpolationParametersNode supplies the keys for those children.
 */
package star.base.profile.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.base.profile.TableInterpolationParameters;

public class TableInterpolationParametersNode extends ClientServerObjectNode {

    public TableInterpolationParametersNode(TableInterpolationParameters params, boolean hasKids) throws IntrospectionException {
        super(params, hasKids);
    }

    public TableInterpolationParametersNode(TableInterpolationParameters params) throws IntrospectionException {
        this(params, true);
    }
}
