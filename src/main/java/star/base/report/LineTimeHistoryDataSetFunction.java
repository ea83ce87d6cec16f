/*
 * Line time-history data set function built on the multi 3D data set function; it lists the
 * imported derived data group as an extra child and is one of the types isLine recognises.
 */
package star.base.report;

import java.util.ArrayList;
import java.util.Collection;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display="Line time history data function",hint="Line time history data function",
          visualId="UserFieldFunctionNodeIcon")

public class LineTimeHistoryDataSetFunction extends Multi3DDataSetFunction {

    public LineTimeHistoryDataSetFunction(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public Collection<Object> getChildren() {
        // Copies the parent's children into a new list so appending the group leaves the
        // superclass collection unchanged.
        Collection<Object> children = new ArrayList<Object>(super.getChildren());
        children.add(getImportedDerivedDataGroup());
        return children;
    }
}
