/*
 * Lets a scalar profile be configured with one call. Each setter first switches the profile to a
 * given method class, then casts the object getMethod now returns and fills it in. The switch must
 * come first, or the cast would meet whatever method was set before.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "ScalarProfile", hint = "A scalar profile quantity")
public class ScalarProfile extends Profile {

    public ScalarProfile(ClientServerObjectKey key) {
        super(key);
    }

    public void setTabularRMethod(Table dataSet,
                                  String dataItem) {
        setMethod(RadialTabularScalarProfileMethod.class);

        // The radial and xyz setters both configure their method through
        // TabularScalarProfileMethod, so each expects its chosen class to be of that type.
        final TabularScalarProfileMethod method = (TabularScalarProfileMethod) getMethod();
        method.setTable(dataSet);
        method.setData(dataItem);
    }

    public void setTabularXyzMethod(Table dataSet,
                                    String dataItem) {
        setMethod(XyzTabularScalarProfileMethod.class);

        final TabularScalarProfileMethod method = (TabularScalarProfileMethod) getMethod();
        method.setTable(dataSet);
        method.setData(dataItem);
    }

    public void setValue(double value) {
        setMethod(ConstantScalarProfileMethod.class);

        final ConstantScalarProfileMethod method = (ConstantScalarProfileMethod) getMethod();
        method.setConstant(value);
    }

    public void setDefinition(String definition) {
        setMethod(ConstantScalarProfileMethod.class);

        final ConstantScalarProfileMethod method = (ConstantScalarProfileMethod) getMethod();
        // Unlike setValue, the text goes to the setDefinition of the constant method's quantity,
        // so that quantity decides how the text is interpreted.
        method.getQuantity().setDefinition(definition);
    }
}
