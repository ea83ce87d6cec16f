/*
 * Node for field-function interpolation parameters whose children are keyed by the interpolated
 * column first and the interpolating-column manager second.
 */
package star.base.profile.ui;

import java.beans.IntrospectionException;
import java.util.Collection;
import java.util.Vector;

import star.base.profile.FieldFunctionTableInterpolationParameters;

public class FieldFunctionTableInterpolationParametersNode extends TableInterpolationParametersNode {

    /**
     * Stays null until a constructor body assigns it, so getChildrenKeys returns an empty key list
     * if it is called before then.
     */
    FieldFunctionTableInterpolationParameters _params = null;

    public FieldFunctionTableInterpolationParametersNode(FieldFunctionTableInterpolationParameters params, boolean hasKids) throws IntrospectionException {
        super(params, hasKids);
        _params = params;
    }

    public FieldFunctionTableInterpolationParametersNode(FieldFunctionTableInterpolationParameters params) throws IntrospectionException {
        this(params, true);
        _params = params;
    }

    @Override
    protected Collection getChildrenKeys() {
        Vector keys = new Vector();
        if (_params != null) {

            // Key order sets child order: the interpolated column comes before the manager of
            // interpolating columns.
            keys.add(_params.getInterpolatedTableColumn());
            keys.add(_params.getInterpolatingTableColumnManager());
        }

        return keys;
    }
}
